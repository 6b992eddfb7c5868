/*
 * Single-method callback that receives a progress value as an int.
 */
package app.download.task;

public interface ProgressListener {
    void onProgress(int progress);
}
