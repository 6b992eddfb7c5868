/*
 * Background thread that crops the current image, shrinks it if it is large, saves it as a JPEG
 * and sends it to an OCR web service. The text that comes back is stored in the activity's
 * pageInfo JSON under "text", keyed by image name. The JSON is then saved to jsonPath, and an
 * empty message 0 tells the handler the text is ready.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.os.Handler;

import app.camera.scan.OcrUtils;
import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipBlackActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OcrRequestThread extends Thread {

    public final ImageClipBlackActivity activity;
    public final Handler handler;

    public OcrRequestThread(ImageClipBlackActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        Bitmap bitmap = activity.imageLayout.getCroppedBitmap();
        // Same shrink as for table recognition: above 640,000 pixels, the scale drops by 0.01
        // until the area is below that.
        if (bitmap.getWidth() * bitmap.getHeight() > 800 * 800) {
            float scaleValue = 1.0f;
            while ((int) (bitmap.getWidth() * scaleValue) * (int) (bitmap.getHeight() * scaleValue) >= 800 * 800) {
                scaleValue -= 0.01f;
            }
            bitmap = DocUtils.scaleBitmap(bitmap, (int) (bitmap.getWidth() * scaleValue), (int) (bitmap.getHeight() * scaleValue));
        }
        final String tmpPath = DocUtils.getTempImagePath("shibie_tmp");
        DocUtils.saveBitmapJpeg(bitmap, tmpPath);

        String result;

        try {
            // A page-specific api_url takes precedence over the default endpoint.
            String url = activity.pageInfo.has("api_url") ? activity.pageInfo.getString("api_url")
                    : "https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic?access_token=";
            // The language goes just before the token. For example, ...?access_token=T becomes
            // ...?language_type=L&access_token=T.
            url = url.replace("access_token=", "language_type=" + activity.selectedLang + "&access_token=");
            result = OcrUtils.recognizeText(activity, url, tmpPath);

            // Texts already stored for other images are kept; only this image's entry is added or
            // replaced.
            JSONObject infos = activity.pageInfo.has("text") ? activity.pageInfo.getJSONObject("text") : new JSONObject();
            infos.put(activity.imageName, result);
            activity.pageInfo.put("text", infos);
            DocUtils.saveJsonDoc(activity.pageInfo, activity.jsonPath);
            handler.sendEmptyMessage(0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
