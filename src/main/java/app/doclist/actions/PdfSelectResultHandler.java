/*
 * Receives the result of the PDF selection work and routes it by the activity's appType. Types 0
 * and 2 store a JSON built from the image list under open_list_path in the shared params and open
 * the image list or PDF preview screen. Type 1 reports success with a dialog offering the export
 * list. Type 100 saves the bitmaps as JPEG files and returns their paths to the caller. Each
 * branch except a failed conversion finishes this activity, in type 1 only after the user answers
 * the dialog.
 */
package app.doclist.actions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExportListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfPreviewActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfSelectInterfaceActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogCheck;

import com.momohe.acfun.R;

import java.util.ArrayList;
import java.util.List;

import app.scan.util.DocUtils;

public class PdfSelectResultHandler extends Handler {

    public final PdfSelectInterfaceActivity activity;

    public PdfSelectResultHandler(PdfSelectInterfaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Dismissed before branching, so it closes even when the conversion failed or appType
        // matches no branch.
        activity.contextHelper.dismiss();
        int tag = activity.appType;
        if (tag == 0) {
            List images = (List) msg.obj;
            String json = PdfSelectInterfaceActivity.buildImageJson(activity, images);
            MainActivity.getParams(activity).put("open_list_path", json);
            Intent intent = new Intent(activity, ImageListOne.class);
            activity.startActivity(intent);
            activity.finish();
        } else if (tag == 1) {
            // A failed conversion is told, and nothing is offered to open.
            if (msg.what != 0) {
                Toast.makeText(activity, R.string.convert_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            DialogCheck dialog = new DialogCheck(activity);
            dialog.setTitleText(activity.getString(R.string.m6));
            dialog.setMessageText(activity.getString(R.string.m9));
            // Both choices finish this activity; only confirm opens the export list first.
            dialog.listener = new DialogCheck.DialogCheckListener() {

                @Override
                public void onConfirm() {
                    activity.startActivity(new Intent(activity, ExportListActivity.class));
                    activity.finish();
                }

                @Override
                public void onCancel() {
                    activity.finish();
                }
            };
            dialog.show();
        } else if (tag == 2) {
            List images = (List) msg.obj;
            String json = PdfSelectInterfaceActivity.buildImageJson(activity, images);
            MainActivity.getParams(activity).put("open_list_path", json);
            activity.startActivity(new Intent(activity, PdfPreviewActivity.class));
            activity.finish();
        } else if (tag == 100) {
            // Each bitmap gets its own temp path built from a timestamp id and is written as JPEG.
            // The paths are returned with RESULT_OK under select_result, in the same order as the
            // bitmaps.
            Intent data = new Intent();
            List<Bitmap> images = (List<Bitmap>) msg.obj;
            ArrayList<String> files = new ArrayList<String>();
            for (Bitmap bitmap : images) {
                String path = DocUtils.getTempImagePath(DocUtils.generateTimestampId());
                DocUtils.saveBitmapJpeg(bitmap, path);
                files.add(path);
            }
            data.putStringArrayListExtra("select_result", files);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}
