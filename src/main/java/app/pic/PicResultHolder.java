package app.pic;

import lib.adapter.base.quick.list.ItemHolder;

import photo.compress.video.compressor.videocompress.imagecompress.pic.PicResultActivity;

/**
 * Holds the result screen for item view callbacks.
 */
public class PicResultHolder implements ItemHolder.ViewCallback {

    public final PicResultActivity activity;

    public PicResultHolder(PicResultActivity activity) {
        this.activity = activity;
    }
}
