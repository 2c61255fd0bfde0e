// Stand-in for the Google UMP consent SDK's form component (not available here)
package app.tint;

import w1.N_2;
import w1.c_2;
import w1.h_2;
import w1.k_2;

public final class G1_2 {
    public final c_2 root;
    public final N_2 l;

    public G1_2(c_2 root, k_2 form) {
        this.root = root;
        this.l = new N_2(new h_2(this));
    }
}
