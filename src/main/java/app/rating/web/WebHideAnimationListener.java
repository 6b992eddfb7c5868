/*
 * Hides the web screen's top progress bar once its hide animation has ended. It sets the bar to
 * INVISIBLE, so the bar keeps its layout space and WebProgressClient can show it again.
 */
package app.rating.web;

import android.view.View;
import android.view.animation.Animation;

import photo.compress.video.compressor.videocompress.imagecompress.admanager.webview.MWebActivity;

public class WebHideAnimationListener implements Animation.AnimationListener {

    public final MWebActivity activity;

    public WebHideAnimationListener(MWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.topProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
