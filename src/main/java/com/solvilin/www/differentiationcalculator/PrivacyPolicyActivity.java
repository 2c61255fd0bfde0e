/*
 * Shows the privacy policy in a WebView, in the language saved in the "language" preference. The
 * page comes from the web when a network is found, and from bundled HTML assets otherwise. On
 * Android 10 and later a NetworkAvailabilityCallback is registered with a timeout, and its
 * available flag is read at once; older versions query the active network directly. A switch on
 * the language code picks the URL or asset, and onDestroy unregisters the callback if one was
 * stored.
 */
package com.solvilin.www.differentiationcalculator;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import app.algebra.LegalWebViewClient;
import app.algebra.NetworkAvailabilityCallback;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyPolicyActivity extends AppCompatActivity {

    public WebView webView;
    public String language;
    // The network request of onCreate, released at destroy.
    public NetworkAvailabilityCallback networkCallback;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        webView = findViewById(R.id.privacyPolicyHTML);
        // Set before any loadUrl, so the client already handles the first page loaded.
        webView.setWebViewClient(new LegalWebViewClient(this, 0));
        // Defaults to "en" when the preference is absent. Any code not listed in the switch also
        // ends in the English branch.
        language=PreferenceManager.getDefaultSharedPreferences(this).getString("language", "en");

        // Stays false unless a network is detected, which selects the bundled pages. On Android 10
        // and later it is true unless the request has already reported no network.
        boolean isInternetConnectionAvailable = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // requests a network without waiting for the answer: the callback reports "no network"
                // after timeoutMs at the latest, and then shows the bundled page
                NetworkAvailabilityCallback callback = new NetworkAvailabilityCallback(0, webView);
                ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
                // The three-argument requestNetwork takes a timeout in milliseconds; if no network
                // appears in time, the callback's onUnavailable is called.
                connectivityManager.requestNetwork(new NetworkRequest.Builder().build(), callback, callback.timeoutMs);
                // Stored only after requestNetwork returns normally, so onDestroy unregisters only
                // a callback that was actually registered.
                networkCallback = callback;
                // Read right after the request, so a network reported later does not change the
                // page chosen below.
                isInternetConnectionAvailable = callback.available;
            } catch (Exception e) {
                // After any failure it stays false, so the bundled page is shown after the
                // alert.
                Toast.makeText(this, R.string.Alert14, Toast.LENGTH_LONG).show();
            }
        } else {
            // getActiveNetworkInfo and NetworkInfo are deprecated from API 29, and this code uses
            // them only below it.
            ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                // A network that exists but is not connected counts as unavailable.
                if (activeNetwork != null && activeNetwork.isConnected()) isInternetConnectionAvailable = true;
            }
        }

        // language must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (language) {
            // Although default comes first, it runs only when no case matches, because Java
            // selects cases by value, not by position.
            default:
                if (isInternetConnectionAvailable) {
                    webView.loadUrl("https://privacy.example/diffcal/privacypolicy/en/");
                }
                else{
                    webView.loadUrl("file:///android_asset/privacy_policy.html");
                }
                break;
            case "ru":
                if (isInternetConnectionAvailable) {
                    webView.loadUrl("https://privacy.example/diffcal/privacypolicy/ru/");
                }
                else{
                    webView.loadUrl("file:///android_asset/privacy_policy_ru.html");
                }
                break;
            case "de":
                if (isInternetConnectionAvailable) {
                    webView.loadUrl("https://privacy.example/diffcal/privacypolicy/de/");
                }
                else{
                    webView.loadUrl("file:///android_asset/privacy_policy_de.html");
                }
                break;
            case "es":
                if (isInternetConnectionAvailable) {
                    webView.loadUrl("https://privacy.example/diffcal/privacypolicy/es/");
                }
                else{
                    webView.loadUrl("file:///android_asset/privacy_policy_es.html");
                }
                break;
            case "pt":
                if (isInternetConnectionAvailable) {
                    webView.loadUrl("https://privacy.example/diffcal/privacypolicy/pt/");
                }
                else{
                    webView.loadUrl("file:///android_asset/privacy_policy_pt.html");
                }
                break;
            case "uk":
                if (isInternetConnectionAvailable) {
                    webView.loadUrl("https://privacy.example/diffcal/privacypolicy/uk/");
                }
                else{
                    webView.loadUrl("file:///android_asset/privacy_policy_uk.html");
                }
                break;
            case "ko":
                if (isInternetConnectionAvailable) {
                    webView.loadUrl("https://privacy.example/diffcal/privacypolicy/ko/");
                }
                else{
                    webView.loadUrl("file:///android_asset/privacy_policy_ko.html");
                }
                break;
            // The online paths use zh-cn and zh-tw, while the asset names use zh and zh_tw.
            case "zh":
                if (isInternetConnectionAvailable) {
                    webView.loadUrl("https://privacy.example/diffcal/privacypolicy/zh-cn/");
                }
                else{
                    webView.loadUrl("file:///android_asset/privacy_policy_zh.html");
                }
                break;
            case "zh_tw":
                if (isInternetConnectionAvailable) {
                    webView.loadUrl("https://privacy.example/diffcal/privacypolicy/zh-tw/");
                }
                else{
                    webView.loadUrl("file:///android_asset/privacy_policy_zh_tw.html");
                }
                break;
            case "fr":
                if (isInternetConnectionAvailable) {
                    webView.loadUrl("https://privacy.example/diffcal/privacypolicy/fr/");
                }
                else{
                    webView.loadUrl("file:///android_asset/privacy_policy_fr.html");
                }
                break;
            case "it":
                if (isInternetConnectionAvailable) {
                    webView.loadUrl("https://privacy.example/diffcal/privacypolicy/it/");
                }
                else{
                    webView.loadUrl("file:///android_asset/privacy_policy_it.html");
                }
                break;
            case "ja":
                if (isInternetConnectionAvailable) {
                    webView.loadUrl("https://privacy.example/diffcal/privacypolicy/ja/");
                }
                else{
                    webView.loadUrl("file:///android_asset/privacy_policy_ja.html");
                }
                break;
            case "pl":
                if (isInternetConnectionAvailable) {
                    webView.loadUrl("https://privacy.example/diffcal/privacypolicy/pl/");
                }
                else{
                    webView.loadUrl("file:///android_asset/privacy_policy_pl.html");
                }
                break;
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Null below API 29 or after a failed request. Unregistering a callback that was never
        // registered would throw IllegalArgumentException, which this check avoids.
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        }
    }
}
