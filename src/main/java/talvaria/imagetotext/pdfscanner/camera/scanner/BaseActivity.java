/*
 * Shared base for screens that may run alone or be hosted inside a BaseNavigationActivity.
 * onCreate reads the host from the intent and builds a notice dialog and a check dialog on the
 * host when there is one. It wires the check dialog's buttons to the login check and VipActivity,
 * or to a reward video ad. The other methods turn document files into image paths or ids, decode
 * images, and send files or text to the system share chooser. onResume reapplies the skin each
 * time the screen returns.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import app.scan.util.DocUtils;

import app.scanner.misc.RewardVideoListener;
import app.ads.splash.AdFlags;
import app.dialog.NoticeDialog;
import app.camera.scan.OcrUtils;
import app.camera.scan.SkinHelper;
import app.statusbar.StatusBarHelper;
import app.statusbar.StatusBarIconHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.VipActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogCheck;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogShare;
import talvaria.imagetotext.pdfscanner.camera.scanner.login.Login;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.momohe.acfun.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity {

    public static final int defaultFlag = 0;
    public boolean mActivityReady = false;

    /**
     * Host group this screen runs inside, read in onCreate. It is null when the screen is started
     * directly, and then dialogs and back handling use this activity.
     */
    public BaseNavigationActivity parentNavigation = null;
    public DialogCheck checkDialog;

    public NoticeDialog contextHelper;

    /**
     * Replaced on each cancel in the check dialog.
     */
    public TTAdNative mTTAdNative;

    public int currentIndex = -1;

    /**
     * Decodes every path in order and drops any that BitmapFactory cannot read, so the result can
     * be shorter than the input and its indices need not match the input's.
     */
    public static List decodeBitmaps(BaseActivity a, List textContent) {
        ArrayList ret = new ArrayList();
        for(Iterator<String> iterator = textContent.iterator(); iterator.hasNext(); ){
            String path = iterator.next();
            Object bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) ret.add(bitmap);
        }
        return ret;
    }


    public void showPreview(final List<String> imagePaths) {
        // One image is shared from this activity. Several are shared through parentNavigation, or this
        // activity when it runs on its own.
        if (imagePaths.size() == 1) {
            OcrUtils.shareImages(this, imagePaths.get(0), null, null, null);
        }else {
            OcrUtils.shareImages(parentNavigation != null ? parentNavigation : this, null, imagePaths, null, null);
        }
    }


    /**
     * Each document path names a JSON file whose img array lists image entries. Each entry goes
     * through DocUtils.getJsonImagePath and is replaced by its _edit sibling when that file
     * exists, so p1 becomes p1_edit. The try wraps both loops, so a JSON error stops the work and
     * only the paths gathered so far are returned.
     */
    public List<String> resolveImagePaths(List<String> jsons) {
        ArrayList<String> imagePaths = new ArrayList<>();
        try {
            for (String doc:jsons) {
                JSONObject data = new JSONObject(DocUtils.readFileToString(doc));
                JSONArray imgArr = data.getJSONArray("img");
                for (int i = 0; i < imgArr.length(); i++) {
                    String jsonImg = DocUtils.getJsonImagePath(imgArr.getString(i));
                    if(new File(jsonImg+"_edit").exists()){
                        jsonImg+="_edit";
                    }
                    imagePaths.add(jsonImg);
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return imagePaths;
    }

    /**
     * Image ids of the given documents (DocUtils.collectImageNames); a folder adds those of every
     * document inside it.
     */
    public List<String> collectImageNames(List<String> paths) {
        ArrayList<String> names = new ArrayList<>();
        for (String path : paths) {
            File file = new File(path);
            // A folder is expanded by recursing over its entries, so nested folders are walked to
            // any depth.
            if (file.isDirectory()) {
                ArrayList<String> children = new ArrayList<>();
                for (File child : file.listFiles()) {
                    children.add(child.getPath());
                }
                names.addAll(collectImageNames(children));
                continue;
            }
            // The try sits inside the loop, so a malformed document is skipped and the others
            // still count, unlike in resolveImagePaths.
            try {
                JSONArray arr = DocUtils.collectImageNames(new JSONObject(DocUtils.readFileToString(path)));
                for (int i = 0; i < arr.length(); i++) {
                    names.add(arr.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return names;
    }

    public void setupStatusBar(){
        StatusBarHelper.setStatusBarTranslucent(getWindow(), true);
        StatusBarHelper.clearTopMargin(getWindow());
        Window window = getWindow();
        StatusBarIconHelper.impl.setLightMode(window, false);
        StatusBarHelper.setStatusBarColor(this, 0xffffffff);
    }
    public void applySkin() {
        // Called from onResume and from BaseNavigationActivity.setSkin on the current child.
        SkinHelper.applySkin(this, getWindow().getDecorView());
    }

    /**
     * Returns true when the openid user setting is non-empty. Otherwise it opens Login and returns
     * false, so callers go on only on true.
     */
    public boolean requireLogin() {
        if (DocUtils.getUserSetting(this, "openid").equals("")) {
            Intent it = new Intent(this, Login.class);
            startActivity(it);
            return false;
        }
        return true;
    }

    public void showShareDialog(List<String> files) {
        // A hosted screen passes the host as the dialog's context, as onCreate does for its own
        // dialogs.
        final DialogShare dialogShare = new DialogShare(parentNavigation!=null?parentNavigation:this);
        dialogShare.listener = new ShareCallback(this, files);

        dialogShare.show();
    }

    /**
     * What DialogShare's actions work on: this screen and the chosen documents.
     */
    public static class ShareCallback implements DialogShare.ShareListener {
        public final BaseActivity activity;
        public final List list;

        public ShareCallback(BaseActivity activity, List list) {
            this.activity = activity;
            this.list = list;
        }
    }

    public void shareFiles(List<String> previewImgs) {
        if (previewImgs == null || previewImgs.size() == 0) {
            return;
        }
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("*/*");
        // One file goes in EXTRA_STREAM as a single Uri. Two or more go under the same key as a
        // Uri list built through DocUtils.getFileUri.
        if (previewImgs.size() == 1) {
            Uri previewUri = DocUtils.getFileUri(this, previewImgs.get(0));
            intent.putExtra(Intent.EXTRA_STREAM, previewUri);
        } else {
            ArrayList<Uri> arrayList = new ArrayList<Uri>();
            for (String s : previewImgs) {
                arrayList.add(DocUtils.getFileUri(this, s));
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList);
        }
        startActivity(Intent.createChooser(intent, ""));
    }

    public void shareText(String subject, String content) {
        // Empty content sends nothing; an empty subject is simply left out of the intent.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        if (!TextUtils.isEmpty(subject)) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (!TextUtils.isEmpty(content)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        }
        startActivity(Intent.createChooser(shareIntent, ""));
    }

    @Override
    public void onBackPressed() {
        // A hosted screen lets the host pop its own stack instead of finishing itself.
        if (parentNavigation != null) {
            parentNavigation.onBackPressed();
            return;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);

        setupStatusBar();

        // BaseNavigationActivity puts itself under this key when it starts a child. A direct start
        // leaves the field null, and anything else stored under the key fails the cast.
        parentNavigation = (BaseNavigationActivity) getIntent().getSerializableExtra("t3_activity");
        contextHelper = new NoticeDialog(parentNavigation!=null?parentNavigation:this);
        checkDialog = new DialogCheck(parentNavigation!=null?parentNavigation:this, R.layout.c_);
        checkDialog.setTitleText(getString(R.string.b));
        checkDialog.setMessageText(getString(R.string.a));


        // Confirm goes through requireLogin before opening VipActivity; cancel loads a reward
        // video ad instead.
        checkDialog.listener = new DialogCheck.DialogCheckListener() {

            @Override
            public void onConfirm() {
                if (requireLogin()) {
                    Intent it = new Intent(BaseActivity.this, VipActivity.class);
                    startActivity(it);
                }
            }

            @Override
            public void onCancel() {
                // A fresh ad loader is made on every cancel, and the load result goes to a
                // RewardVideoListener given this activity.
                mTTAdNative = TTAdSdk.getAdManager().createAdNative(BaseActivity.this);
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(AdFlags.privacyUrl)
                        .setExpressViewAcceptedSize(500, 500)
                        .setUserID("tag123")
                        .setMediaExtra("media_extra")
                        .setOrientation(TTAdConstant.VERTICAL)
                        .build();

                mTTAdNative.loadRewardVideoAd(adSlot, new RewardVideoListener(BaseActivity.this));
            }
        };

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, so the skin is set again when the screen comes back into
        // view.
        applySkin();
    }


}
