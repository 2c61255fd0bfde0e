// Stand-in for media3's DecoderInputBuffer.InsufficientCapacityException bundled in Google Mobile Ads (not available here)
package com.google.android.gms.internal.ads;

public final class HI extends IllegalStateException {
    public HI(int currentCapacity, int requiredCapacity) {
        super("Buffer too small (" + currentCapacity + " < " + requiredCapacity + ")");
    }
}
