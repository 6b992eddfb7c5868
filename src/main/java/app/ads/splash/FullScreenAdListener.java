/*
 * Receives full-screen video ad events for TouTiaoSplashActivityNewCha and writes the results into
 * that activity's fields. On load, it stores the ad and attaches an interaction listener. That
 * listener flags adShown when the ad appears and finishes the activity when the ad closes. Once
 * the video is cached, showOnCache decides whether the ad is shown at once or kept for later.
 */
package app.ads.splash;

import com.orhanobut.logger.Logger;
import talvaria.imagetotext.pdfscanner.camera.scanner.appout.TouTiaoSplashActivityNewCha;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class FullScreenAdListener implements TTAdNative.FullScreenVideoAdListener {
    public final TouTiaoSplashActivityNewCha activity;
    /**
     * When true, the ad is shown as soon as its video is cached; when false, it is only kept in
     * activity.fullScreenVideoAd.
     */
    public final boolean showOnCache;

    public FullScreenAdListener(TouTiaoSplashActivityNewCha activity, boolean showOnCache) {
        this.activity = activity;
        this.showOnCache = showOnCache;
    }

    @Override
    public void onError(int code, String message) {
        // Load errors are only logged; the activity is neither finished nor flagged here.
        Logger.d("onError:" + code + ", message:" + message);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        activity.fullScreenVideoAd = ad;
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                Logger.d("onAdShow");
                activity.adShown = true;
            }

            @Override
            public void onAdVideoBarClick() {
                Logger.d("onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {
                Logger.d("onAdClose");
                // Closing the ad is the only event in this listener that ends the activity.
                activity.finish();
            }

            @Override
            public void onVideoComplete() {
                Logger.d("onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                Logger.d("onSkippedVideo");
            }
        });
    }

    @Override
    public void onFullScreenVideoCached() {
        activity.adClicked = true;
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        // adClicked is set before the check below, so with showOnCache the show call depends only
        // on ad being non-null.
        activity.adClicked = true;
        Logger.d("onFullScreenVideoCached");
        if (showOnCache) {
            //直接展示广告
            Logger.d("showNewChaAd");
            if (ad != null && activity.adClicked) {
                // Shows the ad with the activity as host, under the HOME_GET_PROPS scene, with
                // null passed as the third argument.
                ad.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.HOME_GET_PROPS, null);
            }
        } else {
            //不直接展示广告，存储下来
            activity.fullScreenVideoAd = ad;
        }
    }
}
