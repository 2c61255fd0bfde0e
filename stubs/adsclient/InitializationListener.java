// Stand-in for Google Mobile Ads' initialisation-listener wrapper (not available here)
package adsclient;

import com.google.android.gms.internal.ads.InitializationCallback;

import java.util.ArrayList;
import java.util.List;

import ads.OnInitializationCompleteListener;

/**
 * Under the lock, marks initialisation done and drains the queued listeners, then notifies them
 * outside the lock.
 */
public final class InitializationListener implements InitializationCallback {
    public final MobileAdsClient ads;

    public InitializationListener(MobileAdsClient ads) {
        this.ads = ads;
    }

    @Override
    public void onComplete(List statuses) {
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
