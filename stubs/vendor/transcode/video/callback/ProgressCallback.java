package vendor.transcode.video.callback;

/*
 * Stands in for the progress callback of the vendor's video transcoder (see ErrorLogger).
 */
public interface ProgressCallback {
    /** Fraction done, 0..1. */
    void onProgress(float progress);

    /** Polled while working: false asks the transcoder to stop. */
    boolean isComplete();
}
