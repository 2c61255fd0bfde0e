// Stand-in for Room's InvalidationTracker.ObserverWrapper (package-private in room-runtime)
package roomdb;

public final class ObserverEntry {
}
