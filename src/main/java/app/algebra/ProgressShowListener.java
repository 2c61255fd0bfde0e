package app.algebra;

import android.content.DialogInterface;

import app.task.TaskRunner;
import com.solvilin.www.differentiationcalculator.Plot;

/**
 * Starts the plot computation on a worker thread once the progress dialog is on screen.
 */
public final class ProgressShowListener implements DialogInterface.OnShowListener {
    public final Plot plot;

    public ProgressShowListener(Plot plot) {
        this.plot = plot;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        plot.workerThread = new Thread(new TaskRunner(plot));
        plot.workerThread.start();
    }
}
