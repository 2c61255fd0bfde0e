// Stand-in for the Google UMP consent SDK's JavaScript bridge of the form web view (not available here)
package bridge;

public final class ConsentCallback {
}
