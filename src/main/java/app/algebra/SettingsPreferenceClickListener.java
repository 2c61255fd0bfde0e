/*
 * Routes a click on an androidx preference in Settings.PreferencesFragment by the index fixed at
 * construction. Index 0 opens PrivacyPolicyActivity, 1 opens TermsConditionsActivity, 2 shows
 * Settings.descriptionDialog and any other value shows Settings.clearDataDialog, wiring that
 * dialog's buttons after showing it. Every case breaks to one shared return.
 */
package app.algebra;

import android.content.Intent;

import androidx.appcompat.widget.AppCompatButton;
import androidx.preference.Preference;

import com.solvilin.www.differentiationcalculator.PrivacyPolicyActivity;
import com.solvilin.www.differentiationcalculator.R;
import com.solvilin.www.differentiationcalculator.Settings;
import com.solvilin.www.differentiationcalculator.TermsConditionsActivity;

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
                // getContext() is used without a check, so the fragment must be attached for the
                // intent to get a context.
                Intent intent = new Intent(fragment.getContext(), PrivacyPolicyActivity.class);
                fragment.startActivity(intent);
                break;
            }
            case 1: {
                Intent intent = new Intent(fragment.getContext(), TermsConditionsActivity.class);
                fragment.startActivity(intent);
                break;
            }
            case 2: {
                Settings.descriptionDialog.show();
                AppCompatButton button = Settings.descriptionDialog.findViewById(R.id.descriptionDialogOkayButton);
                if (button != null) {
                    // Every dialog button gets the same listener, fragment.self, which has
                    // to tell them apart by view.
                    button.setOnClickListener(fragment.self);
                }
                break;
            }
            default: {
                Settings.clearDataDialog.show();

                AppCompatButton button = Settings.clearDataDialog.findViewById(R.id.clearDataDialogCancelButton);
                if (button != null) {
                    button.setOnClickListener(fragment.self);
                }
                // The okay button is looked up separately, so if one button is missing from the
                // dialog the other is still wired.
                button = Settings.clearDataDialog.findViewById(R.id.clearDataDialogOkayButton);
                if (button != null) {
                    button.setOnClickListener(fragment.self);
                }
                break;
            }
        }
        // Returning true for every index tells the preference framework the click was handled.
        return true;
    }
}
