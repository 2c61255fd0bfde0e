// Stand-in for Google Mobile Ads' AdError (not available here)
package ads;

public final class AdFailure {
    public final int code;
    public final String message;

    public AdFailure(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
