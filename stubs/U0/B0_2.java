// Stand-in for Google Mobile Ads' IVideoLifecycleCallbacks (not available here)
package U0;

public interface B0_2 {
}
