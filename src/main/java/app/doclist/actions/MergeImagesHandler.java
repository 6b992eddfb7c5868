/*
 * Receives the path of the merged image from the merge thread as msg.obj. It dismisses
 * contextHelper, then shows a preview of that single file.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageLongActivity;

import java.util.ArrayList;

public class MergeImagesHandler extends Handler {
    public final ImageLongActivity activity;

    public MergeImagesHandler(ImageLongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.contextHelper.dismiss();
        // msg.obj must be a String; any other type fails this cast.
        String resultPath = (String) msg.obj;
        ArrayList<String> paths = new ArrayList<>();
        paths.add(resultPath);
        activity.showPreview(paths);
    }
}
