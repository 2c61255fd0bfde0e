// Stand-in for WorkManager's Worker (work-runtime is not on the class path)
package androidx.work;

import futures.PendingResult;
import workcore.WorkResult;

public abstract class Worker {
    public final PendingResult mFuture = new PendingResult();

    public abstract WorkResult doWork();
}
