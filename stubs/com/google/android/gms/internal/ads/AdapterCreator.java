// Stand-in for Google Mobile Ads' adapter creator (not available here)
package com.google.android.gms.internal.ads;

public final class AdapterCreator {
}
