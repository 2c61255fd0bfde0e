// Stand-in for Google Mobile Ads' MobileAds singleton (not available here): no network; initialisation completes at
// once with no adapters and hands that to the queued listeners
package adsclient;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.AdapterCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ads.OnInitializationCompleteListener;
import ads.RequestConfiguration;

public final class MobileAdsClient {
    private static MobileAdsClient instance;

    public final Object lock = new Object();
    public final ArrayList<OnInitializationCompleteListener> listeners = new ArrayList<>();
    public boolean initializing;
    public boolean initialized;
    public final Object settingManagerLock = new Object();
    public SettingManager settingManager;
    public final RequestConfiguration requestConfiguration = new RequestConfiguration();

    public static synchronized MobileAdsClient getInstance() {
        if (instance == null) {
            instance = new MobileAdsClient();
        }
        return instance;
    }

    public void connectSettingManager(Context context) {
        if (settingManager == null) {
            settingManager = new SettingManager();
        }
    }

    /** The adapter statuses; no adapters here. */
    public List getAdapterStatuses() {
        return Collections.emptyList();
    }

    public void initialize(Context context) {
        settingManager.initListener.onComplete(getAdapterStatuses());
    }

    /** Stand-in for the mobile-ads setting manager. */
    public static final class SettingManager {
        public InitializationListener initListener;

        public void setInitializationListener(InitializationListener listener) throws RemoteException {
            initListener = listener;
        }

        public void setAdapterCreator(AdapterCreator creator) throws RemoteException {
        }

        public void setRequestConfiguration(RequestConfigurationParcel configuration) throws RemoteException {
        }
    }
}
