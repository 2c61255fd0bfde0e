// Stand-in for the Google UMP consent SDK's FormError factory (not available here)
package w1;

import com.google.android.ump.FormError;

public final class Q_2 {
    private final String message;
    private final int code;

    public Q_2(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public FormError a() {
        return new FormError(code, message);
    }
}
