// Stand-in for Google Mobile Ads' AdRequest (not available here)
package N0;

import android.os.Bundle;

import app.tint.m_2;

public final class f_2 {
    public final Bundle networkExtras;

    public f_2(m_2 builder) {
        this.networkExtras = builder.networkExtras;
    }
}
