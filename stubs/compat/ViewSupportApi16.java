// Stand-in for AndroidX core's ViewCompat API 16 helper (calls the framework View)
package compat;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class ViewSupportApi16 {
    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
