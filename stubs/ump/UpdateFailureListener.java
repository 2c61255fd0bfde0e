// Stand-in for the Google UMP consent SDK's OnConsentInfoUpdateFailureListener as the app passes it: does nothing
package ump;

public final class UpdateFailureListener {
}
