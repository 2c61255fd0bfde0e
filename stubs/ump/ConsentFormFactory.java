// Stand-in for the Google UMP consent SDK's form loader (not available here): no web content; it builds the form
// around a plain host view and hands it to the success listener on the main thread
package ump;

import com.google.android.ump.UserMessagingPlatform;

public final class ConsentFormFactory {
    public final FormComponent component;

    public ConsentFormFactory(FormComponent component) {
        this.component = component;
    }

    public void load(UserMessagingPlatform.OnConsentFormLoadSuccessListener successListener,
            UserMessagingPlatform.OnConsentFormLoadFailureListener failureListener) {
        MainThread.handler.post(() -> successListener.onConsentFormLoadSuccess(new ConsentFormController(
                component.root.application, new ConsentFormHost(component.root.application))));
    }
}
