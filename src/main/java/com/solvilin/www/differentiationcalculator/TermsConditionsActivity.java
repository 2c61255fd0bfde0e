/*
 * Shows the terms and conditions in a WebView, picking a hosted page or a bundled asset from the
 * language preference and the network state. Below API 29 the state is read at once from the
 * active network. From API 29 a NetworkAvailabilityCallback is registered with a timeout, kept in
 * networkCallback so onDestroy can unregister it, and its available flag is read straight away.
 * The language then selects one of twelve URL pairs, with English as the fallback, and the page is
 * loaded once.
 */
package com.solvilin.www.differentiationcalculator;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import app.algebra.NetworkAvailabilityCallback;
import app.algebra.LegalWebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class TermsConditionsActivity extends AppCompatActivity
{
    public WebView webView;
    /**
     * Read from the default shared preferences under the key "language", falling back to "en" when
     * the key is absent.
     */
    public String language;
    // The network request of onCreate, released at destroy.
    public NetworkAvailabilityCallback networkCallback;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        webView = findViewById(R.id.web_view);
        // The 1 here matches the index the settings screen gives its terms preference.
        webView.setWebViewClient(new LegalWebViewClient(this, 1));
        language = PreferenceManager.getDefaultSharedPreferences(this).getString("language", "en");
        // Starts false, so every path that cannot confirm a connection loads the bundled asset.
        boolean isInternetConnectionAvailable = false;
        // VERSION_CODES.Q is API 29.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null manager leaves the flag false, so the bundled asset is loaded.
            if (connectivityManager != null)
            {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // A null NetworkInfo means there is no default network.
                if (null != activeNetworkInfo && activeNetworkInfo.isConnected()) isInternetConnectionAvailable = true;
            }
        }
        else
        {
            try {
                // Request a network without waiting for the answer: the callback reports "no network"
                // after timeoutMs at the latest, and then shows the bundled asset
                NetworkAvailabilityCallback callback = new NetworkAvailabilityCallback(1, webView);
                ConnectivityManager connectivityManager;
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                connectivityManager.requestNetwork(new NetworkRequest.Builder().build(), callback, callback.timeoutMs);
                // Stored only after requestNetwork returns, so if it throws the field stays null
                // and onDestroy skips unregistering.
                networkCallback = callback;
                // The URL below uses the flag's value at this moment; any later change reaches the
                // WebView only through the callback.
                isInternetConnectionAvailable = callback.available;
            } catch (Exception e) {
                // On any exception the flag stays false, so the bundled asset still loads after
                // the toast.
                Toast.makeText(this, R.string.cannotGetNetworkStatus, Toast.LENGTH_LONG).show();
            }
        }
        String url;
        // String switch compares with equals. "zh" maps to the zh-cn page online, and "zh_tw" maps
        // to zh-tw online and to the _zh_tw asset offline. Any other value, including "en", falls
        // to default, whose asset name has no language suffix.
        switch (this.language)
        {
            case "de":
                url = isInternetConnectionAvailable ? "https://pages.example/diffcal/termsandconditions/de/index.html" : "file:///android_asset/terms_and_conditions_de.html";
                break;
            case "es":
                url = isInternetConnectionAvailable ? "https://pages.example/diffcal/termsandconditions/es/index.html" : "file:///android_asset/terms_and_conditions_es.html";
                break;
            case "fr":
                url = isInternetConnectionAvailable ? "https://pages.example/diffcal/termsandconditions/fr/index.html" : "file:///android_asset/terms_and_conditions_fr.html";
                break;
            case "it":
                url = isInternetConnectionAvailable ? "https://pages.example/diffcal/termsandconditions/it/index.html" : "file:///android_asset/terms_and_conditions_it.html";
                break;
            case "ja":
                url = isInternetConnectionAvailable ? "https://pages.example/diffcal/termsandconditions/ja/index.html" : "file:///android_asset/terms_and_conditions_ja.html";
                break;
            case "ko":
                url = isInternetConnectionAvailable ? "https://pages.example/diffcal/termsandconditions/ko/index.html" : "file:///android_asset/terms_and_conditions_ko.html";
                break;
            case "pl":
                url = isInternetConnectionAvailable ? "https://pages.example/diffcal/termsandconditions/pl/index.html" : "file:///android_asset/terms_and_conditions_pl.html";
                break;
            case "pt":
                url = isInternetConnectionAvailable ? "https://pages.example/diffcal/termsandconditions/pt/index.html" : "file:///android_asset/terms_and_conditions_pt.html";
                break;
            case "ru":
                url = isInternetConnectionAvailable ? "https://pages.example/diffcal/termsandconditions/ru/index.html" : "file:///android_asset/terms_and_conditions_ru.html";
                break;
            case "uk":
                url = isInternetConnectionAvailable ? "https://pages.example/diffcal/termsandconditions/uk/index.html" : "file:///android_asset/terms_and_conditions_uk.html";
                break;
            case "zh":
                url = isInternetConnectionAvailable ? "https://pages.example/diffcal/termsandconditions/zh-cn/index.html" : "file:///android_asset/terms_and_conditions_zh.html";
                break;
            case "zh_tw":
                url = isInternetConnectionAvailable ? "https://pages.example/diffcal/termsandconditions/zh-tw/index.html" : "file:///android_asset/terms_and_conditions_zh_tw.html";
                break;
            default:
                url = isInternetConnectionAvailable ? "https://pages.example/diffcal/termsandconditions/en/index.html" : "file:///android_asset/terms_and_conditions.html";
        }
        webView.loadUrl(url);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Null below API 29 or when the request threw; otherwise unregistering releases the
        // request made in onCreate.
        if (networkCallback != null)
        {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        }
    }
}
