// Stand-in for the Google UMP consent SDK's consent-info update task (not available here): no network, so the update
// always succeeds and the success listener (whose callback is the app's TaskRunner kind 23) is called on the main thread
package L;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;

public final class l0_2 implements Runnable {
    public final ConsentInformation.OnConsentInfoUpdateSuccessListener successListener;

    public l0_2(y0.l_2 executor, Activity activity, b2.b_2 parameters,
            ConsentInformation.OnConsentInfoUpdateSuccessListener successListener,
            Y1.w_2 failureListener, int kind) {
        this.successListener = successListener;
    }

    @Override
    public void run() {
        w1.w_2.a.post(successListener::onConsentInfoUpdateSuccess);
    }
}
