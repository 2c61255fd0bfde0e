// Stand-in for the Dagger Provider/Lazy interface bundled in Google Mobile Ads (not available here)
package com.google.android.gms.internal.ads;

public interface Lazy {
    Object get();
}
