// Stand-in for AndroidX customview's ViewDragHelper (its setDragState is not public)
package drag;

public interface DragHelper {
    void setDragState(int state);

    boolean continueSettling();
}
