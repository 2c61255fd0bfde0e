// Stand-in for media3's Buffer (flags holder) bundled in Google Mobile Ads (not available here)
package com.google.android.gms.internal.ads;

public class DecoderBuffer {
    public int flags;
}
