// Stand-in for the Dagger Provider interface bundled in Google Mobile Ads (not available here)
package com.google.android.gms.internal.ads;

public interface Provider {
    Object get();
}
