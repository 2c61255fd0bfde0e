// Stand-in for Google Mobile Ads' background initialisation task (not available here)
package U0;

import android.content.Context;

public final class I0_2 implements Runnable {
    public final K0 ads;
    public final Context context;

    public I0_2(K0 ads, Context context, int kind) {
        this.ads = ads;
        this.context = context;
    }

    @Override
    public void run() {
        ads.e(context);
    }
}
