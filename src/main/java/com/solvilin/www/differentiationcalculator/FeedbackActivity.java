package com.solvilin.www.differentiationcalculator;

import L0.k_2;

import M0.i_2;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;

import c0.A_2;

import app.algebra.FeedbackActivityRef;
import app.algebra.FeedbackRequest;

import g.r_2;

import java.util.HashSet;

import p1.a_2;

/**
 * Sends user feedback as a tagged network request and cancels any that are still pending when the
 * activity stops.
 */
public class FeedbackActivity extends r_2 implements View.OnClickListener{
    public static final int DEFAULT_STATE = 0;
    public WebView webView;
    public long selectedItemId=0;
    public k_2 requestQueue;
    public byte[] attachment;
    public int maxLength=400;
    public AppCompatEditText feedbackText;
    public AppCompatSpinner categorySpinner;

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
        linearLayoutCompat.setOnTouchListener(new Y1.i_2(1, this));
        // The "internet" preference, false when unset, gates sending. The warning appears on
        // opening and again on every send tap while it is false.
        if (!A_2.b(this).getBoolean("internet", false)) {
            Toast.makeText(this, (CharSequence) getResources().getString(R.string.Alert13), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onClick(View view) {
        if (A_2.b(this).getBoolean("internet", false)) {
            acceptFeedback(view);
        } else {
            Toast.makeText(this, (CharSequence) getResources().getString(R.string.Alert13), Toast.LENGTH_LONG).show();
        }
    }

    public void acceptFeedback (View view){
        if (categorySpinner != null) {
            // Without a spinner, the previous id is kept, starting at 0.
            selectedItemId = categorySpinner.getSelectedItemId();
        }
        // The queue is fetched again on each send and kept for onStop.
        requestQueue = a_2.L(this);
        i_2 request = new FeedbackRequest(this, new FeedbackActivityRef(this), new FeedbackActivityRef(this));
        // onStop looks for this tag to cancel pending feedback requests.
        request.u = "diffcalfeedback";
        k_2 queue = requestQueue;
        // register the request, number it, then hand it to the cache or the network queue
        request.o = queue;
        synchronized (queue.b) {
            queue.b.add(request);
        }
        request.n = queue.a.incrementAndGet();
        request.a("add-to-queue");
        queue.a();
        if (!request.p) {
            queue.d.add(request);
        } else {
            queue.c.add(request);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (requestQueue != null) {
            synchronized (requestQueue.b) {
                // Holding the lock used when requests are added keeps the set from changing during
                // this loop.
                for (i_2 request : (HashSet<i_2>) requestQueue.b) {
                    // the tag is the same literal set in acceptFeedback, so identity comparison matches it
                    if (request.u == "diffcalfeedback") {
                        request.b();
                    }
                }
            }
        }
    }



}
