/*
 * Runs off the main thread. It rotates the current ViewPager page's image by 90 degrees and saves
 * it as JPEG over the original. It does the same for a sibling file with the "_edit" suffix when
 * one exists, then sends message 0 so the handler can reload.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

import app.scan.util.DocUtils;

// Rotates the current page image and its edited copy by 90 degrees
public class RotateImagesThread extends Thread {
    public final ImageListActivity activity;
    public final Handler handler;

    public RotateImagesThread(ImageListActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            JSONArray imgList = activity.listJson.getJSONArray("img");
            int currentPosition = activity.viewPager.getCurrentItem();
            String imgPath;

            // When listPath equals cameraFilePath, the page name is resolved through
            // getTempImagePath; otherwise it goes through getJsonImagePath.
            if (activity.listPath.equals(activity.cameraFilePath)) {
                imgPath = DocUtils.getTempImagePath(imgList.getString(currentPosition));
            } else {
                imgPath = DocUtils.getJsonImagePath(imgList.getString(currentPosition));
            }

            Bitmap originBmp = BitmapFactory.decodeFile(imgPath);
            Bitmap rotatedBmp = DocUtils.rotateBitmap(originBmp, 90f);
            DocUtils.saveBitmapJpeg(rotatedBmp, imgPath);

            String editPath = imgPath + "_edit";
            // The edited copy is optional; BitmapFactory.decodeFile returns null for a file that
            // does not exist.
            if (new File(editPath).exists()) {
                Bitmap editBmp = BitmapFactory.decodeFile(editPath);
                Bitmap rotatedEditBmp = DocUtils.rotateBitmap(editBmp, 90f);
                DocUtils.saveBitmapJpeg(rotatedEditBmp, editPath);
            }

            // Let main thread reload
            handler.sendEmptyMessage(0);

        } catch (JSONException e) {
            // If the page list cannot be read, the exception is only logged and no message reaches
            // the handler.
            e.printStackTrace();
        }
    }
}
