// Stand-in for a Google Mobile Ads static helper holder (not available here)
package com.google.android.gms.internal.ads;

public final class Nd {
    public static final Ax b = new Ax();
}
