/*
 * Sets the shared progress bar to a fixed value when run. The long is cast to int, so values
 * beyond int range wrap.
 */
package app.algebra;

public final class ProgressUpdateTask implements Runnable {
    public final BluetoothTransfer state;
    public final long progress;

    public ProgressUpdateTask(BluetoothTransfer state,long progress) {

        this.state = state;
        this.progress = progress;

    }

    @Override
    public final void run() {
        this.state.progress.setProgress((int) this.progress);
    }
}
