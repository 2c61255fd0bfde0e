// Stand-in for AndroidX lifecycle's LiveData pending-value state (mDataLock, mPendingData, NOT_SET, setValue: not public)
package androidx.lifecycle;

public abstract class PendingLiveData {
    public static final Object NOT_SET = new Object();
    public final Object mDataLock = new Object();
    public volatile Object mPendingData = NOT_SET;

    public abstract void setValue(Object value);
}
