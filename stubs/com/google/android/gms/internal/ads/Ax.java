// Stand-in for a Google Mobile Ads helper (not available here)
package com.google.android.gms.internal.ads;

public final class Ax {
}
