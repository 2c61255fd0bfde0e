// Stand-in for Google Mobile Ads' MobileAds singleton (not available here): no network; initialisation completes at
// once with no adapters and hands that to the queued listeners
package U0;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.ta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import N0.p_2;
import ads.OnInitializationCompleteListener;

public final class K0 {
    private static K0 instance;

    public final Object a = new Object();
    public final ArrayList<OnInitializationCompleteListener> b = new ArrayList<>();
    public boolean c;
    public boolean d;
    public final Object e = new Object();
    public Settings f;
    public final p_2 g = new p_2();

    public static synchronized K0 c() {
        if (instance == null) {
            instance = new K0();
        }
        return instance;
    }

    public void a(Context context) {
        if (f == null) {
            f = new Settings();
        }
    }

    /** The adapter statuses; no adapters here. */
    public List b() {
        return Collections.emptyList();
    }

    public void e(Context context) {
        f.initListener.h3(b());
    }

    /** Stand-in for the mobile-ads settings manager. */
    public static final class Settings {
        public J0_2 initListener;

        public void f2(J0_2 listener) throws RemoteException {
            initListener = listener;
        }

        public void z0(ta creator) throws RemoteException {
        }

        public void O0(W0_2 configuration) throws RemoteException {
        }
    }
}
