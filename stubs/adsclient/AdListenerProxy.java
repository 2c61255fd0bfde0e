// Stand-in for Google Mobile Ads' IAdListener binder interface (not available here)
package adsclient;

import android.os.RemoteException;

public interface AdListenerProxy {
    void onAdFailedToLoad(int errorCode) throws RemoteException;
}
