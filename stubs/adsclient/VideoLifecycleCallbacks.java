// Stand-in for Google Mobile Ads' IVideoLifecycleCallbacks (not available here)
package adsclient;

public interface VideoLifecycleCallbacks {
}
