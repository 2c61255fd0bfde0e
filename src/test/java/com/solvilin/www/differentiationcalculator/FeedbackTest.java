/*
 * Covers the feedback screen reached from Settings, both with a real HTTP round trip to a local
 * FeedbackServer and with sending blocked. openFeedback walks Settings through SettingsTest's
 * helpers, optionally tapping the Internet switch, and builds FeedbackActivity from the intent
 * that Settings started. send() types a fixed message, clicks Send and polls the main looper until
 * a toast appears, because the request completes off the main thread.
 */
package com.solvilin.www.differentiationcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.appcompat.widget.AppCompatSpinner;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import peer.FeedbackServer;

/** Feedback from the Settings screen: the form reaches the server while "internet" is on; the user hears how it went. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * Holds an ampersand, a percent sign, a plus, non-ASCII letters, a euro sign, a newline and an
     * emoji, so the form the server decodes shows whether the text survived encoding.
     */
    static final String MESSAGE = "Zwei & drei = fünf? 100% + €\n😀";

    @Before
    public void reset() {
        MainActivity.ready = true;
    }

    /** Main menu → Settings (Internet switch tapped if asked) → Feedback row → the feedback screen. */
    static FeedbackActivity openFeedback(boolean allowInternet) {
        Settings settings = SettingsTest.openSettings();
        if (allowInternet)
            SettingsTest.tap(settings, "Internet");
        SettingsTest.tap(settings, "Feedback");
        // The intent Settings asked to start is reused, so the feedback screen receives whatever
        // extras it set.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    /** Types the message, taps Send and waits (up to 10 s) for the toast naming the outcome. */
    static String send(FeedbackActivity feedback) throws InterruptedException {
        feedback.feedbackText.setText(MESSAGE);
        ShadowToast.reset();
        feedback.findViewById(R.id.FeedbackSend).performClick();
        // Up to 200 rounds of 50 ms, so at most 10 s; it stops at the first toast and returns null
        // if none appears.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            // Idling runs the callback that the network thread posted back to the main looper.
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void feedbackArrivesDecodedAtTheServerAndTheMessageIsCleared() throws Exception {
        FeedbackServer server = new FeedbackServer();
        server.start(FeedbackServer.PORT);
        try {
            FeedbackActivity feedback = openFeedback(true);
            ((AppCompatSpinner) feedback.findViewById(R.id.my_spinner)).setSelection(1);
            assertEquals(feedback.getString(R.string.feedback_sent), send(feedback));
            Map<String, String> form = new LinkedHashMap<>();
            form.put("email", "diffcal");
            form.put("subject", "Idea");
            form.put("message", MESSAGE);
            form.put("messageSubmit", "Submit");
            // Map equality ignores order, so only the field names and decoded values must match
            // what the server received.
            assertEquals(form, server.lastForm());
            assertEquals("", feedback.feedbackText.getText().toString());
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void withoutInternetNothingIsSentAndWithTheServerDownTheMessageStays() throws Exception {
        FeedbackActivity feedback = openFeedback(false);
        // With the Internet setting off, the screen already shows this toast when it opens, and
        // Send shows it again.
        assertEquals(feedback.getString(R.string.Alert13), ShadowToast.getTextOfLatestToast());
        assertEquals(feedback.getString(R.string.Alert13), send(feedback));
        // No request queue is ever created, so nothing went out.
        assertNull(feedback.requestQueue);

        // The setting is switched on directly in preferences while no server is listening, so the
        // send fails and the typed message is kept.
        SettingsTest.prefs().edit().putBoolean("internet", true).commit();
        assertEquals(feedback.getString(R.string.feedback_failed), send(feedback));
        assertEquals(MESSAGE, feedback.feedbackText.getText().toString());
    }
}
