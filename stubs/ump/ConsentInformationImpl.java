// Stand-in for the Google UMP consent SDK's ConsentInformation (not available here): no network; the status stays
// NOT_REQUIRED (1) and no form is available until a test sets status / consentStore.formRef itself
package ump;

import java.util.concurrent.atomic.AtomicReference;

public final class ConsentInformationImpl {
    public final Object lock = new Object();
    public boolean updateRequested;
    public final ConsentInfoUpdater updater = new ConsentInfoUpdater();
    public final ConsentStore consentStore = new ConsentStore();
    /** 0 UNKNOWN, 1 NOT_REQUIRED, 2 REQUIRED, 3 OBTAINED */
    public volatile int status = 1;

    public int getConsentStatus() {
        return status;
    }

    /** The form configuration, when a form is available. */
    public static final class ConsentStore {
        public final AtomicReference<ConsentFormConfig> formRef = new AtomicReference<>();
    }
}
