// Stand-in for WorkManager's SettableFuture (a result set once; listeners run on their executor when it is)
package futures;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class PendingResult {
    private final ArrayList<Runnable> listeners = new ArrayList<>();
    private boolean done;
    public Object value;
    public Throwable exception;

    /**
     * SettableFuture.set returns false when it is already done, but here a later set just does
     * nothing.
     */
    public synchronized void set(Object value) {
        if (!done) {
            done = true;
            this.value = value;
            listeners.forEach(Runnable::run);
        }
    }

    public synchronized void setException(Throwable t) {
        if (!done) {
            done = true;
            this.exception = t;
            listeners.forEach(Runnable::run);
        }
    }

    public synchronized void addListener(Runnable listener, Executor executor) {
        Runnable r = () -> executor.execute(listener);
        if (done) {
            r.run();
        } else {
            listeners.add(r);
        }
    }
}
