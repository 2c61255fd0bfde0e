// Stand-in for WorkManager's Logger (writes to android.util.Log)
package workcore;

import android.util.Log;

public final class WorkLogger {
    private static final WorkLogger instance = new WorkLogger();

    public static WorkLogger get() {
        return instance;
    }

    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Always logs, unlike WorkManager, which drops debug messages below its configured minimum
     * level.
     */
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public void debug(String tag, String message, Throwable t) {
        Log.d(tag, message, t);
    }
}
