/*
 * Web view client that swaps in a bundled HTML page from the app assets when the online privacy
 * policy (mode 0) or terms and conditions page (any other mode) cannot be reached. Both
 * onReceivedError overloads run the default WebViewClient handling first and then pass the error
 * code to handleLoadError. NetworkAvailabilityCallback also calls handleLoadError directly with
 * ERROR_CONNECT when the system reports no network. handleLoadError casts host to the activity
 * type that matches mode and reads its language field to choose the file.
 */
package app.algebra;

import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvilin.www.differentiationcalculator.PrivacyPolicyActivity;
import com.solvilin.www.differentiationcalculator.TermsConditionsActivity;

import androidx.appcompat.app.AppCompatActivity;

public final class LegalWebViewClient extends WebViewClient {
    /**
     * 0 means the privacy policy pages; any other value means the terms and conditions pages.
     */
    public final int mode;
    /**
     * Must be a PrivacyPolicyActivity when mode is 0 and a TermsConditionsActivity otherwise, or
     * the cast in handleLoadError throws ClassCastException.
     */
    public final AppCompatActivity host;
    public LegalWebViewClient(AppCompatActivity host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    // When the online page cannot be reached, the bundled copy for the current language is shown instead.
    public void handleLoadError(WebView view, int errorCode, Uri requestUrl) {
        if (mode == 0) {
            // Only connection and host lookup failures trigger the fallback; other error codes
            // leave the page as it is.
            if (errorCode != ERROR_CONNECT && errorCode != ERROR_HOST_LOOKUP) return;
            // The cast happens here rather than in the constructor, so a mismatched host only
            // fails once a qualifying load error arrives.
            PrivacyPolicyActivity privacyPolicyActivity = (PrivacyPolicyActivity) this.host;
            // The language code must match a case exactly. For example, "pt" loads
            // privacy_policy_pt.html, an unlisted code such as "nl" gets the English page, and a
            // null language makes the string switch throw NullPointerException.
            switch (privacyPolicyActivity.language) {
                case "en":
                    view.loadUrl("file:///android_asset/privacy_policy.html");
                    break;
                case "pt":
                    view.loadUrl("file:///android_asset/privacy_policy_pt.html");
                    break;
                case "uk":
                    view.loadUrl("file:///android_asset/privacy_policy_uk.html");
                    break;
                case "ja":
                    view.loadUrl("file:///android_asset/privacy_policy_ja.html");
                    break;
                case "it":
                    view.loadUrl("file:///android_asset/privacy_policy_it.html");
                    break;
                case "fr":
                    view.loadUrl("file:///android_asset/privacy_policy_fr.html");
                    break;
                case "zh":
                    view.loadUrl("file:///android_asset/privacy_policy_zh.html");
                    break;
                case "es":
                    view.loadUrl("file:///android_asset/privacy_policy_es.html");
                    break;
                case "ko":
                    view.loadUrl("file:///android_asset/privacy_policy_ko.html");
                    break;
                case "pl":
                    view.loadUrl("file:///android_asset/privacy_policy_pl.html");
                    break;
                case "ru":
                    view.loadUrl("file:///android_asset/privacy_policy_ru.html");
                    break;
                case "de":
                    view.loadUrl("file:///android_asset/privacy_policy_de.html");
                    break;
                // zh_tw is matched as its own code and is not folded into zh.
                case "zh_tw":
                    view.loadUrl("file:///android_asset/privacy_policy_zh_tw.html");
                    break;
                default:
                    privacyPolicyActivity.webView.loadUrl("file:///android_asset/privacy_policy.html");
                    break;
            }
        } else {
            // Same filter as the privacy branch: any other error code keeps whatever the view
            // already shows.
            if (errorCode != ERROR_CONNECT && errorCode != ERROR_HOST_LOOKUP) return;
            TermsConditionsActivity termsConditionsActivity = (TermsConditionsActivity) this.host;
            // Same language table as above, with terms_and_conditions file names. For example,
            // "de" loads terms_and_conditions_de.html and an unlisted code loads
            // terms_and_conditions.html.
            switch (termsConditionsActivity.language) {
                case "en":
                    view.loadUrl("file:///android_asset/terms_and_conditions.html");
                    break;
                case "pt":
                    view.loadUrl("file:///android_asset/terms_and_conditions_pt.html");
                    break;
                case "uk":
                    view.loadUrl("file:///android_asset/terms_and_conditions_uk.html");
                    break;
                case "ja":
                    view.loadUrl("file:///android_asset/terms_and_conditions_ja.html");
                    break;
                case "it":
                    view.loadUrl("file:///android_asset/terms_and_conditions_it.html");
                    break;
                case "fr":
                    view.loadUrl("file:///android_asset/terms_and_conditions_fr.html");
                    break;
                case "zh":
                    view.loadUrl("file:///android_asset/terms_and_conditions_zh.html");
                    break;
                case "es":
                    view.loadUrl("file:///android_asset/terms_and_conditions_es.html");
                    break;
                case "ko":
                    view.loadUrl("file:///android_asset/terms_and_conditions_ko.html");
                    break;
                case "pl":
                    view.loadUrl("file:///android_asset/terms_and_conditions_pl.html");
                    break;
                case "ru":
                    view.loadUrl("file:///android_asset/terms_and_conditions_ru.html");
                    break;
                case "de":
                    view.loadUrl("file:///android_asset/terms_and_conditions_de.html");
                    break;
                case "zh_tw":
                    view.loadUrl("file:///android_asset/terms_and_conditions_zh_tw.html");
                    break;
                default:
                    termsConditionsActivity.webView.loadUrl("file:///android_asset/terms_and_conditions.html");
                    break;
            }
        }
    }

    /**
     * Newer form of the callback, which carries a request and an error object. The code is read
     * from the error and handed to handleLoadError with the request URL, so mode only matters
     * inside that method.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (mode == 0) {
            super.onReceivedError(view, request, error);
            Uri requestUrl = request.getUrl();
            int errorCode = error.getErrorCode();
            handleLoadError(view, errorCode, requestUrl);
        } else {
            super.onReceivedError(view, request, error);
            Uri requestUrl = request.getUrl();
            int errorCode = error.getErrorCode();
            handleLoadError(view, errorCode, requestUrl);
        }
    }

    /**
     * Older, deprecated form of the callback, which gives the code and URL directly. failingUrl is
     * parsed into a Uri so that both forms reach handleLoadError with the same kind of arguments.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mode == 0) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Uri requestUrl = Uri.parse(failingUrl);
            handleLoadError(view, errorCode, requestUrl);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Uri requestUrl = Uri.parse(failingUrl);
            handleLoadError(view, errorCode, requestUrl);
        }
    }
}
