// Stand-in for Google Mobile Ads' initialisation-listener wrapper (not available here)
package U0;

import com.google.android.gms.internal.ads.C9;

import java.util.ArrayList;
import java.util.List;

import ads.OnInitializationCompleteListener;

public final class J0_2 implements C9 {
    public final K0 ads;

    public J0_2(K0 ads) {
        this.ads = ads;
    }

    @Override
    public void h3(List statuses) {
        ArrayList<OnInitializationCompleteListener> listeners;
        synchronized (ads.a) {
            ads.c = false;
            ads.d = true;
            listeners = new ArrayList<>(ads.b);
            ads.b.clear();
        }
        for (OnInitializationCompleteListener listener : listeners) {
            listener.onInitializationComplete(statuses);
        }
    }
}
