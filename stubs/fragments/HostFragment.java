// Stand-in for an AndroidX fragment's postponed-transition callback (Fragment.startPostponedEnterTransition)
package fragments;

public interface HostFragment {
    void refreshState();
}
