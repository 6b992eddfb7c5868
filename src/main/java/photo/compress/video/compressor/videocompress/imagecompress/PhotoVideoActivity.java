/*
 * Serves as a start screen with two entries, one opening VideoActivity and one opening
 * PhotoActivity. onCreate starts loading one native express ad for an exit dialog.
 * loadBackDialogAd keeps the inflated dialog view, its ad container and the loaded ad in fields
 * that onBackPressed reads later. A back press renders the ad if one loaded, then shows a bottom
 * dialog built from a library layout whose exit button ends the process. settingClick switches the
 * scanner's main screen to tab index 3 when one is active, and otherwise starts MyActivity.
 */
package photo.compress.video.compressor.videocompress.imagecompress;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import app.ads.listener.ExpressAdListener;
import photo.compress.video.compressor.videocompress.imagecompress.base.BaseThreadHandlerActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.MyActivity;

public class PhotoVideoActivity extends BaseThreadHandlerActivity {

    /**
     * The scanner's MainActivity, set by it at start-up.
     */
    public static android.app.Activity activity;

    public final static int defaultCode = 0b0;

    /**
     * The dialog view is inflated once by loadBackDialogAd and reused on every back press. While
     * it is null, a back press shows nothing and does not call super, so the screen stays open.
     */
    public View dialogView;

    public ViewGroup adContainer;
    public TTAdNative adNative;
    public AdSlot adSlot;
    public TTNativeExpressAd expressAd;


    /**
     * 加载后退dialog广告
     */
    public final void loadBackDialogAd() {
        dialogView = LayoutInflater.from(this).inflate(R.layout.app_back_dialog, null);
        adContainer = dialogView.findViewById(R.id.native_ad_container);
        adNative = TTAdSdk.getAdManager().createAdNative(this);
        // The slot asks for one ad with an express view width of 330 and a height of 0, and an
        // image size of 640 by 320.
        adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(330.0F, 0.0F)
                .setImageAcceptedSize(640, 320)
                .build();
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int error, String message) {
                // A failed load empties the ad container, so the dialog shows no stale ad views.
                Log.d("sniper", "LGQ logTest == code = " + error + "message = " + message);
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> materials) {
                Log.d("sniper", "mainactivity onNativeExpressAdLoad");
                // A null or empty result leaves expressAd null, and onBackPressed then skips
                // render.
                if (materials == null || materials.size() == 0) {
                    return;
                }
                expressAd = materials.get(0);
                // Only the first ad is kept; its interaction events go to an ExpressAdListener
                // built with this activity.
                expressAd.setExpressInteractionListener(new ExpressAdListener(PhotoVideoActivity.this));
            }
        });
    }

    /**
     * 设置点击事件
     */

    public void settingClick(View view) {
        // The settings page is the app's tab 3 (MyActivity); alone, it is started directly.
        if (talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity.activeInstance != null) {
            // The click is routed through tabViews[3] so the main screen switches tabs itself
            // instead of a separate settings activity being stacked.
            talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity.activeInstance.tabViews[3].performClick();
        } else {
            startActivity(new Intent(this, MyActivity.class));
        }
    }

    /**
     * 重写返回事件
     * dialog使用的是Dialog，所以需要自己绘制样式
     */
    @Override
    public void onBackPressed() {

        // render is called on every back press while an ad is held, before the dialog is built.
        if (expressAd != null) {
            expressAd.render();
        }

        if (dialogView != null) {
            // The exit button ends the whole process with status 0 rather than only finishing this
            // activity.
            dialogView.findViewById(R.id.button_exit).setOnClickListener(v -> {
                System.exit(0);
            });
            View dialogLayout = dialogView;
            // The dialog is built by hand from the bottom-dialogs library's style and layout, and
            // its icon, title and text are hidden so that only the ad view shows.
            Dialog dialog = new Dialog(this, com.github.javiersantos.bottomdialogs.R.style.BottomDialogs);
            View layout = LayoutInflater.from(this).inflate(com.github.javiersantos.bottomdialogs.R.layout.library_bottom_dialog, null);
            ImageView icon = (ImageView) layout.findViewById(com.github.javiersantos.bottomdialogs.R.id.bottomDialog_icon);
            TextView title = (TextView) layout.findViewById(com.github.javiersantos.bottomdialogs.R.id.bottomDialog_title);
            TextView content = (TextView) layout.findViewById(com.github.javiersantos.bottomdialogs.R.id.bottomDialog_content);
            FrameLayout customViewHolder = (FrameLayout) layout.findViewById(com.github.javiersantos.bottomdialogs.R.id.bottomDialog_custom_view);
            Button cancel = (Button) layout.findViewById(com.github.javiersantos.bottomdialogs.R.id.bottomDialog_cancel);
            Button ok = (Button) layout.findViewById(com.github.javiersantos.bottomdialogs.R.id.bottomDialog_ok);
            icon.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            content.setVisibility(View.GONE);

            if (dialogLayout != null) {
                // Because dialogView is reused, on a later back press it is still attached to the
                // previous dialog's holder. Its parent is emptied first, since a view can have
                // only one parent and addView would otherwise throw IllegalStateException.
                if (dialogLayout.getParent() != null) {
                    ((ViewGroup) dialogLayout.getParent()).removeAllViews();
                }
                customViewHolder.addView(dialogLayout);
                customViewHolder.setPadding(0, 0, 0, 0);
            }
            dialog.setContentView(layout);
            dialog.setCancelable(true);

            // The window is set to full width and content height and placed at the bottom, after
            // setContentView and before show.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        findViewById(R.id.ll_video_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoVideoActivity.this, VideoActivity.class));
            }
        });
        findViewById(R.id.ll_photo_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoVideoActivity.this, PhotoActivity.class));
            }
        });
        // Loading starts at creation so the ad can arrive asynchronously before the first back
        // press.
        loadBackDialogAd();

    }
}
