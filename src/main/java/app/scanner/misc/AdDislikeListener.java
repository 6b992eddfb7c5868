/*
 * Reacts to the user's choice in a native ad's dislike dialog: every callback logs, and picking a
 * reason also hides the activity's native ad container.
 */
package app.scanner.misc;

import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import com.bytedance.sdk.openadsdk.TTAdDislike;

import com.orhanobut.logger.Logger;

public class AdDislikeListener implements TTAdDislike.DislikeInteractionCallback {
    public final MainActivity activity;

    public AdDislikeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow() {
        Logger.d("dislike onShow");
    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {
        Logger.d("dislike onselected");

        // Only a selected reason hides the ad; cancelling the dialog leaves the container visible.
        activity.nativeAdContainer.setVisibility(View.GONE);
    }

    @Override
    public void onCancel() {
        Logger.d("dislike onCancel");
    }
}
