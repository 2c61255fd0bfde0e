// Stand-in for AndroidX core's ListViewCompat (delegates to it)
package scroll;

import android.widget.ListView;

import androidx.core.widget.ListViewCompat;

public final class ListScroll {
    public static void scrollListBy(ListView listView, int y) {
        ListViewCompat.scrollListBy(listView, y);
    }
}
