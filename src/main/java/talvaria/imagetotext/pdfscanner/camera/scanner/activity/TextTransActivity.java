/*
 * Translation screen for recognised text. onCreate reads the original text from the shared params
 * and shows it, then loadLanguages reads a cached JSON language list and calls translate.
 * translate posts the text to a remote translation service on a background thread and hands the
 * joined result back through a Handler. The language label opens AnchoredListDialog with
 * TextTransListener as its listener. The share button sends whatever result is currently shown.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.camera.scan.AppPathUtils;
import app.camera.scan.OcrUtils;
import app.dialog.AnchoredListDialog;
import app.doclist.actions.TextTransListener;
import app.scan.util.DocUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import com.momohe.acfun.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Translates the text in params "text_trans_original" into the chosen language. Entry 0 of the
 * language list ("auto") is the source language; the others are targets.
 */
public class TextTransActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Endpoint and credentials for the translation request. APP_KEY is never sent itself; it is
     * only mixed into the sign digest.
     */
    public static final String TRANS_URL = "https://fanyi-api.baidu.com/api/trans/vip/translate";
    public static final String APP_ID = "YOUR_TRANS_APP_ID";
    public static final String APP_KEY = "YOUR_TRANS_APP_KEY";

    public JSONArray langList;
    /**
     * Target language code. It starts as "en" and is compared against each entry's "value" in the
     * language list.
     */
    public String toLang = "en";
    public String original;
    public TextView resultView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_trans);
        original = (String) MainActivity.getParams(this).get("text_trans_original");
        ((TextView) findViewById(R.id.text_trans_original)).setText(original);
        resultView = findViewById(R.id.text_trans_result);
        findViewById(R.id.text_trans_back).setOnClickListener(this);
        findViewById(R.id.text_trans_lang).setOnClickListener(this);
        findViewById(R.id.text_trans_share).setOnClickListener(this);
        loadLanguages();
    }

    /** Reads the language list, shows the name of toLang and translates into it. */
    public void loadLanguages() {
        try {
            // The list comes from a cached file under the app path. A JSON parse error skips the
            // label update, but translate still runs.
            langList = new JSONArray(DocUtils.readFileToString(AppPathUtils.getFilePath("text_cache/langlist_fanyi")));
            for (int i = 0; i < langList.length(); i++) {
                JSONObject item = langList.getJSONObject(i);
                // Every matching entry sets the label, so with duplicate values the last match
                // wins.
                if (item.getString("value").equals(toLang)) {
                    ((TextView) findViewById(R.id.text_trans_lang)).setText(item.getString(getString(R.string.h7)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        translate();
    }

    public void translate() {
        // Clears the previous result so a stale translation is not shown while the new request
        // runs.
        resultView.setText("");
        // Captures the target at call time. The handler compares it with the current toLang, so a
        // reply for an earlier language that arrives after the user switched is dropped.
        final String to = toLang;
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A null obj means the request or parsing failed. The failure toast shows even if
                // the language has since changed.
                if (msg.obj == null) {
                    Toast.makeText(TextTransActivity.this, R.string.trans_failed, Toast.LENGTH_SHORT).show();
                } else if (to.equals(toLang)) {
                    resultView.setText((String) msg.obj);
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                // The current time in milliseconds serves as the salt. sign is the MD5 of appid,
                // text, salt and key concatenated in that order.
                String salt = String.valueOf(System.currentTimeMillis());
                HashMap<String, String> map = new HashMap<>();
                map.put("q", original);
                map.put("from", "auto");
                map.put("to", to);
                map.put("appid", APP_ID);
                map.put("salt", salt);
                map.put("sign", OcrUtils.md5(APP_ID + original + salt + APP_KEY));
                Message msg = new Message();
                try {
                    // Each element of trans_result carries one translated segment in "dst".
                    // Segments are joined with newlines, e.g. two segments "a" and "b" give
                    // "a\nb".
                    JSONArray result = new JSONObject(OcrUtils.postForm(TRANS_URL, map)).getJSONArray("trans_result");
                    StringBuilder text = new StringBuilder();
                    for (int i = 0; i < result.length(); i++) {
                        text.append(i > 0 ? "\n" : "").append(result.getJSONObject(i).getString("dst"));
                    }
                    msg.obj = text.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent whether or not parsing succeeded; obj stays null when it did not.
                handler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_trans_back) {
            onBackPressed();
        } else if (v.getId() == R.id.text_trans_lang) {
            try {
                // the source entry 0 is left out: TextTransListener maps item i to entry i + 1
                ArrayList<String> names = new ArrayList<>();
                for (int i = 1; i < langList.length(); i++) {
                    names.add(langList.getJSONObject(i).getString(getString(R.string.h7)));
                }
                // The dialog is anchored at the centre of the tapped label, in its parent's
                // coordinates.
                AnchoredListDialog dialog = new AnchoredListDialog(this, names, v.getLeft() + v.getWidth() / 2, v.getTop() + v.getHeight() / 2);
                dialog.listener = new TextTransListener(this);
                dialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.text_trans_share) {
            // Shares the result text as currently shown, which is empty while a translation is
            // still pending.
            shareText(null, resultView.getText().toString());
        }
    }
}
