/*
 * Stitches every page of the open document into one tall JPEG on a background thread. It decodes
 * each name in jsonData's "img" array, preferring an "_edit" copy, and scales each page to the
 * narrowest decoded width. It then stacks the pages top to bottom, saves the result in the temp
 * folder and posts that path to the handler. Pages that fail to decode are left out.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageLongActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MergeImagesThread extends Thread {
    public final ImageLongActivity activity;
    public final Handler handler;

    public MergeImagesThread(ImageLongActivity activity, Handler fetched) {
        this.activity = activity;
        this.handler = fetched;
    }

    @Override
    public void run() {
        try {
            String imgDir = DocUtils.getJsonImagePath("");
            // When the open document is the camera file, its images are read from the temp image
            // folder instead of the JSON image folder.
            if (activity.openListPath.equals(activity.cameraFilePath)) {
                imgDir = DocUtils.getTempImagePath("");
            }
            JSONArray imgArray = activity.jsonData.getJSONArray("img");
            
            List<Bitmap> images = new ArrayList<>();
            // This is a starting value for the running minimum; each decoded page can only lower
            // it.
            int maxWidth = 99999;
            
            for (int i = 0; i < imgArray.length(); i++) {
                String imgPath = imgDir + "/" + imgArray.getString(i);
                String editPath = imgPath + "_edit";
                String usePath = new File(editPath).exists() ? editPath : imgPath;
                
                Bitmap bitmap = BitmapFactory.decodeFile(usePath);
                if (bitmap == null) {
                    continue;
                }
                maxWidth = Math.min(maxWidth, bitmap.getWidth());
                images.add(bitmap);
            }

            int totalHeight = 0;
            for (Bitmap img : images) {
                // For example, with widths 1000 and 800, maxWidth is 800, and a 1000x1500 page
                // scales by 0.8 to 1200 rows.
                float scale = (float) maxWidth / img.getWidth();
                totalHeight += (int) (img.getHeight() * scale);
            }

            Bitmap result = Bitmap.createBitmap(maxWidth, totalHeight, 
                                              Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            int yOffset = 0;

            for (Bitmap img : images) {
                // The same formula as the first pass is used here, so the drawn heights add up
                // exactly to totalHeight and no gap or overflow appears.
                float scale = (float) maxWidth / img.getWidth();
                int height = (int) (img.getHeight() * scale);
                
                Rect src = new Rect(0, 0, img.getWidth(), img.getHeight());
                Rect dst = new Rect(0, yOffset, maxWidth, yOffset + height);
                canvas.drawBitmap(img, src, dst, paint);
                
                yOffset += height;
            }

            // The output is named after the open document's file name plus ".jpg" inside the temp
            // path.
            String tempPath = DocUtils.getTempPath(DocUtils.getFileName(
                activity.openListPath) + ".jpg");
            DocUtils.saveBitmapJpeg(result, tempPath);
            
            Message msg = new Message();
            msg.obj = tempPath;
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
