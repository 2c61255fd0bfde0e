package com.google.android.gms.internal.ads;

import java.util.LinkedHashMap;

/**
 * Adds no state of its own; the map is passed straight to eI.
 */
public final class lI extends eI implements dI {
    public lI(LinkedHashMap linkedHashMap) {
        super(linkedHashMap);
    }

    @Override
    public final Object g() {
        return a;
    }
}
