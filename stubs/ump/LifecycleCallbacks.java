// Stand-in for the Google UMP consent SDK's activity watcher: dismisses the form's dialog when its activity is destroyed
package ump;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final ConsentFormController form;
    public final Activity activity;

    public LifecycleCallbacks(ConsentFormController form, Activity activity) {
        this.form = form;
        this.activity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        if (a == activity) {
            form.application.unregisterActivityLifecycleCallbacks(this);
            if (form.dialog != null) {
                form.dialog.dismiss();
            }
        }
    }

    @Override public void onActivityCreated(Activity a, Bundle state) {}
    @Override public void onActivityStarted(Activity a) {}
    @Override public void onActivityResumed(Activity a) {}
    @Override public void onActivityPaused(Activity a) {}
    @Override public void onActivityStopped(Activity a) {}
    @Override public void onActivitySaveInstanceState(Activity a, Bundle state) {}
}
