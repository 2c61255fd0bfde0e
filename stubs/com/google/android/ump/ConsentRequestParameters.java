// Stand-in for the Google UMP consent SDK's ConsentRequestParameters and its Builder (not available here)
package com.google.android.ump;

public final class ConsentRequestParameters {
    public ConsentRequestParameters() {
    }

    public ConsentRequestParameters(ConsentRequestParameters builder) {
    }
}
