// Stand-in for media3's MediaLibraryInfo module registry bundled in Google Mobile Ads (not available here)
package com.google.android.gms.internal.ads;

import java.util.HashSet;

public final class sb {
    private static final HashSet<String> modules = new HashSet<>();

    public static synchronized void a(String name) {
        modules.add(name);
    }
}
