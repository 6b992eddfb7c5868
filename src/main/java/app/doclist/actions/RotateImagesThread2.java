/*
 * Rotates the page shown in the image pager by 90 degrees on a background thread. It resolves the
 * page's file from the adapter's "img" array and overwrites the original with the rotated image.
 * It does the same to the "_edit" copy if one exists, then sends an empty message to the handler.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListTwo;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

public class RotateImagesThread2 extends Thread {
    public final ImageListTwo activity;
    public final Handler handler;

    public RotateImagesThread2(ImageListTwo activity, Handler fetched) {
        this.activity = activity;
        this.handler = fetched;
    }

    @Override
    public void run() {
        try {
            JSONArray imgArray = activity.pageAdapter.imageData.getJSONArray("img");
            // Here the pager item is used directly as the index into "img", with no offset
            // subtracted.
            int currentPos = activity.viewPager.getCurrentItem();
            String imgPath;
            if (activity.openListPath.equals(activity.cameraFilePath)) {
                imgPath = DocUtils.getTempImagePath(imgArray.getString(currentPos));
            } else {
                imgPath = DocUtils.getJsonImagePath(imgArray.getString(currentPos));
            }
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            bitmap = DocUtils.rotateBitmap(bitmap, 90.0f);
            DocUtils.saveBitmapJpeg(bitmap, imgPath);

            // Both copies are rotated, so the original and the edited version keep the same
            // orientation.
            String editFile = imgPath + "_edit";
            if (new File(editFile).exists()) {
                bitmap = BitmapFactory.decodeFile(editFile);
                bitmap = DocUtils.rotateBitmap(bitmap, 90.0f);
                DocUtils.saveBitmapJpeg(bitmap, editFile);
            }
            handler.sendEmptyMessage(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
