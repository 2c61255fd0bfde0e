// Stand-in for Google Mobile Ads' fallback ("no service") ad manager (not available here)
package adsclient;

public class AdManagerStub {
    public AdListenerProxy listener;
}
