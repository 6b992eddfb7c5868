/*
 * Receives callbacks from a native express ad and acts on the held activity. A rendered ad view
 * replaces whatever the activity's ad container holds. Dismissing or clicking the ad makes the
 * activity load its back-dialog ad. Render failures and show events are ignored.
 */
package app.ads.listener;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import photo.compress.video.compressor.videocompress.imagecompress.PhotoVideoActivity;

public class ExpressAdListener implements TTNativeExpressAd.AdInteractionListener {
    public final PhotoVideoActivity activity;

    public ExpressAdListener(PhotoVideoActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onAdDismiss() {
        activity.loadBackDialogAd();
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {

    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        ViewGroup adContainer = activity.adContainer;
        // With no container there is nowhere to put the ad, so the rendered view is dropped.
        if (adContainer == null) return;
        if (activity.adContainer.getVisibility() != View.VISIBLE) {
            activity.adContainer.setVisibility(View.VISIBLE);
        }
        // Clearing first keeps the container at exactly one ad view when renders repeat.
        activity.adContainer.removeAllViews();
        activity.adContainer.addView(view);
    }

    @Override
    public void onAdClicked(View view, int type) {
        activity.loadBackDialogAd();
    }

    @Override
    public void onAdShow(View view, int type) {

    }
}
