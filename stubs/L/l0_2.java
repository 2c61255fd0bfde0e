// Stand-in for the Google UMP consent SDK's consent-info update task (not available here): no network, so the update
// always succeeds and the success listener (whose callback is the app's TaskRunner kind 23) is called on the main thread
package L;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;

public final class l0_2 implements Runnable {
    public final y0.l_2 executor;
    public final Activity activity;
    public final b2.b_2 parameters;
    public final ConsentInformation.OnConsentInfoUpdateSuccessListener successListener;
    public final Y1.w_2 failureListener;
    public final int kind;

    public l0_2(y0.l_2 executor, Activity activity, b2.b_2 parameters,
            ConsentInformation.OnConsentInfoUpdateSuccessListener successListener,
            Y1.w_2 failureListener, int kind) {
        this.executor = executor;
        this.activity = activity;
        this.parameters = parameters;
        this.successListener = successListener;
        this.failureListener = failureListener;
        this.kind = kind;
    }

    @Override
    public void run() {
        w1.w_2.a.post(successListener::onConsentInfoUpdateSuccess);
    }
}
