package app.doclist.actions;

import app.dialog.AnchoredListDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageToTextActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * When an item is picked, reads the langList entry at that index, stores its "value" as
 * languageType and calls loadLanguages. A bad index or a missing key throws JSONException, which
 * is only printed, and nothing changes.
 */
public class ImageToTextListener implements AnchoredListDialog.ItemListener {

    public final ImageToTextActivity activity;

    public ImageToTextListener(ImageToTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int idx) {
        try {
            JSONObject langobj = activity.langList.getJSONObject(idx);
            activity.languageType = langobj.getString("value");
            activity.loadLanguages();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
