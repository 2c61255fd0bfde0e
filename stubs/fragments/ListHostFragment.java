// Stand-in for the list fragment whose focus runnable requests focus on its list (PreferenceFragmentCompat.mList)
package fragments;

import android.view.ViewGroup;

public abstract class ListHostFragment {
    public ViewGroup listView;
}
