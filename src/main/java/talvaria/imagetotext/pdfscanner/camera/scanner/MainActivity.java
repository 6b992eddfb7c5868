/*
 * Hosts the app's four-tab main screen as an ActivityGroup: a tab click embeds a child activity's
 * window in a content container and restyles the tab bar, and a static activeInstance gives other
 * code a handle on the current screen. onCreate sets up the shared libraries, logging, the crop
 * model and a COS client that requests a per-user bucket. It then builds the tab arrays, opens the
 * first tab and, after layout, applies skin colours and icons. A full-screen video ad and a native
 * express ad load in the background; the first can show on a tab click, and the second is rendered
 * into the exit popup that back press opens. Permission results arrive here and are routed back to
 * the DocListActivity or AppsActivity instance that asked, using that instance's pending fields.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import app.scanner.misc.AdDislikeListener;
import app.scanner.misc.AdExpressListener;
import app.scanner.misc.DefaultResponseHandler;
import app.scanner.misc.NoopListener;
import app.ads.splash.AdFlags;
import app.ads.splash.DismissClickListener;
import app.camera.scan.BucketCreateListener;
import app.camera.scan.CosSync;
import app.camera.scan.OcrUtils;
import app.camera.scan.PrefsHelper;
import app.camera.scan.SkinHelper;
import app.camera.scan.StartupHandler;
import app.statusbar.StatusBarHelper;

import app.base.AppContextHolder;

import app.hed.model.TfliteModelLoader;

import app.scan.util.DocUtils;

import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import cloud.auth.core.credential.provider.CosCredentials;
import com.tencent.smtt.sdk.QbSdk;

import static markup.html.core.TextUtilsKt.newBuilder;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.AppsActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.appout.AppBackPopup;
import talvaria.imagetotext.pdfscanner.camera.scanner.appout.RateClickListener;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.momohe.acfun.R;
import com.orhanobut.hawk.Hawk;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.model.bucket.PutBucketRequest;
import com.zxy.tiny.Tiny;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.pqpo.smartcropperlib.SmartCropper;

import photo.compress.video.compressor.videocompress.imagecompress.PhotoVideoActivity;

import pub.devrel.easypermissions.EasyPermissions;

import razerdp.basepopup.BasePopupWindow;

public class MainActivity extends ActivityGroup implements EasyPermissions.PermissionCallbacks {

    /**
     * Set in onCreate and onResume and cleared in onDestroy while suppressDestroy is true; the
     * permission callbacks pass it to EasyPermissions.hasPermissions.
     */
    public static MainActivity activeInstance;
    /**
     * Read in onDestroy: while true, a destroy clears activeInstance; if it is false, the next
     * destroy keeps the reference and only sets this back to true.
     */
    public static boolean suppressDestroy = true;
    public TTAdNative expressAdNative;
    public TTAdNative adNative;
    public TTFullScreenVideoAd fullScreenVideoAd;
    public AdSlot nativeAdSlot;
    public TTNativeExpressAd expressAd;
    public View nativeAdView;
    public ViewGroup nativeAdContainer;
    /**
     * Index of the embedded tab, 0 to 3 in bar order, or -1 until the first simulated click in
     * onCreate; the post-layout runnable indexes tabViews with it, so that click must come first.
     */
    public int currentTab = -1;
    public LinearLayout contentContainer;
    /**
     * Drawable ids per tab, with the same index order as tabViews; the post-layout runnable
     * overwrites this normal set with skin values, but not the selected set.
     */
    public int[] tabIconsNormal;
    public int[] tabIconsSelected;
    public int tabTextColor;

    /**
     * These three arrays share one index order, from slot 0 for the x8 tab to slot 3 for xa, which
     * is also the order of the switch cases in tabClickListener.
     */
    public ImageView[] tabIcons;
    public TextView[] tabLabels;
    public View[] tabViews;
    /**
     * Created on the thread that builds the activity, so the toast runs there; msg.obj must be a
     * String or the cast fails.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            System.out.println(newBuilder("show Toast:").append((String) msg.obj).toString());
            Toast.makeText(MainActivity.this, (String) msg.obj, 2000).show();
        }
    };

    /**
     * Static entry used by the tab listener, which passes this activity in; the child class is
     * embedded with no data extra.
     */
    public static void openTab(MainActivity inst, Class<?> clss, String data) {
        inst.startActivity(clss, null);
        return;
    }

    /**
     * Turns off translucency and the top-margin adjustment before setting the colour, so the bar
     * is drawn as a solid colour from the resource id lr.
     */
    public static void applyStatusBarColor(MainActivity inst, int lr) {
        StatusBarHelper.setStatusBarTranslucent(inst.getWindow(), false);
        StatusBarHelper.clearTopMargin(inst.getWindow());

        StatusBarHelper.setStatusBarColor(inst, inst.getColor(lr));
    }

    // Pass context of the calling Activity here
    public static Map<String, Object> getParams(Context context) {
        // Lazily creates one map on the ScannerApplication object, so every caller shares the same
        // map for the life of the process; context must be an Activity, or the cast fails.
        ScannerApplication app = ((ScannerApplication) ((Activity) context)
                .getApplication());

        if (app.mParams == null) {
            app.mParams = new HashMap<String, Object>();
        }

        return app.mParams;
    }

    /**
     * Starts clss inside this group through LocalActivityManager instead of as a separate screen;
     * when data is non-null it travels as the "data_key" extra.
     */
    private void startActivity(Class<?> clss, String data) {
        Intent i = new Intent(this, clss);

        if (data != null) {
            i.putExtra("data_key", data);
        }

        // The class string is the activity id, so each tab class has a single id; the decor view
        // of the child's window is what gets shown.
        View view = getLocalActivityManager().startActivity(clss.toString(), i).getDecorView();
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        // Clearing first leaves only one tab's view in the container at a time.
        contentContainer.removeAllViews();
        contentContainer.addView(view);
    }

    /**
     * Compares ids, so x must be one of tabViews: the matching slot gets its selected icon and
     * colour b5, and every other slot gets its normal icon and tabTextColor.
     */
    public final void updateTabs(View x) {
        for (int j = 0; j < tabViews.length; j++) {
            if (x.getId() == tabViews[j].getId()) {
                tabIcons[j].setImageResource(tabIconsSelected[j]);
                tabLabels[j].setTextColor(getColor(R.color.b5));
            } else {
                tabIcons[j].setImageResource(tabIconsNormal[j]);
                tabLabels[j].setTextColor(tabTextColor);
            }
        }
    }

    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        public void onClick(View x) {

            // fullScreenAdShowCount starts at 1, and showFullScreenAd raises it only after a real
            // show, so tab clicks show this ad at most once per activity instance.
            if (AdFlags.adEnabled && fullScreenAdShowCount < 2) {
                showFullScreenAd(fullScreenVideoAd);
            }

            MainActivity inst = MainActivity.activeInstance;

            updateTabs(x);

            switch (x.getId()) {
                case R.id.x8:
                    // Tapping the tab that is already open calls that tab's goHome instead of
                    // embedding it again.
                    if (currentTab == 0) {
                        Tab0Main.goHome();
                    } else {
                        currentTab = 0;
                        openTab(MainActivity.this, Tab0Main.class, null);
                    }
                    // Only tabs 0 and 1 set a status bar colour; tabs 2 and 3 keep whatever colour
                    // the previous tab left.
                    applyStatusBarColor(MainActivity.this, R.color.c3);

                    break;

                case R.id.x9:
                    if (currentTab == 1) {
                        Tab1Main.goHome();
                    } else {
                        currentTab = 1;
                        openTab(MainActivity.this, Tab1Main.class, null);
                    }
                    applyStatusBarColor(MainActivity.this, R.color.lq);
                    break;

                case R.id.x_:
                    if (currentTab == 2) {
                        Tab2Main.goHome();
                    } else {
                        currentTab = 2;
                        openTab(MainActivity.this, Tab2Main.class, null);
                    }
                    break;

                case R.id.xa:
                    if (currentTab == 3) {
                        Tab3Main.goHome();
                    } else {
                        currentTab = 3;
                        openTab(MainActivity.this, Tab3Main.class, null);
                    }
                    break;
            }
        }
    };

    /**
     * Requests a vertical full-screen video ad for codeId. When caching finishes, directShow
     * decides whether the ad is shown at once or kept for showFullScreenAd. adNative must already
     * exist, which onCreate ensures before its first call.
     */
    public void loadFullScreenAd(boolean directShow, String codeId) {

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.d("error, code:" + code + ",message:" + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Stored as soon as it loads, but showFullScreenAd still refuses it until a cached
                // callback sets fullScreenAdCached.
                fullScreenVideoAd = ad;
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Logger.d("onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Logger.d("onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        Logger.d("onAdClose");
                        // Closing an ad requests the next one with directShow false, so it is
                        // stored rather than shown and a later tab click has one ready.
                        loadFullScreenAd(false, AdFlags.serviceUrl);
                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.d("onVideoComplete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Logger.d("onSkippedVideo");
                    }
                });
            }


            @Override
            public void onFullScreenVideoCached() {
                // Both cached overloads set the flag that showFullScreenAd checks.
                fullScreenAdCached = true;
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                fullScreenAdCached = true;
                Logger.d("onFullScreenVideoCached");

                if (directShow) {
                    showFullScreenAd(ad);
                } else {
                    fullScreenVideoAd = ad;
                }
            }
        });
    }


    /**
     * Inflates the ca layout that the exit popup later shows and keeps its s7 group as the ad
     * container. It then requests one express ad, whose listeners are attached here and which
     * onBackPressed renders.
     */
    public final void loadNativeAd() {
        nativeAdView = LayoutInflater.from(this).inflate(R.layout.ca, null);

        ViewGroup layoutView = nativeAdView.findViewById(R.id.s7);

        this.nativeAdContainer = layoutView;

        this.expressAdNative = TTAdSdk.getAdManager().createAdNative(this);

        // Accepted width 320 with height 0, and one ad per request, which onNativeExpressAdLoad
        // relies on when it takes index 0.
        this.nativeAdSlot = new AdSlot.Builder()
                .setCodeId(AdFlags.batchTag)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(320, 0)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        this.expressAdNative.loadNativeExpressAd(this.nativeAdSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.d("原生AD 加载失败：" + message);
                ViewGroup nativeAdContainer = MainActivity.this.nativeAdContainer;
                // On failure the container is emptied, so the exit popup holds no ad content.
                if (nativeAdContainer != null) nativeAdContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Logger.d("原生AD 加载成功：" + ads.size());

                // An empty list leaves expressAd as it was, so onBackPressed renders nothing new.
                if (ads.size() == 0) {
                    return;
                }

                // Only the first ad is kept, and both listener objects receive this activity.
                MainActivity.this.expressAd = ads.get(0);
                MainActivity.this.expressAd.setExpressInteractionListener(new AdExpressListener(MainActivity.this));
                MainActivity.this.expressAd.setDislikeCallback(MainActivity.this, new AdDislikeListener(MainActivity.this));
            }
        });
    }

    /**
     * Both fields gate showFullScreenAd: no show happens until a cached callback sets the flag,
     * and the count only rises on an actual show.
     */
    public boolean fullScreenAdCached = false;
    public int fullScreenAdShowCount = 1;

    public void showFullScreenAd(TTFullScreenVideoAd ad) {
        Logger.d("showNewChaAd");
        // A null ad, or one not yet cached, is skipped silently without changing the count.
        if (ad != null && fullScreenAdCached) {

            ad.showFullScreenVideoAd(this, TTAdConstant.RitScenes.HOME_GET_PROPS, null);
            this.fullScreenAdShowCount++;
        }
    }

    /**
     * Adds the view to the bo LinearLayout of the aw layout; removeBottom takes the same view back
     * out.
     */
    public void addBottom(View adView) {
        LinearLayout bootom = (LinearLayout) this.findViewById(R.id.bo);
        bootom.addView(adView);
    }

    public void removeBottom(View adView) {
        LinearLayout bootom = (LinearLayout) this.findViewById(R.id.bo);
        bootom.removeView(adView);
    }

    @Override
    public void onBackPressed() {

        // While the document list is in edit mode, back goes to that list instead of opening the
        // exit popup.
        DocListActivity inst = DocListActivity.instance;
        if (inst != null && inst.docListView != null && inst.docListView.getEditMode()) {
            DocListActivity.instance.onBackPressed();
        } else {
            // The express ad, if one loaded, is rendered before the popup takes nativeAdView as
            // its content.
            if (this.expressAd != null) {
                this.expressAd.render();
            }
            BasePopupWindow popup = new AppBackPopup(MainActivity.this);
            View adView = this.nativeAdView;
            // Puts the native ad view into the popup once it has a context
            popup.setContentView(adView);
            popup.setPopupGravity(Gravity.BOTTOM);

            // The hp button inside the popup ends the whole process with System.exit(0) rather
            // than finishing the activity.
            popup.findViewById(R.id.hp)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.exit(0);
                        }
                    });

            popup.showPopupWindow();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context appContext = this.getApplicationContext();

        // Tiny below reads AppContextHolder.application, so these assignments have to come first.
        AppContextHolder.context = appContext;
        AppContextHolder.application = ScannerApplication.instance;
        Hawk.init(appContext).build();


        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        Tiny.getInstance().init(AppContextHolder.application);

        NoopListener callback = new NoopListener(this);
        Context context = this.getApplicationContext();

        // X5 browser core set-up (TbsLog context, plugin settings, pre-init) is QbSdk's own work.
        QbSdk.initX5Environment(context, callback);

        // The adapter is added before the first Logger.d call below; its lines carry the tag
        // pdfscanner and no thread info.
        FormatStrategy logConfig = PrettyFormatStrategy.newBuilder().tag("pdfscanner").showThreadInfo(false).build();
        Logger.addLogAdapter(new DefaultResponseHandler(this, logConfig));

        // If loading the model throws IOException, the trace is printed and startup goes on with
        // SmartCropper.OooO00o keeping its earlier value.
        TfliteModelLoader currentLoader = SmartCropper.OooO00o;
        try {
            System.out.println("SmartCCCC tr:0");
            SmartCropper.OooO00o =
                    new TfliteModelLoader(MainActivity.this, null);
        } catch (IOException e) {
            System.out.println("SmartCCCC tr:1");
            e.printStackTrace();
        }

        String codeId = AdFlags.serviceUrl;
        Logger.d("codeId:" + codeId);
        // adNative has to exist before loadFullScreenAd, which calls loadFullScreenVideoAd on it.
        this.adNative = TTAdSdk.getAdManager().createAdNative(this.getApplicationContext());
        loadFullScreenAd(false, codeId);
        DocUtils.createAppDirs(this);


        System.out.println("SYN: readGetList");
        // This handler is handed to BucketCreateListener for the asynchronous bucket request
        // below.
        StartupHandler handler = new StartupHandler(this);

        // HTTPS client for the ap-shanghai region, stored in the static CosSync.cosService so
        // other code can reach it.
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion("ap-shanghai")
                .isHttps(true)
                .builder();

        String secretId = "YOUR_COS_SECRET_ID";
        String secretKey = "YOUR_COS_SECRET_KEY";

        CosCredentials credentials = new CosCredentials(secretId, secretKey, 1000);

        CosSync.cosService = new CosXmlService(this, serviceConfig, credentials);

        // The md5 of the saved openid setting, joined by a dash to a fixed suffix, gives each user
        // one stable bucket name.
        String bucketName = OcrUtils.md5(DocUtils.getUserSetting(this, "openid")) + "-" + "YOUR_APP_ID";
        PutBucketRequest request = new PutBucketRequest(bucketName);
        System.out.println("putBucketAsync");
        // Asynchronous, so onCreate continues at once and the outcome reaches BucketCreateListener
        // later.
        CosSync.cosService.putBucketAsync(request, new BucketCreateListener(handler));

        SharedPreferences preferences = this.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
        // order_set reads 0 when absent, so on first run it and last_order are both written as 1,
        // and the block runs once.
        if (preferences.getInt("order_set", 0) == 0) {
            DocUtils.saveIntSetting(this, "order_set", 1);
            DocUtils.saveIntSetting(this, "last_order", 1);
        }

        // Must come before every findViewById below, since they look up views in this layout.
        this.setContentView(R.layout.aw);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        activeInstance = this;
        // Static references let other classes reach this activity.
        PhotoVideoActivity.activity = this;

        contentContainer = (LinearLayout) findViewById(R.id.rs);
        tabIconsNormal = new int[4];
        tabIconsNormal[0] = R.drawable.p_;
        tabIconsNormal[1] = R.drawable.pb;
        tabIconsNormal[2] = R.drawable.pd;
        tabIconsNormal[3] = R.drawable.pf;
        tabIconsSelected = new int[4];
        tabIconsSelected[0] = R.drawable.pa;
        tabIconsSelected[1] = R.drawable.pc;
        tabIconsSelected[2] = R.drawable.pe;
        tabIconsSelected[3] = R.drawable.pg;


        tabViews = new View[]{
                findViewById(R.id.x8),
                findViewById(R.id.x9),
                findViewById(R.id.x_),
                findViewById(R.id.xa)
        };
        tabIcons = new ImageView[]{
                (ImageView) findViewById(R.id.nc),
                (ImageView) findViewById(R.id.nd),
                (ImageView) findViewById(R.id.ne),
                (ImageView) findViewById(R.id.nf)
        };
        tabLabels = new TextView[]{
                (TextView) findViewById(R.id.xm),
                (TextView) findViewById(R.id.xn),
                (TextView) findViewById(R.id.text2),
                (TextView) findViewById(R.id.xo)
        };

        // Every tab shares one listener, which tells tabs apart by view id.
        for (int j = 0; j < tabViews.length; j++)
            tabViews[j].setOnClickListener(tabClickListener);


        // A simulated click on the first tab embeds Tab0Main, sets currentTab to 0 and styles the
        // bar before any user input.
        tabClickListener.onClick(tabViews[0]);


        LinearLayout tabBar = ((LinearLayout) findViewById(R.id.bn));

        // Posting delays the work until after the first layout pass, when tabBar.getHeight()
        // returns a measured height instead of 0.
        tabBar.post(new Runnable() {
            @Override
            public void run() {

                // The cast requires contentContainer's parent to be a RelativeLayout; a bottom
                // margin equal to the bar's height keeps tab content from sitting under the bar.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
                params.bottomMargin = tabBar.getHeight();
                contentContainer.setLayoutParams(params);

                MainActivity inst = MainActivity.this;


                inst.findViewById(R.id.bn).setBackgroundColor(SkinHelper.getSkinValue(inst, "color_background"));
                inst.findViewById(R.id.line).setBackgroundColor(SkinHelper.getSkinValue(inst, "color_line_tab"));

                inst.tabTextColor = SkinHelper.getSkinValue(inst, "color_text_tab");

                // Only the normal icons are skinned; the selected icons keep the drawables set in
                // onCreate.
                tabIconsNormal[0] = SkinHelper.getSkinValue(inst, "drawable_tab0");
                tabIconsNormal[1] = SkinHelper.getSkinValue(inst, "drawable_tab1");
                tabIconsNormal[2] = SkinHelper.getSkinValue(inst, "drawable_tab2");
                tabIconsNormal[3] = SkinHelper.getSkinValue(inst, "drawable_tab3");

                // Re-applies icons and colours for the open tab so the skin values show at once.
                inst.updateTabs(inst.tabViews[inst.currentTab]);
            }
        });

        // Runs before the review section, whose early returns would otherwise skip it.
        loadNativeAd();

        // review -------------------------------------------------------------------------------
        if (!PrefsHelper.getInstance(ScannerApplication.instance).preferences.getBoolean("review_finish", false)) {
            // review_count defaults to 1 and is saved incremented on each create until
            // review_finish is true. The dialog appears only when the value read is a multiple of
            // 3: reads of 1 and 2 return early, 3 shows it, then 6, 9 and so on.
            int reviewCount = PrefsHelper.getInstance(ScannerApplication.instance).preferences.getInt("review_count", 1);

            PrefsHelper.getInstance(ScannerApplication.instance).preferences.edit().putInt("review_count", reviewCount + 1).apply();

            if (reviewCount % 3 != 0) return;
        } else {
            return;
        }

        String sd = null;
        sd = getString(R.string.wd);
        String s0 = getString(R.string.wb);
        String s1 = getString(R.string.dv);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.fu, null);

        // The positive button is built with a null listener and rebound after show(), because its
        // button view exists only once the dialog is shown.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(sd)
                .setView(dialogView)
                .setPositiveButton(getString(R.string.dv), null)
                .setNegativeButton(getString(R.string.bk), new DismissClickListener()).create();

        dialog.show();

        SimpleRatingBar ratingBar = (SimpleRatingBar) dialog.findViewById(R.id.tk);

        Button btn_rate = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // This replaces the builder's default click handling, so a tap no longer dismisses the
        // dialog by itself; RateClickListener gets the dialog and this activity.
        btn_rate.setOnClickListener(new RateClickListener(dialog, this));
        // end review -------------------------------------------------------------------------------

    }

    @Override
    public void onDestroy() {
        // Whether activeInstance is cleared depends on the static suppressDestroy flag.
        super.onDestroy();

        if (this.suppressDestroy) {
            this.activeInstance = null;
        } else {
            this.suppressDestroy = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // At most one toast appears: the loop stops at the first camera or storage permission it
        // finds in the denied list.
        Logger.d("requestCode = " + requestCode);

        if (list != null && list.size() > 0) {
            for (String s : list) {
                if (Manifest.permission.CAMERA.equals(s)) {
                    DocUtils.showToast(this, "相机权限被拒绝，应用将无法拍照");
                    break;
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(s)) {
                    DocUtils.showToast(this, "存储权限被拒绝");
                    break;
                }
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Codes 2 to 5 and 8 each resume one pending action on the DocListActivity or AppsActivity
        // instance; any other code does nothing.
        if (requestCode == 2) {
            Logger.d("requestCode = " + requestCode);
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            // EasyPermissions reports grants even when only part of a request was granted, so the
            // full set is checked again before resuming.
            if (EasyPermissions.hasPermissions(activeInstance, perms)) {

                DocListActivity inst = DocListActivity.instance;

                // Uses the type and pintu values the list screen saved before asking, and relies
                // on DocListActivity.instance still being set.
                inst.openCamera(inst.pendingType, inst.pendingPintu);
            }
        } else if (requestCode == 3) {
            Logger.d("requestCode = " + requestCode);
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(activeInstance, perms)) {

                DocListActivity inst = DocListActivity.instance;

                inst.openImageSelect();
            }
        } else if (requestCode == 4) {
            Logger.d("requestCode = " + requestCode);
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            if (EasyPermissions.hasPermissions(activeInstance, perms)) {

                AppsActivity inst = AppsActivity.instance;

                // Replays the camera request with the type, app type and title AppsActivity stored
                // before asking.
                inst.startCamera(inst.pendingType, inst.pendingAppType, inst.pendingTitle);
            }
        } else if (requestCode == 5) {
            Logger.d("requestCode = " + requestCode);
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(activeInstance, perms)) {
                AppsActivity inst = AppsActivity.instance;

                inst.openPdfSelect(inst.pendingAppType, inst.pendingTitle);

            }
        } else if (requestCode == 8) {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(activeInstance, perms)) {
                DocListActivity.instance.loadPdfFiles();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the raw result to EasyPermissions, which calls onPermissionsGranted and
        // onPermissionsDenied above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points the static reference back at this activity each time it returns to the
        // foreground, including after a destroy cleared it.
        activeInstance = MainActivity.this;

        boolean adEnabled = AdFlags.adEnabled;

        Logger.d("onresume");

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
