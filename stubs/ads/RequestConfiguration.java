// Stand-in for Google Mobile Ads' RequestConfiguration (not available here); -1 marks a tag as unset
package ads;

public final class RequestConfiguration {
    public int tagForChildDirectedTreatment = -1;
    public int tagForUnderAgeOfConsent = -1;
}
