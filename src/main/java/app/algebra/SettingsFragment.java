package app.algebra;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import com.solvilin.www.differentiationcalculator.R;
import com.solvilin.www.differentiationcalculator.Settings;

/**
 * Preference screen that also serves as the click listener for the buttons of the clear-data
 * dialog it opens.
 */
public final class SettingsFragment extends PreferenceFragment implements View.OnClickListener{

    /**
     * Inside the anonymous listeners below, this means the listener, so they reach the fragment
     * through self.
     */
    public final SettingsFragment self = this;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // findPreference returns null when the key is absent from the preferences XML, so each
        // listener is attached only if its entry exists.
        Preference pref = getPreferenceManager().findPreference("privacypolicy");
        if (pref!=null) {
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    // The dialog is kept in a static Settings field so onClick can cancel it
                    // later. Returning true marks the click as handled.
                    Settings.privacyPolicyDialog = new PrivacyDialog(self.getContext(), R.string.privacy, false);
                    Settings.privacyPolicyDialog.show();
                    return true;
                }
            });
        }
        pref = getPreferenceManager().findPreference("termsconditions");
        if (pref!=null) {
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    Settings.termsOfUseDialog = new PrivacyDialog(self.getContext(), R.string.terms_of_use, false);
                    Settings.termsOfUseDialog.show();
                    return true;
                }
            });
        }
        pref = getPreferenceManager().findPreference("description");
        if (pref!=null) {
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    Settings.descriptionDialog = new PrivacyDialog(self.getContext(), R.string.menu_intro, false);
                    Settings.descriptionDialog.show();
                    return true;
                }
            });
        }
        pref = getPreferenceManager().findPreference("cleardata");
        if (pref!=null) {
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    // The fragment is passed in twice, so the dialog's button clicks arrive in
                    // onClick below and are told apart by view id.
                    Settings.clearDataDialog = new CalcDialog(self.getContext(), R.string.cleardata, R.drawable.question, R.string.clear_data,
                                                                R.string.answer_yes, self, self);
                    Settings.clearDataDialog.show();
                    return true;
                }
            });
        }
    }

    @Override
    public final void onClick(View v) {
        // Each cancel is guarded because the dialog field stays null until its preference has been
        // clicked. btnOK2 wipes all app data through ActivityManager, which also ends the app
        // process.
        if (v.getId() == R.id.btnOK) {
            if (Settings.descriptionDialog!=null) {
                Settings.descriptionDialog.cancel();
            }
        } else if (v.getId() == R.id.btnCancel) {
            if (Settings.clearDataDialog!=null) {
                Settings.clearDataDialog.cancel();
            }
        } else if (v.getId() == R.id.btnOK2) {
            ((ActivityManager)getActivity().getBaseContext().getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
        }
    }
}
