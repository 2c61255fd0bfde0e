// Stand-in for Google Mobile Ads' flag reader (not available here): a flag reads as its default value
package U0;

public final class r_2 {
    public static final r_2 d = new r_2();

    public final Reader c = new Reader();

    public static final class Reader {
        public Object a(Object flag) {
            return flag;
        }
    }
}
