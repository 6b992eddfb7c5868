package app.doclist.actions;

import android.os.Handler;

import app.camera.scan.AppPathUtils;

import app.scan.util.DocUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;

import com.momohe.acfun.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Thread: Load the format templates in a separate thread
 */
public class FormatDataLoader extends Thread {
    /**
     * Activity whose pendingFormItems this thread fills off the main thread.
     */
    public final CameraActivity activity;
    public final Handler handler;

    public FormatDataLoader(CameraActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        // By default, load the standard format data file
        String str = DocUtils.readFileToString(AppPathUtils.getFilePath("text_cache/formatdata"));

        // If the two language strings differ, load the English format data file instead
        if (!activity.getString(R.string.h_).equals(activity.getString(R.string.h9))) {
            // The default file has already been read, but only this English file is parsed when
            // the strings differ.
            str = DocUtils.readFileToString(AppPathUtils.getFilePath("text_cache/formatdata_en"));
        }

        try {
            // Parse the template configuration file
            JSONArray array = new JSONArray(str);
            // Cleared only after the array parses, so an unparsable file leaves the previous
            // items. A bad element mid-loop leaves a partial list.
            activity.viewItems.clear();
            // Iterate through JSON array and add form items to pending list
            for (int i = 0; i < array.length(); i++) {
                activity.viewItems.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            // The message below is still sent after a parse error, so the handler redraws with
            // whatever the list holds.
            e.printStackTrace();
        }

        // Send empty message to handler to display loaded template
        handler.sendEmptyMessage(0);
    }
}
