// Stand-in for a Google Mobile Ads internal deferred task (not available here)
package adstasks;

public interface DeferredAdTask {
    void execute();
}
