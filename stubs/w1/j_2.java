// Stand-in for the Google UMP consent SDK's consent-form loader (not available here)
package w1;

import java.util.concurrent.atomic.AtomicReference;

public final class j_2 {
    public final N_2 a;
    public final AtomicReference<k_2> b;

    public j_2(N_2 a, AtomicReference<k_2> b) {
        this.a = a;
        this.b = b;
    }
}
