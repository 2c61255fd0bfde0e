// Stand-in for the Google UMP consent SDK's ConsentForm (not available here): no web content, the host is a plain view
package ump;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.google.android.ump.ConsentForm;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ConsentFormController implements ConsentForm {
    public final AtomicBoolean showInvoked = new AtomicBoolean(false);
    public boolean privacyOptions;
    public final ConsentFormHost host;
    public final Application application;
    public final AtomicReference<LifecycleCallbacks> lifecycleCallbacks = new AtomicReference<>();
    public final ActivityTracker activityTracker = new ActivityTracker();
    public final AtomicReference<ConsentForm.OnConsentFormDismissedListener> dismissListener = new AtomicReference<>();
    public Dialog dialog;

    public ConsentFormController(Application application, ConsentFormHost host) {
        this.application = application;
        this.host = host;
    }

    /** Holds the activity the form is shown over. */
    public static final class ActivityTracker {
        public Activity activity;
    }
}
