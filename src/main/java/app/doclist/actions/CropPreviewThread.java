/*
 * Renders repeatedly on its own thread. Each pass passes the activity's previewBitmap and the
 * contrast, brightness and saturation from a shared ImageEdit to SmartCropper.OooO0o0 and posts
 * the returned bitmap to the handler as msg.obj. The activity's pendingFlag is true while this
 * runs and false once it ends.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;

import me.pqpo.smartcropperlib.SmartCropper;

// Renders filter previews until the edit parameters stop changing
public class CropPreviewThread extends Thread {
    public final ImageListActivity activity;
    public final ImageListActivity.ImageEdit cropParams;
    public final Handler handler;

    public CropPreviewThread(ImageListActivity activity, ImageListActivity.ImageEdit cropParams, Handler handler) {
        this.activity = activity;
        this.cropParams = cropParams;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Mark the preview as running
        activity.pendingFlag = true;
        float contrast;
        int brightness;
        float saturation;

        // The values are copied before each render. If another thread changes cropParams during a
        // render, the while test sees the difference and renders again, so the last bitmap posted
        // uses the values current when the loop exits.
        do {
            // Capture values at loop
            contrast = cropParams.contrast;
            brightness = cropParams.brightness;
            saturation = cropParams.saturation;

            // Create new preview bitmap
            Bitmap bmp = SmartCropper.OooO0o0(activity.previewBitmap,
                    1f + contrast, brightness, saturation);

            // Send message
            Message msg = new Message();
            msg.obj = bmp;
            handler.sendMessage(msg);
        } while (cropParams.contrast != contrast
                || cropParams.brightness != brightness
                || cropParams.saturation != saturation);

        // Mark the preview as finished
        activity.pendingFlag = false;
    }
}
