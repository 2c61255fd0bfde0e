package com.google.android.gms.internal.ads;

import java.util.LinkedHashMap;

/**
 * Adds no state of its own; the map is passed straight to AbstractMapFactory.
 */
public final class MapProviderFactory extends AbstractMapFactory implements Lazy {
    public MapProviderFactory(LinkedHashMap linkedHashMap) {
        super(linkedHashMap);
    }

    @Override
    public final Object get() {
        return contributingMap;
    }
}
