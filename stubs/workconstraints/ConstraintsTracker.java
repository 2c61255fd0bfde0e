// Stand-in for WorkManager's WorkConstraintsTracker with no constraint controllers, so no work is held back
package workconstraints;

import android.content.Context;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import java.util.Collection;

public final class ConstraintsTracker {
    public ConstraintsTracker(Context context, Object taskExecutor, ConstraintTrackingWorker callback) {
    }

    public void replace(Collection specs) {
    }

    public boolean areAllConstraintsMet(String id) {
        return true;
    }
}
