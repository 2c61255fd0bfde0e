// Stand-in for AndroidX core's TintableBackgroundView (is that interface)
package compat;

import androidx.core.view.TintableBackgroundView;

public interface TintableBackground extends TintableBackgroundView {
}
