package app.algebra;

import android.content.Intent;

import androidx.appcompat.widget.AppCompatButton;
import androidx.preference.Preference;

import com.solvilin.www.differentiationcalculator.PrivacyPolicyActivity;
import com.solvilin.www.differentiationcalculator.Settings;
import com.solvilin.www.differentiationcalculator.TermsConditionsActivity;

/**
 * index picks the action: 0 opens the privacy policy, 1 opens the terms, 2 shows the description
 * dialog, and any other value shows the clear-data dialog.
 */
public final class SettingsPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final int index;
    public final Settings.PreferencesFragment fragment;

    public SettingsPreferenceClickListener(Settings.PreferencesFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (index) {
            case 0: {
                Settings.PreferencesFragment fragment = this.fragment;
                Intent modeSelectActivity = new Intent(fragment.getContext(), PrivacyPolicyActivity.class);
                fragment.startActivity(modeSelectActivity);
                break;
            }
            case 1: {
                Settings.PreferencesFragment fragment = this.fragment;
                Intent modeSelectActivity = new Intent(fragment.getContext(), TermsConditionsActivity.class);
                fragment.startActivity(modeSelectActivity);
                break;
            }
            case 2: {
                Settings.PreferencesFragment fragment = this.fragment;
                Settings.descriptionDialog.show();
                // The button is looked up after show(), since a dialog's views may not exist
                // before it is first shown; a missing button is skipped.
                AppCompatButton linkbutton = (AppCompatButton) Settings.descriptionDialog.findViewById(2131296682);
                if (linkbutton != null) {
                    // Every dialog button gets the same listener, fragment.fragmentRef, which has
                    // to tell them apart by view.
                    linkbutton.setOnClickListener(fragment.fragmentRef);
                }
                break;
            }
            default: {
                Settings.PreferencesFragment fragment = this.fragment;

                Settings.clearDataDialog.show();

                // Both clear-data buttons get the same listener; either one may be missing and is
                // then skipped.
                AppCompatButton linkbtton = (AppCompatButton) Settings.clearDataDialog.findViewById(2131296666);
                if (linkbtton != null) {
                    linkbtton.setOnClickListener(fragment.fragmentRef);
                }
                linkbtton = (AppCompatButton) Settings.clearDataDialog.findViewById(2131296667);
                if (linkbtton != null) {
                    linkbtton.setOnClickListener(fragment.fragmentRef);
                }
                break;
            }
        }
        return true;
    }
}
