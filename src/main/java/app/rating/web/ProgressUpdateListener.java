/*
 * Copies each animated integer into the bar's progress field and asks for a redraw.
 */
package app.rating.web;

import android.animation.ValueAnimator;

import photo.compress.video.compressor.videocompress.imagecompress.admanager.webview.HProgressBarLoading;

public class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final HProgressBarLoading loading;

    public ProgressUpdateListener(HProgressBarLoading loading) {
        this.loading = loading;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int mTmpValue = (int) animation.getAnimatedValue();
        loading.progress = mTmpValue;
        // postInvalidate queues a redraw that may be requested from any thread, so the new value
        // appears on a later frame.
        loading.postInvalidate();
    }
}
