package app.doclist.actions;

import app.dialog.AnchoredListDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TextTransActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the translation target when a list item is picked: the langList entry at idx+1 gives toLang
 * from its "value", then loadLanguages runs. Item 0 maps to the second entry, and an index past
 * the end throws JSONException, which is only printed.
 */
public class TextTransListener implements AnchoredListDialog.ItemListener {

    public final TextTransActivity activity;

    public TextTransListener(TextTransActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int idx) {
        // 翻译目标语言
        try {
            JSONObject langobj = activity.langList.getJSONObject(idx+1);
            activity.toLang = langobj.getString("value");
            activity.loadLanguages();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
