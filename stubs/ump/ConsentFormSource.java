// Stand-in for the Google UMP consent SDK's consent-form loader (not available here)
package ump;

import java.util.concurrent.atomic.AtomicReference;

public final class ConsentFormSource {
    public final Provider builderProvider;
    public final AtomicReference<ConsentFormConfig> formRef;

    public ConsentFormSource(Provider builderProvider, AtomicReference<ConsentFormConfig> formRef) {
        this.builderProvider = builderProvider;
        this.formRef = formRef;
    }
}
