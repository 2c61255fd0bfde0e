// Stand-in for appcompat's AppCompatDrawableManager, whose tint lookup and tintDrawable are not public
package drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.TintInfo;

public final class DrawableTintManager {
    private static DrawableTintManager instance;

    public final TintLookup resourceManager = new TintLookup();

    public static synchronized DrawableTintManager get() {
        if (instance == null) {
            instance = new DrawableTintManager();
        }
        return instance;
    }

    /**
     * Skips the drawable.mutate() call that appcompat's version makes before it sets the filter.
     */
    public static void tintDrawable(Drawable drawable, TintInfo tint, int[] state) {
        if (!tint.mHasTintList && !tint.mHasTintMode) {
            drawable.clearColorFilter();
            return;
        }
        ColorStateList list = tint.mHasTintList ? tint.mTintList : null;
        PorterDuff.Mode mode = tint.mHasTintMode ? tint.mTintMode : PorterDuff.Mode.SRC_IN;
        drawable.setColorFilter(list == null || mode == null ? null
                : AppCompatDrawableManager.getPorterDuffColorFilter(list.getColorForState(state, 0), mode));
    }

    /** Stand-in for ResourceManagerInternal: the app registers no tint lists of its own. */
    public static final class TintLookup {
        public ColorStateList getTintList(Context context, int resId) {
            return null;
        }
    }
}
