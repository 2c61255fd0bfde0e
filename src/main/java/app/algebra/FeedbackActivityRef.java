package app.algebra;

import com.solvilin.www.differentiationcalculator.FeedbackActivity;

/**
 * Holds a reference to the feedback activity
 */
public final class FeedbackActivityRef {

    /**
     * This one object is handed to FeedbackRequest as both its response and error listener.
     */
    public final FeedbackActivity feedbackActivity;

    public FeedbackActivityRef(FeedbackActivity activity) {
        feedbackActivity = activity;
    }
}
