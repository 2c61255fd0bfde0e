// Stand-in for the Google UMP consent SDK's consent-info update task (not available here): no network, so the update
// always succeeds and the success listener (whose callback is the app's TaskRunner kind 23) is called on the main thread
package ump;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;

public final class ConsentInfoUpdateTask implements Runnable {
    public final ConsentInformation.OnConsentInfoUpdateSuccessListener successListener;

    public ConsentInfoUpdateTask(ConsentInfoUpdater updater, Activity activity, ConsentRequestParameters parameters,
            ConsentInformation.OnConsentInfoUpdateSuccessListener successListener,
            UpdateFailureListener failureListener, int kind) {
        this.successListener = successListener;
    }

    @Override
    public void run() {
        MainThread.handler.post(successListener::onConsentInfoUpdateSuccess);
    }
}
