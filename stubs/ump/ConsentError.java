// Stand-in for the Google UMP consent SDK's FormError factory (not available here)
package ump;

import com.google.android.ump.FormError;

public final class ConsentError {
    private final String message;
    private final int code;

    public ConsentError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public FormError build() {
        return new FormError(code, message);
    }
}
