/*
 * Runnable that dismisses the handler's dialog and then finishes its activity, in that order, so
 * the dialog closes before the screen does.
 */
package app.base;

import photo.compress.video.compressor.videocompress.imagecompress.base.ResultEditHandler;

public class DismissFinishRunnable implements Runnable {
    public final ResultEditHandler owner;

    public DismissFinishRunnable(ResultEditHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dialog.dismiss();
        owner.activity.finish();
    }
}
