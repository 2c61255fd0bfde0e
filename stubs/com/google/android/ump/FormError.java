// Stand-in for the Google UMP consent SDK's FormError (not available here)
package com.google.android.ump;

public final class FormError {
    public FormError(int errorCode, String message) {
    }
}
