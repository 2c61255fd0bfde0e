/*
 * Replaces the activity's screen with the result layout, choosing the message by mode, and sets
 * the OK button to a FinishClickListener that closes the activity. Each run reads state.activity,
 * and some modes also read state.header or state.progress, so those fields must be set before run
 * is called. Android views must be changed on their UI thread, so this task has to run there.
 */
package app.algebra;

import android.app.Activity;
import android.widget.TextView;

import com.solvilin.www.differentiationcalculator.R;

public final class StepViewTask implements Runnable {
    public final int mode;
    public final BluetoothTransfer state;

    public StepViewTask(BluetoothTransfer state,int mode) {

        this.mode = mode;
        this.state = state;

    }

    @Override
    public final void run() {
        // Modes 0 and any value outside 0-4 show the same failure text. Modes 2 and 4 (an image
        // sent, a file received) keep the layout's own text.
        switch (mode) {
            case 0:
                Activity activity=state.activity;
                // setContentView comes before findViewById so that message and ok_button are
                // looked up in the newly set layout.
                activity.setContentView(R.layout.recieved);
                TextView textview=activity.findViewById(R.id.message);
                textview.setText(R.string.b_send_failed);
                // The listener mode differs from case to case, but every FinishClickListener mode
                // finishes the activity.
                activity.findViewById(R.id.ok_button).setOnClickListener(new FinishClickListener(state, 1));
                break;
            case 1:
                activity=state.activity;
                activity.setContentView(R.layout.recieved);
                textview=activity.findViewById(R.id.message);
                // Header entry 1 is appended on a new line after the not-finished text. Header
                // needs at least two entries, or indexing throws.
                textview.setText(activity.getString(R.string.not_finished) + '\n' + state.header[1]);
                activity.findViewById(R.id.ok_button).setOnClickListener(new FinishClickListener(state, 4));
                break;
            case 2:
                activity=state.activity;
                activity.setContentView(R.layout.recieved);
                activity.findViewById(R.id.ok_button).setOnClickListener(new FinishClickListener(state,5));
                break;
            case 3:
                activity=state.activity;
                activity.setContentView(R.layout.recieved);
                textview=activity.findViewById(R.id.message);
                // The message reads as failure text, a space, the reason label, a colon and
                // newline, then header entry 2. Header therefore needs at least three entries.
                textview.setText(activity.getResources().getString(R.string.b_send_failed) + " "
                        + activity.getResources().getString(R.string.reason) + ":\n" + state.header[2]);
                activity.findViewById(R.id.ok_button).setOnClickListener(new FinishClickListener(state,7));
                break;
            case 4:
                // The bar held in state is filled to 100 before the layout swap, not a bar looked
                // up in the new layout.
                state.progress.setProgress(100);
                activity=state.activity;
                activity.setContentView(R.layout.recieved);
                activity.findViewById(R.id.ok_button).setOnClickListener(new FinishClickListener(state,8));
                break;
            default:
                activity=state.activity;
                activity.setContentView(R.layout.recieved);
                textview=activity.findViewById(R.id.message);
                textview.setText(R.string.b_send_failed);
                activity.findViewById(R.id.ok_button).setOnClickListener(new FinishClickListener(state,3));
                break;
        }
    }
}
