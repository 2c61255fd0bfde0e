// Stand-in for the Dagger AbstractMapFactory bundled in Google Mobile Ads (not available here)
package com.google.android.gms.internal.ads;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractMapFactory {
    public final Map contributingMap;

    public AbstractMapFactory(LinkedHashMap map) {
        this.contributingMap = Collections.unmodifiableMap(map);
    }
}
