// Stand-in for Google Mobile Ads' flag registry (not available here): the background-init flag is off
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class b7 {
    public static final Object w9 = Boolean.FALSE;

    /** The real call loads flag values for the context; the defaults stand here. */
    public static void a(Context context) {
    }
}
