/*
 * Settings screen fragment that inflates the preferences XML resource and attaches a
 * PreferenceClickListener to each of four keyed preferences, each listener carrying its own index
 * from 0 to 3. It also receives clicks from three dialog buttons identified by resource id and
 * acts on dialogs held in static fields of Settings.
 */
package app.algebra;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import com.solvilin.www.differentiationcalculator.R;
import com.solvilin.www.differentiationcalculator.Settings;

public final class SettingsFragment extends PreferenceFragment implements View.OnClickListener{

    /**
     * The fragment as handed to its preference and dialog-button listeners.
     */
    public final SettingsFragment self = this;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the lookups below, because findPreference only finds preferences that
        // have already been added from the XML.
        addPreferencesFromResource(R.xml.preferences);
        Preference pref = getPreferenceManager().findPreference("privacypolicy");
        // A key missing from the XML returns null and is skipped. The indices are privacypolicy 0,
        // termsconditions 1, description 2 and cleardata 3.
        if (pref!=null) {
            pref.setOnPreferenceClickListener(new PreferenceClickListener(self, 0));
        }
        pref = getPreferenceManager().findPreference("termsconditions");
        if (pref!=null) {
            pref.setOnPreferenceClickListener(new PreferenceClickListener(self, 1));
        }
        pref = getPreferenceManager().findPreference("description");
        if (pref!=null) {
            pref.setOnPreferenceClickListener(new PreferenceClickListener(self, 2));
        }
        pref = getPreferenceManager().findPreference("cleardata");
        if (pref!=null) {
            pref.setOnPreferenceClickListener(new PreferenceClickListener(self, 3));
        }
    }

    @Override
    public final void onClick(View v) {
        // Each cancel is guarded against a dialog that Settings has not built. The clear-data OK
        // button wipes all app data through ActivityManager, which also ends the app process.
        if (v.getId() == R.id.descriptionDialogOkayButton) {
            if (Settings.descriptionDialog!=null) {
                Settings.descriptionDialog.cancel();
            }
        } else if (v.getId() == R.id.clearDataDialogCancelButton) {
            if (Settings.clearDataDialog!=null) {
                Settings.clearDataDialog.cancel();
            }
        } else if (v.getId() == R.id.clearDataDialogOkayButton) {
            ((ActivityManager)getActivity().getBaseContext().getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
        }
    }
}
