package photo.compress.video.compressor.videocompress.imagecompress.base;

import photo.compress.video.compressor.videocompress.imagecompress.videocompress.ResultEditDialog;

/**
 * Passed to the dialog as its listener from onClick. It keeps the screen and the dialog it was
 * made for.
 */
public class ResultEditHandler implements ResultEditDialog.ResultEditListener {

    public final TranslatingManagerActivity activity;
    public final ResultEditDialog dialog;

    public ResultEditHandler(TranslatingManagerActivity activity, ResultEditDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }


}
