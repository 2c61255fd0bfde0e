// Stand-in for Google Mobile Ads' IVideoController stub base (not available here)
package U0;

import android.os.RemoteException;

public abstract class y0_2 {
    public abstract B0_2 b();

    public abstract void y3(B0_2 callbacks);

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
