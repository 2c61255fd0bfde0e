// Stand-in for Google Mobile Ads' IInitializationCallback binder interface (not available here)
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import java.util.List;

public interface InitializationCallback {
    void onComplete(List statuses) throws RemoteException;
}
