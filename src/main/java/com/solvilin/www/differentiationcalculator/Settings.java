/*
 * Settings screen activity that, on each creation, reapplies the locale only when the orientation
 * differs from the last one seen, builds two dialogs and keeps them in static fields, then puts a
 * preference fragment over the whole content area and reports RESULT_OK. Below API 28 it uses the
 * framework fragment manager with SettingsFragment; otherwise it uses the nested
 * PreferencesFragment. That fragment ties four preference keys to SettingsPreferenceClickListener
 * with indices 0 to 3. Its onClick reaches the dialogs through the static fields, so the fragment
 * needs no reference to the activity.
 */
package com.solvilin.www.differentiationcalculator;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.algebra.SettingsFragment;
import app.algebra.SettingsPreferenceClickListener;

public class Settings extends AppCompatActivity
{
    /**
     * Static so the static nested fragment can reach them; each onCreate replaces both with new
     * dialogs bound to the newest activity instance.
     */
    public static AlertDialog descriptionDialog;
    public static AlertDialog clearDataDialog;
    /**
     * Static, so it survives activity recreation. Configuration orientation values are never -1,
     * so the first creation always applies the locale. Example: first create in portrait (1)
     * applies it and stores 1, a recreate still in portrait skips it, and turning to landscape (2)
     * applies it again.
     */
    public static int lastOrientation = -1;
    /**
     * Both fields point to this instance and are passed as the two arguments of setLocale.
     */
    public final Settings context = this;
    public final Settings activity = this;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        int currentOrientation = context.getResources().getConfiguration().orientation;
        if (currentOrientation != lastOrientation)
        {
            MainActivity.setLocale(context, activity);
            lastOrientation = currentOrientation;
        }
        // The title is looked up after the locale step above.
        setTitle(this.getResources().getString(R.string.settings));
        // Dialogs are only built here, not shown; onClick later cancels them through the static
        // fields.
        AlertDialog.Builder descriptionDialogBuilder = new AlertDialog.Builder(context);
        descriptionDialogBuilder.setView(R.layout.dialog_description);
        descriptionDialog = descriptionDialogBuilder.create();
        AlertDialog.Builder clearDataDialogBuilder = new AlertDialog.Builder(context);
        clearDataDialogBuilder.setView(R.layout.dialog_cleardata);
        clearDataDialog = clearDataDialogBuilder.create();
        // VERSION_CODES.P is API 28; replacing android.R.id.content makes the fragment the whole
        // screen, so no setContentView is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
        {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
        else
        {
            // Newer devices show the preferences through the support fragment manager
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PreferencesFragment()).commit();
        }
        // Set at creation, so the caller gets RESULT_OK however the screen is left.
        setResult(RESULT_OK);
    }

    public static class PreferencesFragment extends PreferenceFragmentCompat implements View.OnClickListener
    {
        public final PreferencesFragment self = this;
        /**
         * Listener index for the privacy policy; the other three preferences pass 1, 2 and 3
         * directly.
         */
        public static final int privacyPolicyIndex = 0;

        /**
         * Inflates R.xml.settings, narrowed to the sub-screen keyed by rootKey when one is given,
         * then attaches the click handlers.
         */
        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey)
        {
            setPreferencesFromResource(R.xml.settings, rootKey);
            // Each lookup is null-checked because rootKey can narrow the tree to a sub-screen that
            // lacks some keys.
            Preference privacyPolicyPreference = findPreference("privacypolicy");
            if (privacyPolicyPreference != null)
            {
                privacyPolicyPreference.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, privacyPolicyIndex));
            }
            Preference termsConditionsPreference = findPreference("termsconditions");
            if (termsConditionsPreference != null)
            {
                termsConditionsPreference.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, 1));
            }
            Preference descriptionPreference = findPreference("description");
            if (descriptionPreference != null)
            {
                descriptionPreference.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, 2));
            }
            Preference cleardataPreference = findPreference("cleardata");
            if (cleardataPreference != null)
            {
                cleardataPreference.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, 3));
            }
        }

        @Override
        public final void onClick(View view)
        {
            // Each recognised button picks the dialog to close; any other view ID returns without
            // doing anything.
            Dialog dialog;
            if (view.getId() == R.id.descriptionDialogOkayButton)
            {
                dialog = descriptionDialog;
                if (dialog == null) return;
            }
            else if (view.getId() == R.id.clearDataDialogCancelButton)
            {
                dialog = clearDataDialog;
                if (dialog == null) return;
            }
            else if (view.getId() == R.id.clearDataDialogOkayButton)
            {
                ((ActivityManager) requireActivity().getBaseContext().getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
                // Only the confirm button clears user data, and it does so before the dialog is
                // cancelled.
                dialog = clearDataDialog;
                if (dialog == null) return;
            }
            else return;
            // cancel, unlike dismiss, also runs any cancel listener set on the dialog.
            dialog.cancel();
        }
    }
}
