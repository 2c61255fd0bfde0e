// Stand-in for Google Mobile Ads' IVideoController delegate (not available here)
package U0;

public interface z0_2 {
    B0_2 b();

    void y3(B0_2 callbacks);
}
