// Stand-in for the Google UMP consent SDK's main-thread handler (not available here)
package ump;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {
    public static final Handler handler = new Handler(Looper.getMainLooper());
}
