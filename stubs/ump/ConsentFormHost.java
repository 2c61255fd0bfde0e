// Stand-in for the Google UMP consent SDK's web-view form host (not available here): a plain view, no web content
package ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class ConsentFormHost extends FrameLayout {
    public final ConsentCallback callback = new ConsentCallback();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ConsentFormHost(Context context) {
        super(context);
    }

    /** The real host passes the event to its web content; there is none here. */
    public void sendEvent(String name, String args) {
    }
}
