// Stand-in for the Google UMP consent SDK's main-thread handler (not available here)
package w1;

import android.os.Handler;
import android.os.Looper;

public final class w_2 {
    public static final Handler a = new Handler(Looper.getMainLooper());
}
