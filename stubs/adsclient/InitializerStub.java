// Stand-in for Google Mobile Ads' fallback ("no service") mobile-ads initializer (not available here)
package adsclient;

import com.google.android.gms.internal.ads.InitializationCallback;

public class InitializerStub {
    public InitializationCallback statusListener;
}
