// Stand-in for Google Mobile Ads' OnInitializationCompleteListener (not available here)
package ads;

import java.util.List;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(List adapterStatuses);
}
