/*
 * Ad callback that overrides dismissal, show failure, click, impression and shown events with
 * empty bodies, so each of them is ignored.
 */
package app.algebra;

import ads.AdCallbackBase;
import ads.AdFailure;

public final class NoOpCallback extends AdCallbackBase
{
    @Override public void onAdDismissed() {}
    @Override public void onAdFailedToShow(AdFailure error) {}
    @Override public void onAdClicked() {}
    @Override public void onAdImpression() {}
    @Override public void onAdShown() {}
}
