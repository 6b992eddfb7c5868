/*
 * Initialization callback for the ad SDK whose success and failure handlers are empty, so init
 * results change no app state; the activity argument is not kept.
 */
package app.ads.splash;

import talvaria.imagetotext.pdfscanner.camera.scanner.appout.TouTiaoSplashActivity;

import com.bytedance.sdk.openadsdk.TTAdSdk;

public class SdkInitCallback implements TTAdSdk.InitCallback {
    public SdkInitCallback(TouTiaoSplashActivity activity) {
    }

    @Override
    public void success() {
    }

    @Override
    public void fail(int code, String msg) {
    }
}
