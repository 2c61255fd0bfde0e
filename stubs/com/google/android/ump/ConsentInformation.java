// Stand-in for the Google UMP consent SDK's ConsentInformation listener types (not available here)
package com.google.android.ump;

public interface ConsentInformation {
    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }
}
