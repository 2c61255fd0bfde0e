// Stand-in for media3's Format bundled in Google Mobile Ads (not available here)
package com.google.android.gms.internal.ads;

public final class Format {
}
