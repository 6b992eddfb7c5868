/*
 * When a message arrives, the handler puts the first selected document path into the shared params
 * map under "open_list_path". It then opens TagAddActivity and leaves edit mode. The message
 * contents are never read; only its delivery matters.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TagAddActivity;

public class DocListHandler3 extends Handler {
    public final DocListMoreActivity activity;

    public DocListHandler3(DocListMoreActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only index 0 is read, so at least one path must be selected, or get(0) throws.
        MainActivity.getParams(activity).put("open_list_path", activity.selectedPaths.get(0));
        Intent tagAddIntent = new Intent(activity, TagAddActivity.class);
        activity.startActivity(tagAddIntent);
        activity.setEditMode(false);
    }
}
