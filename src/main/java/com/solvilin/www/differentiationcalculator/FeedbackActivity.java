/*
 * Collects a feedback text and category, and sends them with Volley when the "internet" preference
 * is on. onCreate finds the text box, web view, spinner and send button, and gives the layout a
 * HideKeyboardTouchListener. A click checks the preference again and calls acceptFeedback, which
 * stores the spinner choice in selectedItemId and subject. It then queues one tagged
 * FeedbackRequest built around this activity, and onStop cancels every request with that tag.
 */
package com.solvilin.www.differentiationcalculator;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.algebra.FeedbackActivityRef;
import app.algebra.FeedbackRequest;
import app.algebra.HideKeyboardTouchListener;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener{
    public static final int DEFAULT_STATE = 0;
    public WebView webView;
    public long selectedItemId=0;
    public RequestQueue requestQueue;
    public byte[] attachment;
    public int maxLength=400;
    public AppCompatEditText feedbackText;
    public AppCompatSpinner categorySpinner;
    public String subject = "";
    public int statusCode;
    public byte[] responseData;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        feedbackText = findViewById(R.id.feedbackEditText);
        if (feedbackText != null) {
            feedbackText.setText("");
        }
        webView = findViewById(R.id.secretHTML);
        categorySpinner = findViewById(R.id.my_spinner);
        AppCompatButton button = findViewById(R.id.FeedbackSend);
        if (button != null) {
            button.setOnClickListener(this);
        }
        LinearLayoutCompat linearLayoutCompat;
        linearLayoutCompat = findViewById(R.id.feedLinear);
        linearLayoutCompat.setOnTouchListener(new HideKeyboardTouchListener(this, 1));
        // The preference defaults to false, so the warning shows until it is explicitly set to
        // true.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("internet", false)) {
            Toast.makeText(this, getResources().getString(R.string.Alert13), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onClick(View view) {
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("internet", false)) {
            acceptFeedback(view);
        } else {
            Toast.makeText(this, getResources().getString(R.string.Alert13), Toast.LENGTH_LONG).show();
        }
    }

    public void acceptFeedback (View view){
        if (categorySpinner != null) {
            // Stored in fields before the request is built from this activity, so the request sees
            // the current choice. Without a spinner the previous values, 0 and "", remain.
            selectedItemId = categorySpinner.getSelectedItemId();
            // String.valueOf turns a missing selection into the text "null".
            subject = String.valueOf(categorySpinner.getSelectedItem());
        }
        // A new queue is created on every click, and only the latest one stays in requestQueue for
        // onStop to cancel.
        requestQueue = Volley.newRequestQueue(this);
        // Two separate FeedbackActivityRef objects fill the two listener arguments.
        StringRequest request = new FeedbackRequest(this, new FeedbackActivityRef(this), new FeedbackActivityRef(this));
        request.setTag("diffcalfeedback");
        requestQueue.add(request);
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // the tag is the same literal set in acceptFeedback, so identity comparison matches it
            requestQueue.cancelAll("diffcalfeedback");
        }
    }



}
