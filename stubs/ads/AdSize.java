// Stand-in for Google Mobile Ads' AdSize (not available here)
package ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize INVALID = new AdSize(0, 0);

    public final int height;
    public boolean adaptive;

    public AdSize(int width, int height) {
        this.height = height;
    }
}
