package app.algebra;

import android.content.Intent;
import android.preference.Preference;

import androidx.appcompat.widget.AppCompatButton;

import com.solvilin.www.differentiationcalculator.PrivacyPolicyActivity;
import com.solvilin.www.differentiationcalculator.Settings;
import com.solvilin.www.differentiationcalculator.TermsConditionsActivity;

/**
 * Legacy preference click handler. index picks the action: 0 opens the privacy policy, 1 opens the
 * terms, 2 shows the description dialog, and any other value shows the clear-data dialog. Every
 * branch returns true, so the click counts as handled.
 */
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
                SettingsFragment fragment = this.fragment;
                // getActivity() is null once the fragment is detached, and this line would then
                // throw.
                Intent modeSelectActivity = new Intent(fragment.getActivity().getBaseContext(), PrivacyPolicyActivity.class);
                fragment.startActivity(modeSelectActivity);
                return true;
            }
            case 1: {
                SettingsFragment fragment = this.fragment;
                Intent modeSelectActivity = new Intent(fragment.getActivity().getBaseContext(), TermsConditionsActivity.class);
                fragment.startActivity(modeSelectActivity);
                return true;
            }
            case 2: {
                SettingsFragment fragment = this.fragment;

                Settings.descriptionDialog.show();

                // The button is looked up only after show(), since the dialog's views may not
                // exist before it is first shown; a missing button is skipped.
                AppCompatButton linkbtton = (AppCompatButton) Settings.descriptionDialog.findViewById(2131296682);
                if (linkbtton != null) {
                    // All dialog buttons share fragment.self as their listener, which has to tell
                    // them apart by view.
                    linkbtton.setOnClickListener(fragment.self);
                }
                return true;
            }
            default: {
                SettingsFragment fragment = this.fragment;

                Settings.clearDataDialog.show();
                // Both clear-data buttons get the same listener; either one may be missing and is
                // then skipped.
                AppCompatButton linkbtton = (AppCompatButton) Settings.clearDataDialog.findViewById(2131296666);
                if (linkbtton != null) {
                    linkbtton.setOnClickListener(fragment.self);
                }
                linkbtton = (AppCompatButton) Settings.clearDataDialog.findViewById(2131296667);
                if (linkbtton != null) {
                    linkbtton.setOnClickListener(fragment.self);
                }
                return true;
            }
        }
    }
}
