// Stand-in for appcompat's DrawableContainer (its animate(boolean) is not public)
package drawable;

import android.graphics.drawable.Drawable;

public abstract class FadingDrawableContainer extends Drawable {
    public abstract void animate(boolean schedule);
}
