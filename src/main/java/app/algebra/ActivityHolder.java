/*
 * Reacts to the consent form being dismissed by asking the held MainActivity to load a fresh
 * consent form; the FormError passed in is not examined.
 */
package app.algebra;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.solvilin.www.differentiationcalculator.MainActivity;

public final class ActivityHolder implements ConsentForm.OnConsentFormDismissedListener
{
    public final MainActivity activity;

    public ActivityHolder(MainActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Loads the form again, as the show-failure path in MainMenuListener does.
     */
    @Override
    public void onConsentFormDismissed(FormError formError)
    {
        activity.loadConsentForm();
    }
}
