/*
 * Handles a pick from a list dialog by storing the chosen entry's "value" string as the selected
 * language and reloading the language list.
 */
package app.doclist.actions;

import app.dialog.AnchoredListDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipBlackActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for the language list of the ImageClipBlackActivity.
 */
public class ImageClipColorListener implements AnchoredListDialog.ItemListener {
    public final ImageClipBlackActivity activity;

    public ImageClipColorListener(ImageClipBlackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int position) {
        ImageClipBlackActivity a = activity;

        try {
            // The position indexes langList directly. A missing entry or "value" key raises
            // JSONException, which is only printed, and selectedLang stays unchanged.
            JSONObject item = a.langList.getJSONObject(position);
            a.selectedLang = item.getString("value");
            a.loadLanguageList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
