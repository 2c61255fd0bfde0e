// Stand-in for Google Mobile Ads' request-configuration parcel (not available here)
package U0;

import N0.p_2;

public final class W0_2 {
    public W0_2(p_2 configuration) {
    }
}
