// Stand-in for Google Mobile Ads' AdView (not available here): a plain view that keeps its settings and loads nothing
package N0;

import android.content.Context;
import android.view.View;

import ads.AdCallbackBase;

public final class i_2 extends View {
    public g_2 adSize;
    public String adUnitId;
    public AdCallbackBase adListener;
    public f_2 request;

    public i_2(Context context) {
        super(context);
    }

    public void setAdSize(g_2 adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdCallbackBase adListener) {
        this.adListener = adListener;
    }

    /** loadAd: no network here, so the request is only kept. */
    public void a(f_2 request) {
        this.request = request;
    }
}
