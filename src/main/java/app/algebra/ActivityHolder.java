package app.algebra;

import com.solvilin.www.differentiationcalculator.MainActivity;

/**
 * Wraps the activity and is set as the consent form's dismiss listener.
 */
public final class ActivityHolder
{
    public final MainActivity activity;

    public ActivityHolder(MainActivity activity)
    {
        this.activity = activity;
    }
}
