/*
 * Drives the web screen's top progress bar from WebView load progress. Below 80 the value is shown
 * directly. At 80 or more, a 3-second linear animation runs the bar up to 100. The activity's
 * progressHidden flag blocks a second animation until the end callback hides the bar and clears
 * the flag.
 */
package app.rating.web;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import photo.compress.video.compressor.videocompress.imagecompress.admanager.webview.HProgressBarLoading;
import photo.compress.video.compressor.videocompress.imagecompress.admanager.webview.MWebActivity;

public class WebProgressClient extends WebChromeClient {

    public final MWebActivity activity;

    public WebProgressClient(MWebActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Shows the bar again if an earlier load hid it.
        if (View.INVISIBLE == activity.topProgress.getVisibility()) {
            activity.topProgress.setVisibility(View.VISIBLE);
        }
        if (newProgress >= 80) {
            if (activity.progressHidden) {
                return;
            }
            HProgressBarLoading handle = activity.topProgress;
            HProgressBarLoading.ProgressListener listener = new HProgressBarLoading.ProgressListener() {
                @Override
                public void loadingStart(int startPoint) {

                }

                @Override
                public void loadingStop(int stopPoint) {
                    activity.hideProgressBar();
                    activity.progressHidden = false;
                }
            };


            // A bar left at 100 restarts from 0, so the animation still has distance to cover.
            if (handle.progress == 100) {
                handle.progress = 0;
            }
            ValueAnimator animator = ValueAnimator.ofInt(handle.progress, 100);
            animator.setDuration(3000);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ProgressUpdateListener(handle));
            animator.start();

            animator.addListener(new ProgressAnimatorListener(handle, listener));
            // Set here and cleared in loadingStop, so progress calls of 80 or more during the
            // animation return early.
            activity.progressHidden = true;
        } else {
            activity.topProgress.setNormalProgress(newProgress);
        }
    }
}
