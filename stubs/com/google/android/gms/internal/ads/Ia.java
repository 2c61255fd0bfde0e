// Stand-in for Google Mobile Ads' video metadata source read by the video controller (not available here)
package com.google.android.gms.internal.ads;

public interface Ia {
    float j();

    float e();
}
