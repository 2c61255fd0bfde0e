package app.algebra;

import android.app.Activity;
import android.widget.TextView;

import com.solvilin.www.differentiationcalculator.R;

/**
 * Shows the result screen after a Bluetooth send. Posted to the main handler, since it changes
 * views. A failed send shows the failure text; a successful one keeps the layout's own text.
 */
public final class ResultTask implements Runnable {
    public final BluetoothTransfer state;
    public final boolean failed;
    public final int kind;

    public ResultTask(BluetoothTransfer state, boolean failed, int kind) {
        this.state = state;
        this.failed = failed;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Activity activity = state.activity;
        activity.setContentView(R.layout.recieved);
        if (failed)
            ((TextView) activity.findViewById(R.id.message)).setText(R.string.b_send_failed);
        activity.findViewById(R.id.ok_button).setOnClickListener(new FinishClickListener(state, kind));
    }
}
