// Stand-in for the Google Mobile Ads component that the provider ll hands out (not available here)
package U0;

public interface x_2 {
}
