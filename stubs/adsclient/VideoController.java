// Stand-in for Google Mobile Ads' IVideoController delegate (not available here)
package adsclient;

public interface VideoController {
    VideoLifecycleCallbacks b();

    void y3(VideoLifecycleCallbacks callbacks);
}
