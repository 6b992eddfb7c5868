/*
 * Shows a splash ad in a full-screen container and closes itself if the ad has not appeared in
 * time or once the user comes back after leaving. onCreate builds a 1080x1920 ad slot and asks the
 * ad SDK to load a splash ad with a 10000 ms load timeout. At the same time a WeakHandler posts
 * message 1 after 10 seconds. onMessage finishes the activity on that message unless adShown is
 * true by then.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.appout;

import app.ads.splash.AdFlags;
import app.ads.splash.SplashAdCallback;
import app.ads.splash.WeakHandler;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.momohe.acfun.R;

public class TouTiaoSplashActivity2 extends Activity implements WeakHandler.MessageCallback {
    public final WeakHandler timeoutHandler = new WeakHandler(this) ;
    public static final int NO_OP_CODE = 0;
    public boolean adShown = false;
    public FrameLayout splashContainer ;
    public TTAdNative adNative ;
    public boolean stopped ;
    @Override
    public void onMessage(Message msg) {
        int eventId = msg.what;
        if (eventId == 1) {
            if (!adShown) {
                finish();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.bp);
        splashContainer = findViewById(R.id.wq) ;
        adNative = TTAdSdk.getAdManager().createAdNative(this);
        // Both this timer and the SDK's own load timeout are 10 seconds.
        timeoutHandler.sendEmptyMessageDelayed(1, 10000L);
        AdSlot toutiaoAdSlot = new AdSlot.Builder().setCodeId(AdFlags.pdfWordTag).setSupportDeepLink(true).setImageAcceptedSize(1080,1920).build();
        adNative.loadSplashAd(toutiaoAdSlot,
                new SplashAdCallback(this),
                10000);

    }

    @Override
    public void onResume() {
        if (stopped) {
            // Clearing the pending timeout message stops onMessage from calling finish again after
            // this finish.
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
        // Once set, this flag is never cleared, so any return to the foreground closes the screen.
        stopped = true;
    }
}
