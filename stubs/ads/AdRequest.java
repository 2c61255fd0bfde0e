// Stand-in for Google Mobile Ads' AdRequest and its Builder (not available here)
package ads;

import android.os.Bundle;

public final class AdRequest {
    public final Bundle networkExtras;

    public AdRequest(Builder builder) {
        this.networkExtras = builder.networkExtras;
    }

    /** addNetworkExtras(extras) adds the AdMob adapter's extras. */
    public static final class Builder {
        public Bundle networkExtras;

        public Builder(int kind) {
        }

        public void addNetworkExtras(Bundle extras) {
            this.networkExtras = extras;
        }
    }
}
