// Stand-in for AndroidX lifecycle's LiveData pending-value state (mDataLock, mPendingData, NOT_SET, setValue: not public)
package androidx.lifecycle;

public abstract class y_2 {
    public static final Object k = new Object();
    public final Object a = new Object();
    public volatile Object f = k;

    public abstract void d(Object value);
}
