// Stand-in for WorkManager's ConstraintTrackingWorker state (work-runtime is not on the class path)
package androidx.work.impl.workers;

import android.content.Context;

import futures.PendingResult;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

public abstract class ConstraintTrackingWorker {
    public static final String r = "ConstraintTrkngWrkr";
    public final Object m;
    public final PendingResult p = new PendingResult();
    public final Object n = new Object();
    public volatile boolean o;
    public Delegate q;

    protected ConstraintTrackingWorker(Object params) {
        this.m = params;
    }

    public abstract InputData getInputData();

    public abstract Factory getWorkerFactory();

    public abstract Context getApplicationContext();

    public abstract UUID getId();

    public abstract Object getTaskExecutor();

    public abstract Executor getBackgroundExecutor();

    /** Stand-in for Data. */
    public static final class InputData {
        public final Map<String, Object> a;

        public InputData(Map<String, Object> values) {
            this.a = values;
        }
    }

    /** Stand-in for WorkerFactory. */
    public interface Factory {
        Delegate a(Context context, String className, Object params);
    }

    /** Stand-in for ListenableWorker. */
    public interface Delegate {
        PendingResult startWork();
    }
}
