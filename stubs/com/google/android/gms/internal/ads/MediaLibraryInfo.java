// Stand-in for media3's MediaLibraryInfo module registry bundled in Google Mobile Ads (not available here)
package com.google.android.gms.internal.ads;

import java.util.HashSet;

public final class MediaLibraryInfo {
    private static final HashSet<String> modules = new HashSet<>();

    public static synchronized void registerModule(String name) {
        modules.add(name);
    }
}
