// Stand-in for appcompat's ActionMenuPresenter: the overflow-menu call (Toolbar.showOverflowMenu serves it)
package app.tint;

public interface OverflowMenuPresenter {
    boolean showOverflowMenu();
}
