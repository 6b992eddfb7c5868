/*
 * Builds one text string from a list of document JSON files on a background thread and posts it to
 * the handler in msg.obj. For each document it appends the file name. For each image listed under
 * "img", it then adds either the text already stored under that image's name or text recognized
 * from the image file. Before recognition it prefers an "_edit" copy of the image and shrinks
 * images with more than 640000 pixels. On a JSON error the text gathered so far is still sent.
 */
package app.scanner.misc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import app.scan.util.DocUtils;
import app.camera.scan.OcrUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OcrTextThread extends Thread{
    public final BaseActivity activity;
    public final List paths;
    public final Handler handler;

    public OcrTextThread(BaseActivity activity, List paths, Handler handler){
        this.activity = activity;
        this.paths = paths;
        this.handler = handler;
    }

    @Override
    public void run() {
        String result = "";
        try {
            for(String path: (List<String>)paths){
                // Three newlines separate documents; the check stops the result from starting with
                // blank lines.
                if(!result.equals("")) result += "\n\n\n";
                result += DocUtils.getFileName(path);

                String content = DocUtils.readFileToString(path);
                JSONObject json = new JSONObject(content);
                JSONArray imgs = json.getJSONArray("img");
                // A missing "text" object counts as empty, so every image of that document goes to
                // recognition.
                JSONObject texts = json.has("text") ? json.getJSONObject("text") : new JSONObject();
                for(int i=0; i<imgs.length(); i++) {
                    String img_name = imgs.getString(i);
                    // Empty stored text is treated like missing text, so that image is recognized
                    // again.
                    if (texts.has(img_name) && !texts.getString(img_name).equals("")){
                        if(!result.equals("")) result += "\n";
                        result += texts.getString(img_name);
                    }else{
                        // no stored text for this image, run recognition
                        String img_path = DocUtils.getJsonImagePath(imgs.getString(i));
                        // The edited copy sits at the same path plus "_edit" and is used whenever
                        // it exists.
                        if (new File(img_path + "_edit").exists()) {
                            img_path += "_edit";
                        }
                        String url = "https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic?access_token=";
                        // A per-document "api_url" replaces the default endpoint.
                        if(json.has("api_url")) url = json.getString("api_url");
                        Bitmap bitmap = BitmapFactory.decodeFile(img_path);
                        // An image that cannot be decoded is skipped and adds nothing to the
                        // result.
                        if (bitmap == null) continue;
                        if (bitmap.getWidth()*bitmap.getHeight() > 640000) {
                            // shrink until the image has fewer than 640000 pixels
                            float ratio = 1f;
                            // Example: for 1000x1000 the ratio drops by 0.01 per pass and stops
                            // near 0.8, once the truncated sides multiply to under 640000; 800x800
                            // = 640000 would still loop.
                            while ((int)(bitmap.getWidth()*ratio) * (int)(bitmap.getHeight()*ratio) >= 640000) {
                                ratio -= 0.01f;
                            }
                            Bitmap bitmap2 = DocUtils.scaleBitmap(bitmap, (int) (bitmap.getWidth() * ratio), (int) (bitmap.getHeight() * ratio));
                            // The shrunk image goes to a fixed temporary name, overwritten for
                            // each large image, and recognition reads that file instead of the
                            // original.
                            img_path = DocUtils.getTempImagePath("shibie_tmp");
                            DocUtils.saveBitmapJpeg(bitmap2, img_path);
                        }

                        String image_result = OcrUtils.recognizeText(activity, url, img_path);

                        if(!result.equals("")) result += "\n";
                        result += image_result;
                    }
                }
            }

            Message msg = new Message();
            msg.obj = result;
            handler.sendMessage(msg);

        } catch (JSONException e) {
            // A malformed document still yields a message, holding the text of the documents
            // before it.
            e.printStackTrace();
            Message msg = new Message();
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}
