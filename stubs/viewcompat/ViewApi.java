// Stand-in for AndroidX core's ViewCompat.postOnAnimation (delegates to it)
package viewcompat;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewApi {
    public static void postOnAnimation(View view, Runnable action) {
        ViewCompat.postOnAnimation(view, action);
    }
}
