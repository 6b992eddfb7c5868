/*
 * Connects the result dialog's callbacks to the compression screen. Edits go to the activity's UI
 * queue as an update or a close, and a finish closes at once.
 */
package photo.compress.video.compressor.videocompress.imagecompress.base;

import app.base.DismissFinishRunnable;
import app.base.ResultUpdateRunnable;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.ResultEditDialog;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressEntity;

public class ResultEditHandler implements ResultEditDialog.ResultEditListener {

    /**
     * Both are public, and each runnable created here receives this handler.
     */
    public final TranslatingManagerActivity activity;
    public final ResultEditDialog dialog;

    public ResultEditHandler(TranslatingManagerActivity activity, ResultEditDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * A renamed entity is shown on the screen; null (file gone) closes the dialog and the screen.
     */
    @Override
    public void updateOrDelete(CompressEntity compressEntity) {
        if (compressEntity != null) {
            activity.postUiRunnable(new ResultUpdateRunnable(this, compressEntity));
        } else {
            activity.postUiRunnable(new DismissFinishRunnable(this));
        }
    }

    @Override
    public void onFinish() {
        // Runs at once on the caller's thread, unlike updateOrDelete, which queues its runnables.
        new DismissFinishRunnable(this).run();
    }


}
