// Stand-in for a Google Mobile Ads load-failure callback binder interface (not available here)
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface Lc {
    void I(int errorCode) throws RemoteException;
}
