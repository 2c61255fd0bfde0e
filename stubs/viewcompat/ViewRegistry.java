// Stand-in for AndroidX core's ViewCompat view-animator map (private)
package viewcompat;

import java.util.WeakHashMap;

public final class ViewRegistry {
    public static final WeakHashMap animatorMap = new WeakHashMap();
}
