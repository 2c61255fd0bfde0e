// Stand-in for Google Mobile Ads' ad listener, with the event names the app's NoOpCallback overrides (not available here)
package ads;

public abstract class AdCallbackBase {
    public void onAdDismissed() {
    }

    public void onAdFailedToShow(AdFailure error) {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdShown() {
    }
}
