// Stand-in for the Google UMP consent SDK's form loader (not available here): no web content; it builds the form
// around a plain host view and hands it to the success listener on the main thread
package w1;

import app.tint.G1_2;

import com.google.android.ump.UserMessagingPlatform;

import ump.ConsentFormController;
import ump.ConsentFormHost;

public final class h_2 {
    public final G1_2 component;

    public h_2(G1_2 component) {
        this.component = component;
    }

    public void a(UserMessagingPlatform.OnConsentFormLoadSuccessListener successListener,
            UserMessagingPlatform.OnConsentFormLoadFailureListener failureListener) {
        w_2.a.post(() -> successListener.onConsentFormLoadSuccess(new ConsentFormController(component.root.application,
                new ConsentFormHost(component.root.application))));
    }
}
