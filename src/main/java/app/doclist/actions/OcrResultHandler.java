/*
 * Shows OCR output once recognition ends. It clears the processing flag, dismisses the progress
 * helper, and looks up the current image in pageInfo's "text" map, the one OcrRequestThread fills.
 * Missing or empty text gives an error toast. Otherwise the whole pageInfo is written to a temp
 * file, its path is shared through the app params, and the text view screen opens.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipBlackActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TextViewActivity;

import com.momohe.acfun.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OcrResultHandler extends Handler {

    public final ImageClipBlackActivity activity;

    public OcrResultHandler(ImageClipBlackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.processing = false;
        activity.contextHelper.dismiss();
        String result = (String) msg.obj;
        try {
            JSONObject infos = activity.pageInfo.has("text") ?
                    activity.pageInfo.getJSONObject("text") : new JSONObject();
            if (!infos.has(activity.imageName) || infos.getString(activity.imageName).equals("")) {
                Toast.makeText(activity, R.string.ew, Toast.LENGTH_SHORT).show();
            } else {
                // A jsonPath equal to rootDir picks the temp_text_create name; any other path
                // picks temp_text.
                String path = DocUtils.getTempImagePath(
                        activity.jsonPath.equals(activity.rootDir) ? "temp_text_create" : "temp_text");
                // The path is stored in the params before the file is written and the next screen
                // starts.
                MainActivity.getParams(activity).put("text_view_path", path);
                DocUtils.writeStringToFile(path, activity.pageInfo.toString());
                activity.startActivity(new Intent(activity, TextViewActivity.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
