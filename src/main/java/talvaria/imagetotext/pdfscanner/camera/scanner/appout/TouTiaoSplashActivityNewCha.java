/*
 * Loads a vertical full-screen video ad as a splash screen and closes itself if nothing has been
 * shown within 6 seconds or when the user returns after leaving. onCreate starts the timeout, logs
 * the code id and builds an ad slot with a 500x500 template size. It then hands the slot and a
 * FullScreenAdListener that holds this activity to the ad SDK. adShown is never set inside this
 * class, so whether the timeout closes the screen depends on code that receives this activity.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.appout;

import app.ads.splash.AdFlags;
import app.ads.splash.FullScreenAdListener;
import app.ads.splash.WeakHandler;

import com.orhanobut.logger.Logger;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.momohe.acfun.R;

public class TouTiaoSplashActivityNewCha extends Activity implements WeakHandler.MessageCallback {
    //是否显示了广告
    public boolean adShown = false;

    //是否点击了广告
    public boolean adClicked = false;

    //广告Api类
    public TTAdNative adNative;

    /**
     * Message 1 sent through this handler is the timeout; only onMessage handles it.
     */
    public final WeakHandler timeoutHandler = new WeakHandler(this) ;

    /**
     * 页面是否已经停止，用于控制应用回到前台时，
     * 是否直接关闭页面。
     */
    public boolean stopped;

    @Override
    public void onMessage(Message msg) {
        int eventId = msg.what;
        if (eventId == 1) {
            if (!adShown) {
                finish();
            }
        }
    }
    public TTFullScreenVideoAd fullScreenVideoAd;

    public static final int NO_OP_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.bp);
        //超时检测

        timeoutHandler.sendEmptyMessageDelayed(1, 6000L);

        //视频


        String codeId = AdFlags.textTag;

        Logger.d("codeId:" + codeId);

        // Unlike the other splash screen, the ad object is created with the application context,
        // not the activity.
        adNative = TTAdSdk.getAdManager().createAdNative(getApplicationContext());
        Logger.d( "loadNewChaAd");

        // 创建广告位置
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) // 广告放置位置代码
                .setExpressViewAcceptedSize(500.0F, 500.0F) // 期望模板广告view的size
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL) // 竖版广告
                .build();
        // The load runs in parallel with the 6000 ms timer; if adShown is still false when message
        // 1 arrives, onMessage finishes the activity even if the video is still loading.
        adNative.loadFullScreenVideoAd(adSlot, new FullScreenAdListener(this, true)); // 调用广告接口
    }

    @Override
    public void onResume() {
        if (stopped) {
            // Removing the queued timeout keeps onMessage from calling finish a second time.
            timeoutHandler.removeCallbacksAndMessages(null);
            finish();
        }
        super.onResume();
    }



    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Set on every stop and never reset, so the next onResume always finishes the activity.
        stopped = true;
    }


}
