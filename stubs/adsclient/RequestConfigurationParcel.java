// Stand-in for Google Mobile Ads' request-configuration parcel (not available here)
package adsclient;

import ads.RequestConfiguration;

public final class RequestConfigurationParcel {
    public RequestConfigurationParcel(RequestConfiguration configuration) {
    }
}
