// Stand-in for AndroidX core's AutoScrollHelper / ListViewAutoScrollHelper state (not public)
package scroll;

import android.view.View;
import android.widget.ListView;

public abstract class AutoScroller {
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;
    public final ScrollRamp ramp = new ScrollRamp();
    public View target;
    public ListView listView;

    public abstract boolean shouldAnimate();
}
