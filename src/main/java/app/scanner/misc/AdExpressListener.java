/*
 * Shows a native express ad in the main activity and keeps it refreshed. When rendering succeeds,
 * the rendered view replaces whatever the activity's native ad container held, and the container
 * is made visible. When the ad is dismissed, the activity loads a new one. Clicks, shows and
 * render failures are only logged.
 */
package app.scanner.misc;

import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import com.orhanobut.logger.Logger;

public class AdExpressListener implements TTNativeExpressAd.AdInteractionListener {
    public final MainActivity activity;

    public AdExpressListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked(View view, int type) {
        Logger.d("ad onAdClicked: ");
    }

    @Override
    public void onAdShow(View view, int type) {
        Logger.d("ad onAdShow: " + type);
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        Logger.d("ad render fail,code "+code+",msg = "+msg);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Logger.d("ad onRenderSuccess 1");
        // With no container the rendered view is never attached.
        if(activity.nativeAdContainer==null) return;

        activity.nativeAdContainer.setVisibility(View.VISIBLE);
        // Clearing first means a new render replaces the previous ad view instead of sitting
        // beside it.
        activity.nativeAdContainer.removeAllViews();
        activity.nativeAdContainer.addView(view);

        Logger.d("ad onRenderSuccess addview:" + view);
    }

    @Override
    public void onAdDismiss() {
        activity.loadNativeAd();
        Logger.d("ad onAdDismiss: ");
    }
}
