package app.algebra;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.solvilin.www.differentiationcalculator.Plot;

/**
 * Waits on the plot's state lock until the computation is ready, then, on the given looper,
 * closes the progress dialog and shows the result text and the chart, or the note as a toast.
 */
public final class PlotResultWaiter implements Runnable {
    public final Plot plot;
    public final AlertDialog dialog;
    public final Looper looper;

    public PlotResultWaiter(Plot plot, AlertDialog dialog, Looper looper, int kind) {
        this.plot = plot;
        this.dialog = dialog;
        this.looper = looper;
    }

    @Override
    public void run() {
        synchronized (plot.stateLock) {
            while (!plot.isReady()) {
                try {
                    plot.stateLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                if (Plot.activeIndex == 0) {
                    plot.resultView.setText(Plot.resultText);
                    plot.plotImage.setImageBitmap(((GraphPlotter) Plot.session.chart).bitmap);
                } else {
                    Toast.makeText(plot, plot.noteText, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
