package app.algebra;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solvilin.www.differentiationcalculator.FeedbackActivity;
import com.solvilin.www.differentiationcalculator.R;

/**
 * Holds a reference to the feedback activity and tells the user how the send went.
 */
public final class FeedbackActivityRef implements Response.Listener<String>, Response.ErrorListener {

    /**
     * This one object is handed to FeedbackRequest as both its response and error listener.
     */
    public final FeedbackActivity feedbackActivity;

    public FeedbackActivityRef(FeedbackActivity activity) {
        feedbackActivity = activity;
    }

    /** The server took the message: say so and clear the message field. */
    @Override
    public void onResponse(String response) {
        Toast.makeText(feedbackActivity, R.string.feedback_sent, Toast.LENGTH_LONG).show();
        if (feedbackActivity.feedbackText != null)
            feedbackActivity.feedbackText.setText("");
    }

    /** The send failed (no server, network or HTTP error): say so and keep the message. */
    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(feedbackActivity, R.string.feedback_failed, Toast.LENGTH_LONG).show();
    }
}
