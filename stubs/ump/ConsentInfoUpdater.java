// Stand-in for the Google UMP consent SDK's consent-info updater (not available here): its background executor runs
// tasks on the main thread
package ump;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class ConsentInfoUpdater {
    public final Executor backgroundExecutor = new Handler(Looper.getMainLooper())::post;
}
