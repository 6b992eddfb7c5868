/*
 * Handles loading of a reward video ad. A load error shows its message as a toast, while a loaded
 * ad marks the activity ready, gets a RewardInteractionListener and is shown at once.
 */
package app.scanner.misc;

import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class RewardVideoListener implements TTAdNative.RewardVideoAdListener {
    public final BaseActivity activity;

    public RewardVideoListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        DocUtils.showToast(activity, message);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        activity.mActivityReady = true;
        // The interaction listener is attached before the ad is shown, so the reward callbacks
        // reach it.
        ad.setRewardAdInteractionListener(new RewardInteractionListener(activity));

        if (activity.mActivityReady) {
            ad.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
        } else {
            DocUtils.showToast(activity, "请先加载广告");
        }
    }

    @Override
    public void onRewardVideoCached() {
        // Only this no-argument cached callback sets the flag; the overload that takes the ad does
        // nothing.
        activity.mActivityReady = true;
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ad) {
    }
}
