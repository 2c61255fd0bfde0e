/*
 * Drives Settings the way a user reaches it: openSettings builds MainActivity, fires the settings
 * item of its toolbar menu, captures the Intent started for a result and builds Settings from it.
 * tap finds a preference row by its title, scrolling as needed. pickLanguage builds on tap, and
 * backToMain hands the Settings result code back to the same MainActivity controller. State is
 * shared through the static controller and Intent, the default SharedPreferences, and
 * MainActivity.ready, which reset sets true before each test. The tests check the stored language
 * and the locale after returning, the three switch keys with the source link's behaviour, and the
 * description and clear-data dialogs.
 */
package com.solvilin.www.differentiationcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Arrays;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The Settings screen as the main menu opens it: language, the three switches and the two dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Kept statically so backToMain delivers the result to the main activity that launched
     * Settings; openSettings overwrites both on every call.
     */
    static ActivityController<MainActivity> mainController;
    static Intent settingsIntent;

    @Before
    public void reset() {
        // Set true before every test. The language test sets it again before its second
        // openSettings, so each MainActivity launch begins with it true.
        MainActivity.ready = true;
    }

    /** MainActivity → menu → Settings, started with the Intent the menu launches. */
    static Settings openSettings() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        MainActivity main = mainController.get();
        ((Toolbar) main.findViewById(R.id.mainToolbar)).getMenu().performIdentifierAction(R.id.menu_settings, 0);
        // The menu launches Settings for a result, so its Intent is read from
        // getNextStartedActivityForResult and kept for backToMain.
        settingsIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        Settings settings = Robolectric.buildActivity(Settings.class, settingsIntent).setup().get();
        ShadowLooper.idleMainLooper();
        return settings;
    }

    /** Taps the Settings row with this title, scrolling down to it. */
    static void tap(Settings settings, String title) {
        RecyclerView list = settings.findViewById(androidx.preference.R.id.recycler_view);
        // Scrolls far up first, so the search starts at the top row whatever position an earlier
        // tap left.
        list.scrollBy(0, -100000);
        // Makes up to five passes, each scanning the attached rows and then scrolling half a
        // height down. RecyclerView holds views only for rows on screen, so a lower row is found
        // only after scrolling.
        for (int scroll = 0; scroll < 5; scroll++, list.scrollBy(0, list.getHeight() / 2))
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView rowTitle = list.getChildAt(i).findViewById(android.R.id.title);
                // contentEquals compares the String to the title CharSequence by content, whatever
                // CharSequence type the title holds.
                if (rowTitle != null && title.contentEquals(rowTitle.getText())) {
                    list.getChildAt(i).performClick();
                    // Idles so the click's dialogs and preference writes land before returning.
                    ShadowLooper.idleMainLooper();
                    return;
                }
            }
        // Reached when five passes find no matching title.
        throw new AssertionError("no row " + title);
    }

    /** Language row → the list dialog → the entry named name. */
    static void pickLanguage(Settings settings, String name) {
        tap(settings, "Language");
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Looks up the index in the languages array and clicks that child of the dialog's list.
        // This expects the list to show entries in array order, with that entry among the attached
        // children.
        int index = Arrays.asList(settings.getResources().getStringArray(R.array.languages)).indexOf(name);
        list.performItemClick(list.getChildAt(index), index, index);
        ShadowLooper.idleMainLooper();
    }

    /** Back from Settings: its result goes to the main screen's launcher. */
    static MainActivity backToMain(Settings settings) {
        settings.onBackPressed();
        // Delivers the result code Settings set to MainActivity through its shadow, together with
        // the original Intent and no data.
        shadowOf(mainController.get()).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        return mainController.get();
    }

    static SharedPreferences prefs() {
        // This is the default preference store of the application, the one these tests expect
        // Settings to write.
        return PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @Test
    public void languagePickedInSettingsIsAppliedToTheMainScreenOnReturn() {
        Settings settings = openSettings();
        // The menu's Intent targets Settings, and the first visit leaves "en" stored.
        assertEquals(Settings.class.getName(), settingsIntent.getComponent().getClassName());
        assertEquals("en", prefs().getString("language", null));
        // Picking that entry stores "zh_tw".
        pickLanguage(settings, "繁體中文");
        assertEquals("zh_tw", prefs().getString("language", null));
        MainActivity before = mainController.get();
        MainActivity main = backToMain(settings);
        // On return the old instance is destroyed, and the controller's current instance carries
        // Locale.TAIWAN as its first locale.
        assertTrue(before.isDestroyed());
        assertEquals(Locale.TAIWAN, main.getResources().getConfiguration().getLocales().get(0));
        // the first visit of a later session keeps it
        MainActivity.ready = true;
        // A new openSettings builds a fresh MainActivity and Settings, and the stored language
        // must still read "zh_tw" on that first visit.
        openSettings();
        assertEquals("zh_tw", prefs().getString("language", null));
    }

    @Test
    public void switchesStartOffAndTheInternetSwitchOpensTheSourceLink() {
        Settings settings = openSettings();
        // This main-screen view's text carries a URLSpan. With the internet switch off, clicking
        // it shows a toast and no LinkMovementMethod is set.
        View sourceLink = mainController.get().findViewById(2131296514);
        assertTrue(((Spanned) ((TextView) sourceLink).getText()).getSpans(0, 1, URLSpan.class).length > 0);
        sourceLink.performClick();
        assertEquals(settings.getString(2131820920), ShadowToast.getTextOfLatestToast());
        assertFalse(((TextView) sourceLink).getMovementMethod() instanceof LinkMovementMethod);
        // Reading with a default of true proves each key is stored as false, not merely absent.
        for (String key : new String[] {"internet", "bluetooth", "sms"})
            assertFalse(key, prefs().getBoolean(key, true));
        // Each tap flips one switch, and afterwards all three keys must read true even with a
        // default of false.
        tap(settings, "Internet");
        tap(settings, "Bluetooth");
        tap(settings, "SMS");
        for (String key : new String[] {"internet", "bluetooth", "sms"})
            assertTrue(key, prefs().getBoolean(key, false));
        MainActivity main = backToMain(settings);
        // After returning with internet on, the same click shows no toast and the view gets a
        // LinkMovementMethod.
        ShadowToast.reset();
        main.findViewById(2131296514).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) main.findViewById(2131296514)).getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void descriptionOkClosesAndClearDataCancelsOrClears() {
        Settings settings = openSettings();
        tap(settings, "About");
        // descriptionDialog is a static field of Settings, so the test reaches it directly; its
        // okay button must close it.
        assertTrue(Settings.descriptionDialog.isShowing());
        Settings.descriptionDialog.findViewById(R.id.descriptionDialogOkayButton).performClick();
        assertFalse(Settings.descriptionDialog.isShowing());

        ActivityManager activityManager = settings.getSystemService(ActivityManager.class);
        tap(settings, "Clear data");
        // Cancel must close the dialog without clearing user data, which the ActivityManager
        // shadow records.
        Settings.clearDataDialog.findViewById(R.id.clearDataDialogCancelButton).performClick();
        assertFalse(Settings.clearDataDialog.isShowing());
        assertFalse(shadowOf(activityManager).isApplicationUserDataCleared());
        tap(settings, "Clear data");
        assertTrue(Settings.clearDataDialog.isShowing());
        // Only the okay button, on a reopened dialog, clears the data.
        Settings.clearDataDialog.findViewById(R.id.clearDataDialogOkayButton).performClick();
        assertTrue(shadowOf(activityManager).isApplicationUserDataCleared());
    }
}
