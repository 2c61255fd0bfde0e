// Stand-in for Google Mobile Ads' flag reader (not available here): a flag reads as its default value
package adsclient;

public final class FlagRegistry {
    public static final FlagRegistry instance = new FlagRegistry();

    public final Reader reader = new Reader();

    public static final class Reader {
        public Object read(Object flag) {
            return flag;
        }
    }
}
