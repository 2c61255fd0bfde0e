// Stand-in for Google Mobile Ads' logger (writes to android.util.Log)
package com.google.android.gms.internal.ads;

import android.util.Log;

/**
 * Logs through android.util.Log under one tag; e and i both log as warnings.
 */
public final class Qd {
    private static final String TAG = "Ads";

    public static void b(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message, Throwable t) {
        Log.w(TAG, message, t);
    }

    public static void h(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    public static void i(String message, Throwable t) {
        Log.w(TAG, message, t);
    }
}
