// Stand-in for the Google UMP consent SDK's OnConsentFormLoadFailureListener as its form loader holds it (not available here)
package ump;

import com.google.android.ump.FormError;

public interface FormLoadCallback {
    void onFormLoadFailure(FormError formError);
}
