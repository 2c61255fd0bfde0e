// Stand-in for Google Mobile Ads' RequestConfiguration (not available here); -1 marks a tag as unset
package N0;

public final class p_2 {
    public int a = -1;
    public int b = -1;
}
