// Stand-in for AndroidX activity's ComponentActivity back-press fallback (Activity.onBackPressed behind the dispatcher)
package activity;

import android.app.Activity;

public class HostActivity extends Activity {
    public static void performBackPressed(HostActivity activity) {
        activity.superOnBackPressed();
    }

    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
