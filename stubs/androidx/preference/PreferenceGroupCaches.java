// Stand-in for PreferenceGroup's clear-recycle-cache runnable: clears its package-private mIdRecycleCache (no public API)
package androidx.preference;

public final class PreferenceGroupCaches {
    public static void clear(PreferenceGroup group) {
        group.mIdRecycleCache.clear();
    }
}
