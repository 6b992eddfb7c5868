/*
 * Saves every image of the selected documents to the device gallery on a background thread, then
 * signals the handler. For each document path it reads the file as JSON, walks its "img" array and
 * resolves each name to an image path, preferring the "_edit" copy when that file exists on disk.
 * The two activity constructors pass that activity's own selectedPaths field, and the list is read
 * when run executes.
 */
package app.doclist.actions;

import android.os.Handler;

import app.scan.util.DocUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thread used to manage the export operation for selected items in the document list.
 */
public class DocListExportThread extends Thread {
    public final BaseActivity activity;
    public final List<String> selectedPaths;
    public final Handler handler;

    public DocListExportThread(DocListActivity activity, Handler handler) {
        this(activity, activity.selectedPaths, handler);
    }

    public DocListExportThread(DocListMoreActivity activity, Handler handler) {
        this(activity, activity.selectedPaths, handler);
    }

    public DocListExportThread(BaseActivity activity, List<String> selectedPaths, Handler handler) {
        this.activity = activity;
        this.selectedPaths = selectedPaths;
        this.handler = handler;
    }

    @Override
    public void run() {
        BaseActivity a = activity;
        try {
            // Sends one empty message once every document is exported.
            for (String strPath : selectedPaths) {
                String json = DocUtils.readFileToString(strPath);
                JSONArray array = new JSONObject(json).getJSONArray("img");
                for (int i = 0; i < array.length(); i++) {
                    String strImgPath = DocUtils.getJsonImagePath(array
                            .getString(i));
                    // Prefer the edited copy if one exists
                    File fileEdit = new File(strImgPath + "_edit");
                    if (fileEdit.exists()) {
                        strImgPath += "_edit";
                    }
                    // The navigation parent serves as the context when one is set, otherwise the
                    // activity itself.
                    DocUtils.saveImageToGallery(a.parentNavigation != null ? a.parentNavigation : a, strImgPath);
                }
            }
            // A JSONException from any document jumps to the catch. That skips this message and
            // any documents not yet exported.
            handler.sendEmptyMessage(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
