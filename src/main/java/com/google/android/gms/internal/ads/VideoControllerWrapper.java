/*
 * Wraps a delegate video controller and an Ia object behind the stub interface. Only b and y3
 * reach the delegate, and both hold lock while they do. f and j read values from the Ia object
 * instead, and return 0.0f when it is null. Every other overridden method throws RemoteException
 * without touching either field.
 */
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public final class VideoControllerWrapper extends adsclient.VideoControllerStub {
    public final adsclient.VideoController delegate;
    public final Ia metadata;
    public final Object lock = new Object();

    public VideoControllerWrapper(adsclient.VideoController delegate, Ia metadata) {
        this.delegate = delegate;
        this.metadata = metadata;
    }

    @Override
    public final adsclient.VideoLifecycleCallbacks b() {
        // Access to the delegate is serialized on lock. Without a delegate the result is null.
        synchronized (lock) {
            // A null delegate is tolerated here and in y3, which then silently drops the
            // callbacks.
            if (delegate == null) {
                return null;
            }
            return delegate.b();
        }
    }

    @Override
    public final void y3(adsclient.VideoLifecycleCallbacks videoLifecycleCallbacks) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.y3(videoLifecycleCallbacks);
            }
        }
    }

    @Override
    public final void i() throws RemoteException {
        // This method and i, k, a, q, n, e, u, c and Q are not served by this wrapper; each one
        // throws RemoteException.
        throw new RemoteException();
    }

    @Override
    public final void k() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final boolean a() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final boolean q() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final void n() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final float f() {
        // The field is read once into a local, so the null check and the call use the same
        // reference.
        Ia metadata = this.metadata;
        if (metadata != null) {
            // Returns metadata.j(), while the method j returns metadata.e().
            return metadata.j();
        }
        return 0.0f;
    }

    @Override
    public final float j() {
        Ia metadata = this.metadata;
        if (metadata != null) {
            return metadata.e();
        }
        return 0.0f;
    }

    @Override
    public final int e() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final boolean u() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final float c() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final void Q(boolean value) throws RemoteException {
        throw new RemoteException();
    }
}
