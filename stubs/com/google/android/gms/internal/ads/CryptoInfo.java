// Stand-in for media3's CryptoInfo bundled in Google Mobile Ads (not available here)
package com.google.android.gms.internal.ads;

public final class CryptoInfo {
}
