/*
 * Keeps one process-wide manager holding a player of class t, built from the application context.
 * onActivityStateChanged picks its path by player.OooO0O0(). When that is false, the manager
 * drives the player's o0000oOO view directly; when it is true, it forwards the activity and code
 * through ProxyHolder.target.invokeMethod.
 */
package app.tbs.core;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import app.video.api.VideoCallbacks;

import com.tencent.smtt.sdk.t;

public class VideoPlayerManager {
    public static VideoPlayerManager instance = null;
    public Context context;
    public VideoCallbacks callbacks;
    public t player = null;

    /**
     * The first caller's context builds the player, and contexts passed by later callers are
     * ignored.
     */
    public static synchronized VideoPlayerManager getInstance(Context context) {
        VideoPlayerManager videoPlayerManager;
        synchronized (VideoPlayerManager.class) {
            if (instance == null) {
                instance = new VideoPlayerManager(context);
            }
            videoPlayerManager = instance;
        }
        return videoPlayerManager;
    }

    /**
     * Code 3 pauses the view. Code 4 clears the stored activity, then stops and drops the view.
     * Code 2 stores the activity, attaches the view if it has no parent, and starts it. Other
     * codes only reach the forwarding step.
     */
    public void onActivityStateChanged(Activity activity, int i) {
        t tVar = this.player;
        if (i == 3 && !tVar.OooO0O0() && tVar.o0000oOO != null) {
            tVar.o0000oOO.pause();
        }
        if (i == 4) {
            tVar.o0000oOo = null;
            if (!tVar.OooO0O0() && tVar.o0000oOO != null) {
                tVar.o0000oOO.stopPlayback();
                tVar.o0000oOO = null;
            }
        }
        if (i == 2 && !tVar.OooO0O0()) {
            tVar.o0000oOo = activity;
            if (!tVar.OooO0O0() && tVar.o0000oOO != null) {
                // Attaching only when getParent is null keeps repeated code 2 calls from adding
                // the same view twice.
                if (tVar.o0000oOO.getParent() == null) {
                    Window window = activity.getWindow();
                    FrameLayout frameLayout = (FrameLayout) window.getDecorView();
                    // 1024 and 128 are the WindowManager flags FLAG_FULLSCREEN and
                    // FLAG_KEEP_SCREEN_ON. The decor background is then set to opaque black,
                    // 0xFF000000.
                    window.addFlags(1024);
                    window.addFlags(128);
                    frameLayout.setBackgroundColor(-16777216);
                    MediaController mediaController = new MediaController(activity);
                    mediaController.setMediaPlayer(tVar.o0000oOO);
                    tVar.o0000oOO.setMediaController(mediaController);
                    // MATCH_PARENT in both directions, with gravity 17, which is CENTER.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
                    layoutParams.gravity = 17;
                    frameLayout.addView(tVar.o0000oOO, layoutParams);
                }
                tVar.o0000oOO.start();
            }
        }
        if (tVar.OooO0O0()) {
            ProxyHolder proxyHolder = tVar.o0000oO0;
            Object obj = tVar.o0000o;
            Class[] clsArr = new Class[2];
            String str = "onActivity";
            clsArr[0] = Activity.class;
            clsArr[1] = Integer.TYPE;
            proxyHolder.target.invokeMethod(obj, "com.tencent.tbs.player.TbsPlayerProxy", str, clsArr, activity, Integer.valueOf(i));
        }
    }

    public VideoPlayerManager(Context context) {
        this.context = context.getApplicationContext();
        this.player = new t(this.context);
    }
}
