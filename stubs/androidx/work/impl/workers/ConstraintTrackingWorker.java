// Stand-in for WorkManager's ConstraintTrackingWorker state (work-runtime is not on the class path)
package androidx.work.impl.workers;

import android.content.Context;

import futures.PendingResult;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

public abstract class ConstraintTrackingWorker {
    public static final String TAG = "ConstraintTrkngWrkr";
    public final Object mWorkerParameters;
    public final PendingResult mFuture = new PendingResult();
    public final Object mLock = new Object();
    public volatile boolean mAreConstraintsUnmet;
    public Delegate mDelegate;

    protected ConstraintTrackingWorker(Object params) {
        this.mWorkerParameters = params;
    }

    /**
     * Abstract here, while ListenableWorker's versions read these from its WorkerParameters, which
     * this stub holds only as an Object.
     */
    public abstract InputData getInputData();

    public abstract Factory getWorkerFactory();

    public abstract Context getApplicationContext();

    public abstract UUID getId();

    public abstract Object getTaskExecutor();

    public abstract Executor getBackgroundExecutor();

    /** Stand-in for Data. */
    public static final class InputData {
        public final Map<String, Object> mValues;

        public InputData(Map<String, Object> values) {
            this.mValues = values;
        }
    }

    /** Stand-in for WorkerFactory. */
    public interface Factory {
        Delegate createWorkerWithDefaultFallback(Context context, String className, Object params);
    }

    /** Stand-in for ListenableWorker. */
    public interface Delegate {
        PendingResult startWork();
    }
}
