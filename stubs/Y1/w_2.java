// Stand-in for the Google UMP consent SDK's OnConsentInfoUpdateFailureListener as the app passes it: does nothing
package Y1;

public final class w_2 {
}
