// Stand-in for the Google UMP consent SDK's consent-form configuration (not available here)
package w1;

public final class k_2 {
}
