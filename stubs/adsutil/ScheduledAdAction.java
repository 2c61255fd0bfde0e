// Stand-in for a Google Mobile Ads internal scheduled action (not available here)
package adsutil;

public interface ScheduledAdAction {
    void perform();
}
