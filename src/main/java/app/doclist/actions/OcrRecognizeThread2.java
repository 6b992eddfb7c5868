/*
 * Runs OCR in the background for the page shown in the image pager. It parses a copy of the
 * adapter's document JSON and finds the current page's image file, preferring an "_edit" copy.
 * Images over 640000 pixels are shrunk into a temp file, and the file is passed to
 * OcrUtils.recognizeText. The recognized text is stored under "text" keyed by the image name, the
 * document is saved, and the text is posted to the handler.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import app.camera.scan.OcrUtils;
import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListTwo;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OcrRecognizeThread2 extends Thread {
    public final ImageListTwo activity;
    public final Handler handler;

    public OcrRecognizeThread2(ImageListTwo activity, Handler callback) {
        this.activity = activity;
        this.handler = callback;
    }

    @Override
    public void run() {
        try {
            // Parsing the string form builds a separate object, so the puts below leave the
            // adapter's own imageData untouched.
            JSONObject config = new JSONObject(activity.pageAdapter.imageData.toString());
            String apiUrl = "https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic?access_token=";
            // A document's "api_url" entry replaces the built-in default endpoint.
            if (config.has("api_url")) {
                apiUrl = config.getString("api_url");
            }
            
            JSONArray imgArray = config.getJSONArray("img");
            // The pager position is offset by the image count: currentPos = item − count, so with
            // 3 images, pager item 4 reads image 1.
            int currentPos = activity.viewPager.getCurrentItem() - imgArray.length();
            String imagePath = imgArray.getString(currentPos);
            String imgFullPath;
            
            if (activity.openListPath.equals(activity.cameraFilePath)) {
                imgFullPath = DocUtils.getTempImagePath(imagePath);
            } else {
                imgFullPath = DocUtils.getJsonImagePath(imagePath);
            }
            
            String editFullPath = imgFullPath + "_edit";
            if (new File(editFullPath).exists()) {
                imgFullPath = editFullPath;
            }
            
            Bitmap bitmap = BitmapFactory.decodeFile(imgFullPath);
            // For example, a 2000x1500 image (3,000,000 pixels) stops near scale 0.46, about
            // 920x690 (≈634800 pixels). The step before, 0.47 (940x705 = 662700), is still too
            // large.
            if (bitmap != null && bitmap.getWidth() * bitmap.getHeight() > 640000) {
                // Shrink in 1% steps until the image is below 640000 pixels
                float scale;
                for (scale = 1.0f; (int) (bitmap.getWidth() * scale) *
                        (int) (bitmap.getHeight() * scale) >= 640000; scale -= 0.01f) {}

                int width = (int) (bitmap.getWidth() * scale);
                int height = (int) (bitmap.getHeight() * scale);
                bitmap = DocUtils.scaleBitmap(bitmap, width, height);
                // The shrunken copy is written under the fixed temp name "shibie_tmp", so the
                // page's own image file is not altered.
                imgFullPath = DocUtils.getTempImagePath("shibie_tmp");
                DocUtils.saveBitmapJpeg(bitmap, imgFullPath);
            }

            String text = OcrUtils.recognizeText(activity, apiUrl, imgFullPath);
            
            JSONObject textObj;
            // Text already recognized for other pages is kept; only this page's key is added or
            // replaced.
            if (config.has("text")) {
                textObj = config.getJSONObject("text");
            } else {
                textObj = new JSONObject();
            }
            textObj.put(imagePath, text);
            config.put("text", textObj);
            // The document is saved before the handler receives the text, so the stored result
            // exists by the time the UI reacts.
            DocUtils.saveJsonDoc(config, activity.openListPath);
            
            Message msg = new Message();
            msg.obj = text;
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
