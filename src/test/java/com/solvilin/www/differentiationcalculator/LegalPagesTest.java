/*
 * Covers which page the privacy policy and terms screens load: the site page for the stored
 * language when a network is expected, and the bundled asset file when the connectivity check or
 * the load fails. reportNoNetwork gives every pending network callback the system's no-network
 * answer from a separate thread, then idles the main looper so the screens' posted reaction runs.
 * fallback imitates a failed load by calling the screen's own WebViewClient and reads the URL it
 * loads next. asset opens that file, proving it exists and letting tests check its title.
 */
package com.solvilin.www.differentiationcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Privacy policy and terms: the page of the stored language, online its site page, offline the bundled asset. */
@RunWith(RobolectricTestRunner.class)
public class LegalPagesTest {

    @Before
    public void reset() {
        MainActivity.ready = true;
    }

    /** The system's answer to the pending network requests when there is no network: onUnavailable from its own thread, then the request ends. */
    static void reportNoNetwork() throws Exception {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The callbacks run off the main thread, as the platform delivers them; join waits for all
        // of them before the main looper is idled, so anything they post is already queued.
        Thread system = new Thread(() -> {
            // Iterates over a copy, because unregistering a callback changes the manager's list
            // during the loop.
            for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(manager).getNetworkCallbacks())) {
                callback.onUnavailable();
                manager.unregisterNetworkCallback(callback);
            }
        });
        system.start();
        system.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen while the system reports no network (its answer comes after the request's timeout, once the screen is up). */
    static <T extends Activity> T startOffline(Class<T> screen, Intent intent) throws Exception {
        T started = Robolectric.buildActivity(screen, intent).setup().get();
        reportNoNetwork();
        return started;
    }

    static String loaded(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    static String asset(String url) throws Exception {
        // Strips the android_asset URL prefix to get the asset path; a missing file throws and
        // fails the test, and the stream is closed either way.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(url.substring("file:///android_asset/".length()))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The bundled page reloaded by the screen's web client after a failed connection. */
    static String fallback(WebView webView) {
        return fallback(webView, WebViewClient.ERROR_CONNECT);
    }

    /** The page reloaded by the screen's web client after a load failing with errorCode. */
    static String fallback(WebView webView, int errorCode) {
        // Loading a blank page first means the URL read afterwards is only the one the client
        // loads in response to the error; if it loads nothing, "about:blank" is returned.
        webView.loadUrl("about:blank");
        // The failing URL is arbitrary; only the error code matters to the client.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, errorCode, "", "https://example/");
        return loaded(webView);
    }

    @Test
    public void settingsOpensPrivacyAndTermsWithTheBundledPageOfTheChosenLanguageOffline() throws Exception {
        Settings settings = SettingsTest.openSettings();
        // The language is picked in Settings before the page is opened, so the screen reads the
        // newly stored choice.
        SettingsTest.pickLanguage(settings, "Deutsch");
        SettingsTest.tap(settings, "Privacy policy");
        PrivacyPolicyActivity privacy = startOffline(PrivacyPolicyActivity.class, shadowOf(settings).getNextStartedActivity());
        assertEquals("file:///android_asset/privacy_policy_de.html", loaded(privacy.webView));
        assertTrue(asset(loaded(privacy.webView)).contains("<title>Datenschutz"));

        SettingsTest.pickLanguage(settings, "繁體中文");
        SettingsTest.tap(settings, "Terms of use");
        TermsConditionsActivity terms = startOffline(TermsConditionsActivity.class, shadowOf(settings).getNextStartedActivity());
        assertEquals("file:///android_asset/terms_and_conditions_zh_tw.html", loaded(terms.webView));
    }

    @Test
    public void everyLanguageSettingsStoresNamesItsOwnBundledPages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // No connectivity service: the status check fails, the screen says so and goes offline.
        shadowOf((android.app.Application) app).removeSystemService(Context.CONNECTIVITY_SERVICE);
        for (String code : app.getResources().getStringArray(R.array.language_codes)) {
            SettingsTest.prefs().edit().putString("language", code).commit();
            // English pages have no suffix; any other code adds "_" and the code, so "pl" names
            // privacy_policy_pl.html.
            String suffix = code.equals("en") ? "" : "_" + code;
            PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
            assertEquals(app.getString(R.string.Alert14), ShadowToast.getTextOfLatestToast());
            assertEquals("file:///android_asset/privacy_policy" + suffix + ".html", loaded(privacy.webView));
            // A connection error on the offline page reloads that same asset rather than switching
            // to another page.
            assertEquals(loaded(privacy.webView), fallback(privacy.webView));
            assertTrue(code, asset(loaded(privacy.webView)).contains("<title>"));
            TermsConditionsActivity terms = Robolectric.buildActivity(TermsConditionsActivity.class).setup().get();
            assertEquals("file:///android_asset/terms_and_conditions" + suffix + ".html", loaded(terms.webView));
            assertEquals(loaded(terms.webView), fallback(terms.webView));
            assertTrue(code, asset(loaded(terms.webView)).contains("<title>"));
        }
    }

    @Test
    public void onlineTheSitePageIsShownAndAFailedConnectionFallsBackToTheAsset() {
        SettingsTest.prefs().edit().putString("language", "zh").commit();
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        // The stored code "zh" maps to the site's "zh-cn" path online, while its asset keeps the
        // plain "_zh" suffix.
        assertEquals("https://privacy.example/diffcal/privacypolicy/zh-cn/", loaded(privacy.webView));
        assertEquals("file:///android_asset/privacy_policy_zh.html", fallback(privacy.webView));
        TermsConditionsActivity terms = Robolectric.buildActivity(TermsConditionsActivity.class).setup().get();
        assertEquals("https://pages.example/diffcal/termsandconditions/zh-cn/index.html", loaded(terms.webView));
        assertEquals("file:///android_asset/terms_and_conditions_zh.html", fallback(terms.webView));
    }

    @Test
    public void withoutANetworkTheSiteHostIsNotFoundAndTheBundledPageIsShown() {
        SettingsTest.prefs().edit().putString("language", "pl").commit();
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        // A failed host lookup falls back to the bundled page just as a failed connection does.
        assertEquals("file:///android_asset/privacy_policy_pl.html", fallback(privacy.webView, WebViewClient.ERROR_HOST_LOOKUP));
        TermsConditionsActivity terms = Robolectric.buildActivity(TermsConditionsActivity.class).setup().get();
        assertEquals("file:///android_asset/terms_and_conditions_pl.html", fallback(terms.webView, WebViewClient.ERROR_HOST_LOOKUP));
    }

    @Test
    public void theScreensShowAPageBeforeTheNetworkAnswerAndTurnToTheBundledOneWhenItFindsNone() throws Exception {
        SettingsTest.prefs().edit().putString("language", "it").commit();
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        TermsConditionsActivity terms = Robolectric.buildActivity(TermsConditionsActivity.class).setup().get();
        // Before any network answer arrives, both screens already show their site pages; the
        // no-network report then switches each of them to its asset.
        assertEquals("https://privacy.example/diffcal/privacypolicy/it/", loaded(privacy.webView));
        assertEquals("https://pages.example/diffcal/termsandconditions/it/index.html", loaded(terms.webView));
        reportNoNetwork();
        assertEquals("file:///android_asset/privacy_policy_it.html", loaded(privacy.webView));
        assertEquals("file:///android_asset/terms_and_conditions_it.html", loaded(terms.webView));
    }
}
