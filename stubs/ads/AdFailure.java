// Stand-in for Google Mobile Ads' AdError (not available here)
package ads;

public final class AdFailure {
}
