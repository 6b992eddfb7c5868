/*
 * Takes a Bitmap from msg.obj, copies the current saturation, brightness and contrast from the
 * shared ImageEdit onto the PhotoView, then shows the bitmap.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.photoview.PhotoView;

// Shows a rendered preview and stores its edit parameters on the view
public class PhotoUpdateHandler extends Handler {
    public final PhotoView view;
    public final ImageListActivity.ImageEdit params;

    public PhotoUpdateHandler(ImageListActivity activity, PhotoView view, ImageListActivity.ImageEdit params) {
        this.view = view;
        this.params = params;
    }

    @Override
        public void handleMessage(Message msg) {
            Bitmap bmp = (Bitmap) msg.obj;
            // The values are read when the message is handled, so if params changed after
            // rendering, the view may hold newer numbers than the image shows.
            view.saturation = params.saturation;
            view.brightness = params.brightness;
            view.contrast = params.contrast;
            view.setImageBitmap(bmp);
        }
}
