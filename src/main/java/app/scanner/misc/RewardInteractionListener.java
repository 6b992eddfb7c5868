/*
 * Listens to reward-video ad events, and only a verified reward changes state: it adds to one of
 * four static ScanConfig counters, chosen by activity.currentIndex, and shows a toast. The other
 * callbacks log or do nothing.
 */
package app.scanner.misc;

import android.os.Bundle;

import app.camera.scan.ScanConfig;
import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import com.orhanobut.logger.Logger;

public class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
    public final BaseActivity activity;

    public RewardInteractionListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdVideoBarClick() {
        Logger.d("onAdVideoBarClick = = ");
    }

    @Override
    public void onAdClose() {
        Logger.d("onAdClose = = ");
    }

    @Override
    public void onVideoComplete() {
        Logger.d("onVideoComplete = = ");
    }

    @Override
    public void onVideoError() {
        Logger.d("onVideoError = = ");
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        Logger.d("onRewardVerify = " + rewardVerify);
        // rewardAmount, rewardName and errorCode are not read; when verification fails nothing is
        // granted.
        if (rewardVerify) {//奖励校验成功，发送奖励
            // Index 1 adds 5 to MODE_CAPTURE, index 2 adds 1 to MODE_PREVIEW, index 3 adds 1 to
            // MODE_CROP and index 4 adds 10 to MAX_IMAGES; any other index grants nothing. The
            // counters are static, so every activity in the process sees the change.
            int currentIndex = activity.currentIndex;
            if (currentIndex == 1) {
                ScanConfig.MODE_CAPTURE += 5;
                DocUtils.showLongToast(activity, "恭喜您！增加了 5 次识别次数");
            } else if (currentIndex == 2) {
                ScanConfig.MODE_PREVIEW += 1;
                DocUtils.showLongToast(activity, "恭喜您！本次识别已解锁");
            } else if (currentIndex == 3) {
                ScanConfig.MODE_CROP += 1;
                DocUtils.showLongToast(activity, "恭喜您！本次转换已免费");
            } else if (currentIndex == 4) {
                ScanConfig.MAX_IMAGES += 10;
                // MAX_IMAGES is read after the increment, so a value of 20 becomes 30 and the
                // toast shows 30.
                DocUtils.showLongToast(activity, "恭喜您！本次批量识别已升级到 " + ScanConfig.MAX_IMAGES + " 张图片");
            }
        }
    }

    @Override
    public void onRewardArrived(boolean rewardVerify, int rewardAmount, Bundle extraInfo) {

    }

    @Override
    public void onSkippedVideo() {

    }
}
