// Stand-in for Google Mobile Ads' IVideoController stub base (not available here)
package adsclient;

import android.os.RemoteException;

/**
 * Declares only abstract video-controller calls and has no state or logic of its own.
 */
public abstract class VideoControllerStub {
    public abstract VideoLifecycleCallbacks b();

    public abstract void y3(VideoLifecycleCallbacks callbacks);

    public abstract void i() throws RemoteException;

    public abstract void k() throws RemoteException;

    public abstract boolean a() throws RemoteException;

    public abstract boolean q() throws RemoteException;

    public abstract void n() throws RemoteException;

    public abstract float f();

    public abstract float j();

    public abstract int e() throws RemoteException;

    public abstract boolean u() throws RemoteException;

    public abstract float c() throws RemoteException;

    public abstract void Q(boolean value) throws RemoteException;
}
