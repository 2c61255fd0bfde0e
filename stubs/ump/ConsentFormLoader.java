// Stand-in for the Google UMP consent SDK's web-view form loader (not available here)
package ump;

import java.util.concurrent.atomic.AtomicReference;

public class ConsentFormLoader {
    public final AtomicReference<FormLoadCallback> pendingCallback = new AtomicReference<>();
}
