/*
 * Runnable that calls d on the listener's responseBody and discards any Throwable raised.
 */
package app.download.ipc.dispatch;

public class DispatchTask implements Runnable {

    public final ResponseHandler listener;

    public DispatchTask(ResponseHandler listener) {
        this.listener = listener;
    }

    public void run() {
        try {
            listener.responseBody.d();
        } catch (Throwable e) {

        }
    }
}
