// Stand-in for Google Mobile Ads' initialisation-listener wrapper (not available here)
package adsclient;

import com.google.android.gms.internal.ads.C9;

import java.util.ArrayList;
import java.util.List;

import ads.OnInitializationCompleteListener;

public final class InitializationListener implements C9 {
    public final MobileAdsClient ads;

    public InitializationListener(MobileAdsClient ads) {
        this.ads = ads;
    }

    @Override
    public void h3(List statuses) {
        ArrayList<OnInitializationCompleteListener> listeners;
        synchronized (ads.lock) {
            ads.initializing = false;
            ads.initialized = true;
            listeners = new ArrayList<>(ads.listeners);
            ads.listeners.clear();
        }
        for (OnInitializationCompleteListener listener : listeners) {
            listener.onInitializationComplete(statuses);
        }
    }
}
