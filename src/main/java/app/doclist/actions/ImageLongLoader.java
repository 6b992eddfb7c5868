/*
 * Builds a long vertical view of one document. It reads the document's JSON file and takes each
 * image name from its "img" array. For each name it decodes the page and adds an ImageView scaled
 * to the container's width. It adds views and reads container.getWidth(), so it has to run on the
 * main thread after the container has been laid out; a width of 0 would give zero-size views.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.scan.util.DocUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageLongActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageLongLoader implements Runnable {
    public final ImageLongActivity activity;

    public ImageLongLoader(ImageLongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String jsondata= DocUtils.readFileToString(activity.openListPath);
        String srcPath= DocUtils.getJsonImagePath("");
        // When the open document is the camera's working file, its images come from the temp
        // folder instead of the JSON image folder.
        if (activity.openListPath.equals(activity.cameraFilePath)) {
            srcPath=DocUtils.getTempImagePath("");
        }
        try {
            activity.jsonData =new JSONObject(jsondata);
            JSONArray chls = activity.jsonData.getJSONArray("img");
            for (int i = 0; i < chls.length(); i++) {
                String path = srcPath + "/" + chls.getString(i);
                // prefer the edited copy of the page when there is one
                if (new File(path + "_edit").exists()) {
                    path += "_edit";
                }
                Bitmap bmp = DocUtils.decodeBitmap(path);
                // A page whose bitmap fails to decode is skipped, and the rest still load.
                if (bmp == null) {
                    continue;
                }
                // scale each page to the container's width
                float sw = ((float) activity.container.getWidth()) / bmp.getWidth();
                // Worked example: a container 1080 px wide and a 2160x3000 bitmap give sw 0.5, so
                // the view is 1080x1500.
                float dw = bmp.getWidth() * sw;
                float dh = bmp.getHeight() * sw;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) dw, (int) dh);
                ImageView iv1 = new ImageView(activity);
                iv1.setLayoutParams(params);
                iv1.setImageBitmap(bmp);
                activity.container.addView(iv1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
