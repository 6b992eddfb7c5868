package app.doclist.actions;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import app.camera.scan.AppPathUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message Handler: Display the loaded format templates in the form container
 */
public class CameraTemplateHandler extends Handler {
    /**
     * Activity whose form container and pending items are read on every message.
     */
    public final CameraActivity activity;

    public CameraTemplateHandler(CameraActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Any message rebuilds the container from pendingFormItems; msg.what and msg.obj are ignored.
     * Clearing first keeps repeated messages from duplicating views.
     */
    @Override
    public void handleMessage(Message msg) {
        CameraActivity a = activity;

        // Remove all existing views from the form container
        a.containerForm.removeAllViews();

        // A missing "title" or "img" key ends the loop; items added before it stay shown, later
        // ones are skipped.
        try {
            // Convert the item width to pixels; the result is not used
            AppPathUtils.dpToPx(a, 110.0F);

            // Iterate through pending form items and add them to the form container
            for (JSONObject formItem : a.viewItems) {
                // Create a form item view with title and image
                LinearLayout itemView = a.createFormItemView(
                        formItem.getString("title"),
                        formItem.getString("img"));

                // Set tag and click listener for the form item view
                itemView.setTag(formItem);
                // The tag holds the whole JSON item, while one listener is shared by all item
                // views.
                itemView.setOnClickListener(a.listenerItem);

                // Add the form item view to the form container
                a.containerForm.addView(itemView);
            }
        } catch (JSONException e) {
            // Handle JSON parsing exception
            e.printStackTrace();
        }
    }
}
