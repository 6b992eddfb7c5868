/*
 * Acts on the option chosen in an anchored select dialog. Index 0 sets signMode to false and then
 * calls toggleSignMode. Indexes 1 and 2 both open the image clip screen after putting the
 * activity's clip listener and a source type, camera or photo, into the shared params. Any other
 * index does nothing.
 */
package app.doclist.actions;

import android.content.Intent;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.SignActivity;

import app.dialog.AnchoredSelectDialog;

public class SignSourceListener implements AnchoredSelectDialog.OptionListener {

    public final SignActivity activity;

    public SignSourceListener(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int index) {
        if (index == 0) {
            // signMode is forced false before toggling, so the toggle always starts from the same
            // state whatever mode was active.
            activity.signMode = false;
            activity.toggleSignMode();
        }
        if (index == 1) {
            Intent i = new Intent(activity, ImageClipActivity.class);
            MainActivity.getParams(activity).put("image_clip_listner", activity.clipListener);
            MainActivity.getParams(activity).put("sign_get_type", "camera");
            activity.startActivity(i);
        }
        if (index == 2) {
            Intent i = new Intent(activity, ImageClipActivity.class);
            MainActivity.getParams(activity).put("image_clip_listner", activity.clipListener);
            MainActivity.getParams(activity).put("sign_get_type", "photo");
            activity.startActivity(i);
        }
    }
}
