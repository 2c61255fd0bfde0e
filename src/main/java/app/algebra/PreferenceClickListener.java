/*
 * Routes a click on a framework settings preference by the index fixed at construction. Index 0
 * opens PrivacyPolicyActivity, 1 opens TermsConditionsActivity, 2 shows Settings.descriptionDialog
 * and any other value shows Settings.clearDataDialog. Each dialog is shown first, and its buttons
 * are then looked up in it and given fragment.self as click listener. Every case returns true,
 * marking the click as handled.
 */
package app.algebra;

import android.content.Intent;
import android.preference.Preference;

import androidx.appcompat.widget.AppCompatButton;

import com.solvilin.www.differentiationcalculator.PrivacyPolicyActivity;
import com.solvilin.www.differentiationcalculator.R;
import com.solvilin.www.differentiationcalculator.Settings;
import com.solvilin.www.differentiationcalculator.TermsConditionsActivity;

public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final int index;
    public final SettingsFragment fragment;

    public PreferenceClickListener(SettingsFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)  {

        switch (index) {
            case 0: {
                // getActivity() is called without a check, so the fragment must be attached when
                // the preference is clicked.
                Intent intent = new Intent(fragment.getActivity().getBaseContext(), PrivacyPolicyActivity.class);
                fragment.startActivity(intent);
                return true;
            }
            case 1: {
                Intent intent = new Intent(fragment.getActivity().getBaseContext(), TermsConditionsActivity.class);
                fragment.startActivity(intent);
                return true;
            }
            case 2: {
                Settings.descriptionDialog.show();

                AppCompatButton button = Settings.descriptionDialog.findViewById(R.id.descriptionDialogOkayButton);
                if (button != null) {
                    button.setOnClickListener(fragment.self);
                }
                return true;
            }
            default: {
                Settings.clearDataDialog.show();
                // The cancel and okay buttons both get fragment.self; a button missing from the
                // dialog is just skipped.
                AppCompatButton button = Settings.clearDataDialog.findViewById(R.id.clearDataDialogCancelButton);
                if (button != null) {
                    button.setOnClickListener(fragment.self);
                }
                button = Settings.clearDataDialog.findViewById(R.id.clearDataDialogOkayButton);
                if (button != null) {
                    button.setOnClickListener(fragment.self);
                }
                return true;
            }
        }
    }
}
