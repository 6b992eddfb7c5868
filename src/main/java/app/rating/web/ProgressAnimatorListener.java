/*
 * Reports the end of the final progress animation: when the animator finishes, it passes
 * MWebActivity.pendingValue to the listener's loadingStop, which WebProgressClient uses to hide
 * the bar and reset its flag.
 */
package app.rating.web;

import android.animation.Animator;

import photo.compress.video.compressor.videocompress.imagecompress.admanager.webview.HProgressBarLoading;
import photo.compress.video.compressor.videocompress.imagecompress.admanager.webview.MWebActivity;

public class ProgressAnimatorListener implements Animator.AnimatorListener {

    public final HProgressBarLoading.ProgressListener progress;

    public ProgressAnimatorListener(HProgressBarLoading loading, HProgressBarLoading.ProgressListener progress) {
        this.progress = progress;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // With a null listener, the end of the animation does nothing.
        if (progress != null) {
            progress.loadingStop(MWebActivity.pendingValue);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
