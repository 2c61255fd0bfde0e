// Stand-in for Google Mobile Ads' fallback ("no service") mobile-ads initializer (not available here)
package adsclient;

import com.google.android.gms.internal.ads.C9;

public class InitializerStub {
    public C9 statusListener;
}
