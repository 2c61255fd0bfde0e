// Stand-in for Google Mobile Ads' background initialisation task (not available here)
package adsclient;

import android.content.Context;

public final class InitializationTask implements Runnable {
    public final MobileAdsClient ads;
    public final Context context;

    public InitializationTask(MobileAdsClient ads, Context context, int kind) {
        this.ads = ads;
        this.context = context;
    }

    @Override
    public void run() {
        ads.initialize(context);
    }
}
