package com.solvilin.www.differentiationcalculator;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import prefs.PreferenceStore;
import prefs.PreferenceFragmentBase;
import prefs.PreferenceXmlInflater;

import com.google.android.gms.internal.ads.xt;

import app.algebra.SettingsFragment;
import app.algebra.SettingsPreferenceClickListener;

import fragments.ScaleException;
import fragments.TransactionRecord;

import text.Joiner;

import compat.PanelDialog;
import compat.ActivityBase;

/**
 * Settings screen. It hosts the preferences fragment and always reports RESULT_OK, so the caller
 * can react once it returns.
 */
public class Settings extends ActivityBase
{
    /**
     * These are static so the fragment's onClick can reach them. Every onCreate replaces them with
     * dialogs built for the newest activity instance.
     */
    public static PanelDialog descriptionDialog;
    public static PanelDialog clearDataDialog;
    /**
     * This is static so it survives activity recreation. The value -1 matches no real orientation,
     * so the first onCreate always applies the locale.
     */
    public static int lastOrientation = -1;
    public final Settings activityRef = this;
    public final Settings activityAlias = this;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        int currentOrientation = activityRef.getResources().getConfiguration().orientation;
        // The locale is reapplied only when the orientation differs from the last recorded one.
        // Recreating with the same orientation skips it.
        if (currentOrientation != lastOrientation)
        {
            MainActivity.setLocale(activityRef, activityAlias);
            lastOrientation = currentOrientation;
        }
        setTitle(this.getResources().getString(R.string.settings));
        xt descriptionDialogBuilder = new xt(activityRef);
        descriptionDialogBuilder.g(R.layout.dialog_description);
        descriptionDialog = descriptionDialogBuilder.a();
        xt clearDataDialogBuilder = new xt(activityRef);
        clearDataDialogBuilder.g(R.layout.dialog_cleardata);
        clearDataDialog = clearDataDialogBuilder.a();
        // Below API 28 the framework fragment manager hosts SettingsFragment. From API 28 on,
        // PreferencesFragment fills the content view instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
        {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
        else
        {
            // Newer devices show the preferences through the support fragment manager
            TransactionRecord transaction = new TransactionRecord(((ScaleException) fragmentController.host).manager);
            transaction.addOperation(android.R.id.content, new PreferencesFragment(), null, 2);
            transaction.commitRecord(false);
        }
        setResult(RESULT_OK);
    }

    public static class PreferencesFragment extends PreferenceFragmentBase implements View.OnClickListener
    {
        public final PreferencesFragment fragmentRef = this;
        public static final int defaultFlag = 0;

        /**
         * Inflates R.xml.settings into the store, narrows it to the sub-screen keyed by rootKey
         * when one is given, then attaches the click handlers.
         */
        @Override
        public final void onCreatePreferences(String rootKey)
        {
            PreferenceStore preferenceStore = this.store;
            // The store is created in super.onCreate, so this method cannot run before it.
            if (preferenceStore == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }
            Context context = requireContext();
            // Batching is on only while inflating. Any pending editor is applied once before
            // batching is turned off.
            preferenceStore.batching = true;
            PreferenceXmlInflater xmlInflater = new PreferenceXmlInflater(context, preferenceStore);
            XmlResourceParser parser = context.getResources().getXml(R.xml.settings);
            PreferenceGroup rootScreen;
            try
            {
                rootScreen = xmlInflater.inflate(parser);
            }
            finally {
                // The parser is closed even if inflation throws.
                parser.close();
            }
            PreferenceScreen screen = (PreferenceScreen) rootScreen;
            ((Preference) screen).j(preferenceStore);
            SharedPreferences.Editor editor = preferenceStore.editor;
            if (editor != null)
            {
                editor.apply();
            }
            preferenceStore.batching = false;
            // A null rootKey shows the whole screen. Any other key must name a nested
            // PreferenceScreen, or this throws IllegalArgumentException.
            if (rootKey != null) {
                Preference preference = screen.x(rootKey);
                if (preference instanceof PreferenceScreen) {
                    screen = (PreferenceScreen) preference;
                } else {
                    throw new IllegalArgumentException(Joiner.concat("Preference object with key ", rootKey, " is not a PreferenceScreen"));
                }
            }
            PreferenceGroup oldScreen = this.store.screen;
            // Nothing changes when the same screen is set again.
            if (screen != oldScreen) {
                if (oldScreen != null) {
                    oldScreen.m();
                }
                this.store.screen = screen;
                if (screen != null) {
                    this.havePreferences = true;
                    if (this.initialized) {
                        Handler handler = this.handler;
                        // At most one message 1 is ever queued, and only once the fragment is
                        // initialized.
                        if (!handler.hasMessages(1)) {
                            handler.obtainMessage(1).sendToTarget();
                        }
                    }

                }
            }
            // Each key gets its own listener code from 0 to 3. A key absent from the XML is
            // skipped without error.
            Preference privacyPolicyPreference = this.store.find("privacypolicy");
            if (privacyPolicyPreference != null)
            {
                privacyPolicyPreference.l = new SettingsPreferenceClickListener(this, defaultFlag);
            }
            Preference termsConditionsPreference = this.store.find("termsconditions");
            if (termsConditionsPreference != null)
            {
                termsConditionsPreference.l = new SettingsPreferenceClickListener(this, 1);
            }
            Preference descriptionPreference = this.store.find("description");
            if (descriptionPreference != null)
            {
                descriptionPreference.l = new SettingsPreferenceClickListener(this, 2);
            }
            Preference cleardataPreference = this.store.find("cleardata");
            if (cleardataPreference != null)
            {
                cleardataPreference.l = new SettingsPreferenceClickListener(this, 3);
            }
        }

        /**
         * The OK and Cancel buttons close their dialog. The clear-data OK button wipes the app's
         * user data first. Unknown ids and missing dialogs are ignored.
         */
        @Override
        public final void onClick(View view)
        {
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
                ((ActivityManager) requireActivity().getBaseContext().getSystemService("activity")).clearApplicationUserData();
                dialog = clearDataDialog;
                if (dialog == null) return;
            }
            else return;
            dialog.cancel();
        }
    }
}
