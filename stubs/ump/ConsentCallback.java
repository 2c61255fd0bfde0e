// Stand-in for the Google UMP consent SDK's JavaScript bridge of the form web view (not available here)
package ump;

public final class ConsentCallback {
}
