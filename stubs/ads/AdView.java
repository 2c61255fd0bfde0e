// Stand-in for Google Mobile Ads' AdView (not available here): a plain view that keeps its settings and loads nothing
package ads;

import android.content.Context;
import android.view.View;

public final class AdView extends View {
    public AdSize adSize;
    public String adUnitId;
    public AdCallbackBase adListener;
    public AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdCallbackBase adListener) {
        this.adListener = adListener;
    }

    /** No network here, so the request is only kept. */
    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
