/*
 * Handles the text returned by a remote configuration request. It parses the JSON, copies the
 * integers from the ocr section into ScanConfig static fields, and may switch AdFlags.adEnabled
 * off when the version and channel match. Every path, including empty text and parse failures,
 * ends by calling activity.initAdSdk(). Ad setup therefore runs once per callback, whether or not
 * the configuration arrived.
 */
package app.ads.splash;

import app.camera.scan.ScanConfig;
import app.camera.scan.TextCallback;
import app.scan.util.DocUtils;

import android.text.TextUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.ScannerApplication;
import talvaria.imagetotext.pdfscanner.camera.scanner.appout.TouTiaoSplashActivity;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

public class ConfigLoadCallback implements TextCallback {
    public final TouTiaoSplashActivity activity;

    public ConfigLoadCallback(TouTiaoSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result, IOException e) {
        // The IOException argument is never inspected; only an empty or null result sends control
        // to the fallback branch.
        if (!TextUtils.isEmpty(result)) {
            try {
                final JSONObject ret = new JSONObject(result);
                final JSONObject ocr = ret.optJSONObject("ocr");
                if (ocr != null) {
                    // optInt yields 0 for absent or non-numeric keys, so an ocr object missing one
                    // of these fields sets that field to 0.
                    ScanConfig.MODE_CAPTURE = ocr.optInt("vip_text");
                    ScanConfig.MODE_PREVIEW = ocr.optInt("vip_excel");
                    ScanConfig.MODE_CROP = ocr.optInt("vip_pdf_word");
                    ScanConfig.MAX_IMAGES = ocr.optInt("vip_batch_count");
                }
                JSONObject scanCfg = ret.optJSONObject("adConfig");
                if (scanCfg != null) {
                    String verStr = scanCfg.optString("not_show_ad_version");
                    String channel = scanCfg.optString("not_show_ad_channel");
                    String appVer = DocUtils.getVersionName(ScannerApplication.instance);
                    // The list is matched entry by entry, so "1.0,1.1" disables ads for 1.0 and 1.1.
                    // A missing channel field keeps ads on.
                    if (Arrays.asList(verStr.split("\\s*,\\s*")).contains(appVer) && !TextUtils.isEmpty(channel)) {
                        // The channel is matched by substring rather than equality, so any channel
                        // value containing that text disables ads.
                        if (channel.contains("oppo")) {
                            AdFlags.adEnabled = false;//禁用广告
                        }
                    }
                }
                activity.initAdSdk();
            } catch (Throwable parseError) {
                activity.initAdSdk();
            }
        }else {
            activity.initAdSdk();
        }
    }
}
