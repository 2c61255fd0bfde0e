// Stand-in for WorkManager's ConstraintTrackingWorker listener that hands the delegate's result on (kind 13)
package androidx.work.impl.workers;

import futures.PendingResult;
import workcore.RetryResult;

/**
 * Under the worker's lock, sets a retry result if constraints went unmet, else the delegate's
 * exception or value.
 */
public final class DelegateResultForwarder implements Runnable {
    public final Object target;
    public final Object future;

    public DelegateResultForwarder(Object target, int kind, Object future) {
        this.target = target;
        this.future = future;
    }

    @Override
    public void run() {
        ConstraintTrackingWorker worker = (ConstraintTrackingWorker) target;
        PendingResult inner = (PendingResult) future;
        synchronized (worker.mLock) {
            if (worker.mAreConstraintsUnmet) {
                worker.mFuture.set(new RetryResult());
            } else if (inner.exception != null) {
                worker.mFuture.setException(inner.exception);
            } else {
                worker.mFuture.set(inner.value);
            }
        }
    }
}
