// Stand-in for AndroidX fragment's FragmentManager.execPendingActions (not public)
package fragments;

public interface FragmentController {
    void executePending();
}
