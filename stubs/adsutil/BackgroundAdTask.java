// Stand-in for a Google Mobile Ads internal background task (not available here)
package adsutil;

public interface BackgroundAdTask {
    void runTask();
}
