package app.algebra;

import android.net.ConnectivityManager;

/**
 * Starts as available and is set to false once the system reports no network; every mode does the
 * same.
 */
public final class NetworkAvailabilityCallback extends ConnectivityManager.NetworkCallback {
    public boolean available = true;
    public final int timeoutMs = 1500;
    public final int mode;

    public NetworkAvailabilityCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public void onUnavailable() {
        if (mode == 0) {
            available = false;
        } else {
            available = false;
        }
    }
}
