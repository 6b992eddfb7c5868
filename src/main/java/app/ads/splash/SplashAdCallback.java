/*
 * Handles splash ad loading for TouTiaoSplashActivity2. Every outcome sets adShown, and errors or
 * timeouts finish the activity straight away. A loaded ad cancels the pending messages on
 * timeoutHandler and replaces the contents of splashContainer with the ad view. It also attaches a
 * listener that finishes the activity when the user skips or the countdown ends.
 */
package app.ads.splash;

import android.util.Log;
import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.appout.TouTiaoSplashActivity2;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

public class SplashAdCallback implements TTAdNative.SplashAdListener {
    public final TouTiaoSplashActivity2 activity;

    public SplashAdCallback(TouTiaoSplashActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        Log.d("SplashActivity", message);
        // The flag is set before finishing, so error, timeout and a successful load all leave
        // adShown true.
        activity.adShown = true;
        activity.finish();
    }

    @Override
    public void onTimeout() {
        activity.adShown = true;
        activity.finish();
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        Log.d("SplashActivity", "开屏广告请求成功");
        activity.adShown = true;
        // A null token removes every pending callback and message on timeoutHandler, so a queued
        // timeout cannot finish the activity once the ad has loaded.
        activity.timeoutHandler.removeCallbacksAndMessages(null);
        // A null ad returns only after the timeout has been cancelled, and nothing in this
        // callback then finishes the activity.
        if (ad == null) {
            return;
        }
        // The container is emptied before adding the view, so it holds only this ad view.
        View view = ad.getSplashView();

        //把SplashView 添加到ViewGroup中
        activity.splashContainer.removeAllViews();
        activity.splashContainer.addView(view);

        // Skip and countdown end are the only interaction events that close the activity; clicks
        // and shows are just logged.
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("SplashActivity", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("SplashActivity", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("SplashActivity", "onAdSkip");
                        activity.finish();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("SplashActivity", "onAdTimeOver");
                        activity.finish();
                    }
                }
        );
    }
}
