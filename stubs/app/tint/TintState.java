// Stand-in for appcompat's TintInfo (tint list and mode with their "set" flags)
package app.tint;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public final class TintState {
    public ColorStateList tintList;
    public boolean hasTintList;
    public PorterDuff.Mode tintMode;
    public boolean hasTintMode;

    public TintState(int unused) {
    }
}
