// Stand-in for Google Mobile Ads' init-thread flags (not available here): both off, so initialisation runs on the calling thread
package com.google.android.gms.internal.ads;

public final class A7 {
    public static final A7 a = new A7();
    public static final A7 b = new A7();

    public Object l() {
        return Boolean.FALSE;
    }
}
