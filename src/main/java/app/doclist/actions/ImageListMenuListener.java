/*
 * Dispatches the three options of an anchored menu on the image list. Option 0 starts the camera
 * with a replace request for the first current image, option 1 asks to confirm deletion, and
 * option 2 shares the open document. Each option has its own if-block, and any other position does
 * nothing.
 */
package app.doclist.actions;

import android.content.Intent;

import app.dialog.AnchoredSelectDialog;
import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListTwo;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogCheck;

import com.momohe.acfun.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageListMenuListener implements AnchoredSelectDialog.OptionListener {
    public final ImageListTwo activity;

    public ImageListMenuListener(ImageListTwo activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSelected(int position) {
        // The camera request is passed as a "camera_format" JSON object stored in the shared
        // params before CameraActivity starts.
        if (position == 0) {
            ImageListTwo imageListTwo = this.activity;
            int i = ImageListTwo.INITIAL_PAGE;
            Objects.requireNonNull(imageListTwo);
            try {
                JSONObject cameraFormat = new JSONObject();
                cameraFormat.put("id", 0);
                cameraFormat.put("type", 1);
                cameraFormat.put("more", 0);
                cameraFormat.put("title", imageListTwo.getString(R.string.xa));
                // Only the first entry of getCurrentImagePaths() is used, so that list must not be
                // empty.
                String imagePath = (String) ((ArrayList) imageListTwo.getCurrentImagePaths()).get(0);
                cameraFormat.put("is_replace", DocUtils.getJsonImagePath(imagePath));
                MainActivity.getParams(imageListTwo).put("camera_format", cameraFormat);
                Intent cameraIntent = new Intent(imageListTwo, CameraActivity.class);
                imageListTwo.startActivity(cameraIntent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (position == 1) {
            ImageListTwo imageListTwo = this.activity;
            int i2 = ImageListTwo.INITIAL_PAGE;
            Objects.requireNonNull(imageListTwo);
            DialogCheck dialog = new DialogCheck(imageListTwo);
            dialog.setTitleText(imageListTwo.getString(R.string.m8));
            dialog.setMessageText(imageListTwo.getString(R.string.m7));
            // Deletion happens only through ImageListTwoDeleteConfirm once the user confirms; this
            // listener deletes nothing itself.
            dialog.listener = new ImageListTwoDeleteConfirm(imageListTwo);
            dialog.show();
        }
        if (position == 2) {
            ImageListTwo imageListTwo2 = this.activity;
            int i4 = ImageListTwo.INITIAL_PAGE;
            Objects.requireNonNull(imageListTwo2);
            ArrayList<String> paths = new ArrayList<>();
            // The list holds the open document path, not the individual image files.
            paths.add(imageListTwo2.openListPath);
            imageListTwo2.showShareDialog(paths);
        }
    }
}
