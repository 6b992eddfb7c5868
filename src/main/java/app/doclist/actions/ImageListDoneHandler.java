/*
 * Runs once page edits are done. It closes the progress dialog, discards the pending pageEdits,
 * reloads the list and shows a short toast.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePintuActivity;

import com.momohe.acfun.R;

import org.json.JSONException;

// Dismisses the dialog, reloads the list and opens the document screen when coming from the camera
public class ImageListDoneHandler extends Handler {
    public final ImageListActivity activity;

    public ImageListDoneHandler(ImageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.contextHelper.dismiss();
        activity.pageEdits.clear();
        activity.reloadImageList();
        Toast.makeText(activity, R.string.xu, Toast.LENGTH_SHORT).show();
        // Open the screen matching the document type
        if (activity.fromCamera) {
            try {
                if (activity.listJson.getInt("type") == 2) {
                    activity.startActivity(new Intent(activity, ImagePintuActivity.class));
                } else {
                    activity.startActivity(new Intent(activity, ImageListOne.class));
                }
                activity.finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
