// Stand-in for the Google UMP consent SDK's task that tells the form's web bridge it is shown (not available here; no web content)
package ump;

public final class ShowFormTask implements Runnable {
    public ShowFormTask(ConsentCallback callback, int kind) {
    }

    @Override
    public void run() {
    }
}
