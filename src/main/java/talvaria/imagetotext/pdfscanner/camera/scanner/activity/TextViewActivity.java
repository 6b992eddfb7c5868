/*
 * Read-only text screen for a scanned document. onCreate loads the JSON file named in the shared
 * params, collects the recognised text of each image in the order of its "img" array and shows it
 * in one TextView. The copy and share buttons both act on that shown text.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.scan.util.DocUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import com.momohe.acfun.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows recognised text: params "text_view_path" names a JSON file whose "text" object holds the
 * text of each image of "img"; the pages are shown in "img" order. The text can be copied or
 * shared.
 */
public class TextViewActivity extends BaseActivity implements View.OnClickListener {
    public TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_view);
        textView = findViewById(R.id.text_view_content);
        findViewById(R.id.text_view_back).setOnClickListener(this);
        findViewById(R.id.text_view_copy).setOnClickListener(this);
        findViewById(R.id.text_view_share).setOnClickListener(this);

        String path = (String) MainActivity.getParams(this).get("text_view_path");
        StringBuilder text = new StringBuilder();
        try {
            JSONObject data = new JSONObject(DocUtils.readFileToString(path));
            JSONArray img = data.getJSONArray("img");
            // A file without "text" is treated as having no text for any image, so the view ends
            // up empty rather than failing.
            JSONObject texts = data.has("text") ? data.getJSONObject("text") : new JSONObject();
            for (int i = 0; i < img.length(); i++) {
                // optString gives "" for an image with no entry, and such pages are skipped so no
                // blank gap is left. For example, pages with texts "A", none and "B" show
                // "A\n\nB".
                String pageText = texts.optString(img.getString(i));
                if (!pageText.equals("")) {
                    text.append(text.length() > 0 ? "\n\n" : "").append(pageText);
                }
            }
        } catch (JSONException e) {
            // On a parse error the text gathered up to that point is still shown.
            e.printStackTrace();
        }
        textView.setText(text.toString());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_view_back) {
            onBackPressed();
        } else if (v.getId() == R.id.text_view_copy) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip holds the displayed text under the label "text".
            clipboard.setPrimaryClip(ClipData.newPlainText("text", textView.getText()));
            Toast.makeText(this, R.string.aa, Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.text_view_share) {
            shareText(null, textView.getText().toString());
        }
    }
}
