/*
 * Keeps the PicResultActivity it was built with, as a BaseQuickAdapter.ViewCallback that overrides
 * no methods of its own.
 */
package app.pic;

import com.chad.library.adapter.base.BaseQuickAdapter;

import photo.compress.video.compressor.videocompress.imagecompress.pic.PicResultActivity;

public class PicResultHolder implements BaseQuickAdapter.ViewCallback {

    public final PicResultActivity activity;

    public PicResultHolder(PicResultActivity activity) {
        this.activity = activity;
    }
}
