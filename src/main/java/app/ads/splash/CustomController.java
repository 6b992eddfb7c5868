/*
 * Privacy controller handed to the ad SDK. It denies location and phone-state access and returns
 * false from alist, while the MAC address defers to the SDK's default.
 */
package app.ads.splash;

import talvaria.imagetotext.pdfscanner.camera.scanner.appout.TouTiaoSplashActivity;

import com.bytedance.sdk.openadsdk.TTCustomController;

public class CustomController extends TTCustomController {
    /**
     * The activity argument is accepted but never stored.
     */
    public CustomController(TouTiaoSplashActivity activity) {
    }

    @Override
    public boolean isCanUseLocation() {
        return false;
    }

    @Override
    public boolean alist() {
        return false;
    }

    @Override
    public String getMacAddress() {
        return super.getMacAddress();
    }

    @Override
    public boolean isCanUsePhoneState() {
        return false;
    }
}
