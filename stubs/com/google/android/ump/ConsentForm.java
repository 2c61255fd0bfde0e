// Stand-in for the Google UMP consent SDK's ConsentForm (not available here)
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
