// Stand-in for media3's DecoderInputBuffer.InsufficientCapacityException bundled in Google Mobile Ads (not available here)
package com.google.android.gms.internal.ads;

public final class InsufficientCapacityException extends IllegalStateException {
    public InsufficientCapacityException(int currentCapacity, int requiredCapacity) {
        super("Buffer too small (" + currentCapacity + " < " + requiredCapacity + ")");
    }
}
