// Stand-in for Google Mobile Ads' AdRequest.Builder (not available here); i(extras) adds the AdMob adapter's extras
package app.tint;

import android.os.Bundle;

public final class m_2 {
    public Bundle networkExtras;

    public m_2(int kind) {
    }

    public void i(Bundle extras) {
        this.networkExtras = extras;
    }
}
