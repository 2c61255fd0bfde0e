/*
 * Shows the result layout with caller-supplied text in its message view and sets the OK button to
 * close the activity through FinishClickListener. Mode 0 and every other value behave alike apart
 * from the listener mode passed on, which does not change what the click does.
 */
package app.algebra;

import android.app.Activity;
import android.widget.TextView;

import com.solvilin.www.differentiationcalculator.R;

public final class TextUpdateTask implements Runnable {
    public final int mode;
    public final BluetoothTransfer state;
    public final String text;

    public TextUpdateTask(BluetoothTransfer state,String text,int mode) {

        this.mode = mode;
        this.state = state;
        this.text = text;

    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Activity activity=state.activity;
                // The layout is set first so that the lookups below find message and ok_button in
                // it.
                activity.setContentView(R.layout.recieved);
                TextView textview=activity.findViewById(R.id.message);
                textview.setText(text);
                activity.findViewById(R.id.ok_button).setOnClickListener(new FinishClickListener(state,0));
                break;
            default:
                activity=state.activity;
                activity.setContentView(R.layout.recieved);
                textview=activity.findViewById(R.id.message);
                textview.setText(text);
                activity.findViewById(R.id.ok_button).setOnClickListener(new FinishClickListener(state,2));
                break;
        }
    }
}
