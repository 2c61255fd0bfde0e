/*
 * Handles the main toolbar menu, the result of activities launched from it, and the User Messaging
 * Platform consent flow. A consent info update starts a TaskRunner with this listener. A loaded
 * form is shown in a full-screen translucent dialog, but only while the ads manager reports status
 * 2, and any failed show falls back to MainActivity.loadConsentForm. A shown form gets an
 * ActivityHolder as its dismiss listener, which loads the form again. Menu items open example
 * dialogs, finish the activity or open Settings, and an OK result from a launched activity
 * reapplies the locale.
 */
package app.algebra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import app.task.TaskRunner;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.solvilin.www.differentiationcalculator.MainActivity;
import com.solvilin.www.differentiationcalculator.R;
import com.solvilin.www.differentiationcalculator.Settings;

import java.util.Locale;
import java.util.Objects;

import ump.ConsentCallback;
import ump.ConsentError;
import ump.ConsentFormController;
import ump.ConsentFormHost;
import ump.LifecycleCallbacks;
import ump.ShowFormTask;

public final class MainMenuListener implements ActivityResultCallback<ActivityResult>, Toolbar.OnMenuItemClickListener,
        UserMessagingPlatform.OnConsentFormLoadSuccessListener, UserMessagingPlatform.OnConsentFormLoadFailureListener,
        ConsentInformation.OnConsentInfoUpdateSuccessListener
{
    /**
     * The activity whose fields and methods every callback here reads and changes; it is fixed at
     * construction.
     */
    public final MainActivity activity;

    public MainMenuListener(MainActivity a)
    {
        activity = a;
    }

    @Override
    public void onActivityResult(ActivityResult actionResult)
    {
        MainActivity a = activity;

        // Only RESULT_OK reapplies the locale; a null result, or a cancelled one such as backing
        // out of a launched screen, leaves the locale as it is.
        if (actionResult != null && actionResult.getResultCode() == Activity.RESULT_OK)
        {
            MainActivity.setLocale(a.context, a.activity);
        }
    }

    @Override
    public void onConsentFormLoadFailure(FormError formError)
    {
        // Only a long toast is shown; formError is not inspected and no retry is started here.
        Toast.makeText(activity, activity.getResources().getText(R.string.consent_failed), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm form)
    {
        // The cast assumes the loaded form is a ConsentFormController; any other ConsentForm type
        // throws ClassCastException here.
        ConsentFormController consentForm = (ConsentFormController) form;
        MainActivity a = activity;

        // 2: consent is required
        if (a.adsManager.getConsentStatus() == 2)
        {
            // Created before the checks but used only when the dialog is actually shown, as the
            // listener that reloads the form on dismissal.
            ActivityHolder activityHolder = new ActivityHolder(a);

            // The thread check comes before compareAndSet, so a call from a worker thread throws
            // without using up the one-time show flag.
            if (Looper.myLooper() != Looper.getMainLooper())
            {
                throw new IllegalStateException("Method must be call on main thread.");
            }

            // compareAndSet lets only the first show through. A second call on the same form gets
            // the once-only message, or the loading message for a privacy options form, and then
            // falls through to loadConsentForm.
            if (!consentForm.showInvoked.compareAndSet(false, true))
            {
                new ConsentError(!consentForm.privacyOptions ? "ConsentForm#show can only be invoked once."
                        : "Privacy options form is being loading. Please try again later.", 3).build();
            }
            else
            {
                // The show task is posted to the host's handler, so it runs after this method has
                // finished setting up the dialog; requireNonNull fails fast if the host has no
                // callback.
                ConsentFormHost host = consentForm.host;
                ConsentCallback callback = host.callback;
                Objects.requireNonNull(callback);
                host.handler.post(new ShowFormTask(callback, 0));

                // Lifecycle callbacks are registered on the application and kept in the form, and
                // the activity tracker is pointed at this activity, all before the dialog exists.
                LifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks(consentForm, a);
                consentForm.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                consentForm.lifecycleCallbacks.set(lifecycleCallbacks);
                consentForm.activityTracker.activity = a;

                // The host view becomes the whole content of the dialog; setCancelable(false)
                // stops the back key from closing it, so only the form itself can end it.
                Dialog dialog = new Dialog(a, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(consentForm.host);
                dialog.setCancelable(false);

                Window window = dialog.getWindow();
                if (window != null)
                {
                    // full screen, transparent background, hardware accelerated
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                    // The dismiss listener is set before show(), so a dismissal right after
                    // showing still reaches ActivityHolder; the dialog is stored on the form only
                    // once it is shown.
                    consentForm.dismissListener.set(activityHolder);
                    dialog.show();
                    consentForm.dialog = dialog;
                    // The presented event goes to the host view with an empty payload, after the
                    // dialog has been stored.
                    consentForm.host.sendEvent("UMP_messagePresented", "");
                    // After a successful show, this return skips loadConsentForm below.
                    return;
                }

                // Reached only when the dialog has no window; the error is built and control
                // continues to loadConsentForm.
                new ConsentError("Activity with null windows is passed in.", 3).build();
            }

            // Runs after either failed show path, so a fresh form is requested whenever this one
            // could not be shown; with any status other than 2, nothing in this method runs at
            // all.
            a.loadConsentForm();
        }
    }

    @Override
    public void onConsentInfoUpdateSuccess()
    {
        // Each successful consent info update starts a TaskRunner with the number 23 and this
        // listener.
        new TaskRunner(23, this).run();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        MainActivity a = activity;

        // Each example category builds a fresh dialog from the same layout and replaces the
        // reference in examplesDialog; only the key passed to populateExamples differs.
        if (item.getItemId() == R.id.menu_algebraic_expression)
        {
            // AlertDialog inflates its view when shown, so populateExamples has to run after
            // show(); the same order is used in each example branch below.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(a.context);
            dialogBuilder.setView(R.layout.block_excersices);
            a.examplesDialog = dialogBuilder.show();
            a.populateExamples(a.examplesDialog, "polynomial");
        }
        else if (item.getItemId() == R.id.menu_trigonometric)
        {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(a.context);
            dialogBuilder.setView(R.layout.block_excersices);

            a.examplesDialog = dialogBuilder.show();
            a.populateExamples(a.examplesDialog, "trigonometric");
        }
        else if (item.getItemId() == R.id.menu_trigonometric_inverse)
        {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(a.context);
            dialogBuilder.setView(R.layout.block_excersices);

            a.examplesDialog = dialogBuilder.show();
            a.populateExamples(a.examplesDialog, "cyclo");
        }
        else if (item.getItemId() == R.id.menu_hyperbolic)
        {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(a.context);
            dialogBuilder.setView(R.layout.block_excersices);

            a.examplesDialog = dialogBuilder.show();
            a.populateExamples(a.examplesDialog, "hyperbolic");
        }
        else if (item.getItemId() == R.id.menu_exponential)
        {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(a.context);
            dialogBuilder.setView(R.layout.block_excersices);

            a.examplesDialog = dialogBuilder.show();
            a.populateExamples(a.examplesDialog, "exponential");
        }
        else if (item.getItemId() == R.id.menu_power)
        {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(a.context);
            dialogBuilder.setView(R.layout.block_excersices);

            a.examplesDialog = dialogBuilder.show();
            a.populateExamples(a.examplesDialog, "power");
        }
        else if (item.getItemId() == R.id.menu_logarithmic)
        {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(a.context);
            dialogBuilder.setView(R.layout.block_excersices);

            a.examplesDialog = dialogBuilder.show();
            a.populateExamples(a.examplesDialog, "logarythmic");
        }
        else if (item.getItemId() == R.id.menu_mixed)
        {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(a.context);
            dialogBuilder.setView(R.layout.block_excersices);

            a.examplesDialog = dialogBuilder.show();
            a.populateExamples(a.examplesDialog, "mixed");
        }
        else if (item.getItemId() == R.id.menu_exit)
        {
            // Exit only finishes this activity.
            a.finish();
        }
        else if (item.getItemId() == R.id.menu_settings)
        {
            // When ready, the stored language (else the current default language) is committed
            // under "language" first, and Settings opens only if that commit succeeds. ready is
            // then cleared, so later clicks open Settings directly.
            if (MainActivity.ready)
            {
                // Reads the stored language, falling back to the default locale's language code
                // (for example "en" on an English device), and writes it straight back.
                String language = PreferenceManager.getDefaultSharedPreferences(a.context).getString("language", Locale.getDefault().getLanguage());

                // commit() writes synchronously and returns whether it succeeded, and the launch
                // below depends on that result.
                boolean committed = PreferenceManager
                        .getDefaultSharedPreferences(a.context)
                        .edit()
                        .putString("language", language)
                        .commit();

                // If the commit fails, Settings is not opened and ready stays true, so the next
                // click retries the same steps.
                if (committed)
                {
                    a.resultLauncher.launch(new Intent(a.context, Settings.class));
                    MainActivity.ready = false;
                }
            }
            else
            {
                a.resultLauncher.launch(new Intent(a.context, Settings.class));
            }

            // Set on every Settings click, whether or not Settings was actually launched.
            MainActivity.localeChanged = true;
        }

        // Every item is reported as handled, including IDs not matched above.
        return true;
    }
}
