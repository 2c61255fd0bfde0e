// Stand-in for appcompat's DrawableUtils.parseTintMode (delegates to it)
package app.tint;

import android.graphics.PorterDuff;

import androidx.appcompat.widget.DrawableUtils;

public final class DrawableUtil {
    public static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
        return DrawableUtils.parseTintMode(value, defaultMode);
    }
}
