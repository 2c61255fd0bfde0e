// Stand-in for Google Mobile Ads' AdSize (not available here)
package N0;

public final class g_2 {
    public static final g_2 i = new g_2(320, 50);
    public static final g_2 k = new g_2(0, 0);

    public final int height;
    public boolean d;

    public g_2(int width, int height) {
        this.height = height;
    }
}
