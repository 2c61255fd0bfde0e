// Stand-in for a Google Mobile Ads component holder whose field j the provider ll reads (not available here)
package com.google.android.gms.internal.ads;

public final class kl {
    public Object j;
}
