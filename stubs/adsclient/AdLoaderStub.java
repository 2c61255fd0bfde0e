// Stand-in for Google Mobile Ads' fallback ("no service") ad loader (not available here)
package adsclient;

public class AdLoaderStub {
    public final AdManagerStub owner;

    public AdLoaderStub(AdManagerStub owner) {
        this.owner = owner;
    }
}
