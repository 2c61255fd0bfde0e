// Stand-in for the Google UMP consent SDK's executor holder (not available here): runs tasks on the main thread
package y0;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class l_2 {
    public final Executor e = new Handler(Looper.getMainLooper())::post;
}
