/*
 * Lets the user pick PDF entries from a list and hands the chosen file paths to a background
 * conversion thread. Each entry is a JSONObject with "name", "path" and a 0/1 "selected" flag. A
 * tap flips that flag, and selectedItems holds the same object references in the order they were
 * picked. onCreate shows contextHelper and starts PdfScanThread with a PdfSelectHandler bound to
 * this activity. buildImageJson saves bitmaps as JPEGs and writes a JSON document that lists their
 * ids.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.scanner.constants.ScanDefaults;
import app.doclist.actions.PdfScanThread;
import app.doclist.actions.PdfSelectHandler;
import app.doclist.actions.PdfSelectResultHandler;
import app.doclist.actions.PdfConvertThread;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;

import com.momohe.acfun.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdfSelectInterfaceActivity extends BaseActivity implements View.OnClickListener {

    public int appType;
    public ListView listView;
    /**
     * Backing list read directly by SelectAdapter, so any change to it needs notifyDataSetChanged
     * before the list redraws.
     */
    public ArrayList<JSONObject> items;
    public ArrayList<JSONObject> selectedItems;
    public SelectAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b4);

        listView = findViewById(R.id.qp);
        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
        adapter = new SelectAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the index, which works because SelectAdapter.getItemId
                // returns the position.
                JSONObject object = items.get((int) id);
                try {
                    // A 0 becomes 1 and any other value becomes 0; if "selected" is missing,
                    // getInt throws and nothing changes.
                    int newState = object.getInt("selected") == 0 ? 1 : 0;
                    object.put("selected", newState);
                    adapter.notifyDataSetChanged();
                    if (newState == 1) {
                        selectedItems.add(object);
                    } else {
                        // Removes the instance that was added when this row was selected, keeping
                        // selectedItems in step with the flags.
                        selectedItems.remove(object);
                    }
                    // Runs after every toggle so the submit view's alpha tracks whether anything
                    // is selected.
                    updateSubmitAlpha(PdfSelectInterfaceActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.d8).setOnClickListener(this);
        findViewById(R.id.ev).setOnClickListener(this);

        // Defaults to 0 when the intent carries no "app_type"; only 1 changes the submit path.
        appType = getIntent().getIntExtra("app_type", 0);
        ((TextView) findViewById(R.id.yj)).setText(getIntent().getStringExtra("title"));

        contextHelper.show();
        new PdfScanThread(this, new PdfSelectHandler(this)).start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.d8) {
            onBackPressed();
        }
        if (v.getId() == R.id.ev) {
            // An empty selection makes submit a no-op, even though the view stays clickable at
            // reduced alpha.
            if (selectedItems.size() == 0) {
                return;
            }
            ArrayList<String> paths = new ArrayList<>();
            // If any selected object has no "path", the loop stops at the exception and only the
            // paths read before it are converted.
            try {
                for (JSONObject object : selectedItems) {
                    paths.add(object.getString("path"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (appType == 1) {
                currentIndex = 3;
                int imgType = ScanDefaults.INITIAL_VALUE;
            }
            PdfSelectResultHandler resultHandler = new PdfSelectResultHandler(this);
            contextHelper.show();
            // Conversion runs off the UI thread while contextHelper is showing, and its outcome
            // goes to resultHandler.
            new PdfConvertThread(this, paths, resultHandler).start();
        }
    }

    public static void updateSubmitAlpha(PdfSelectInterfaceActivity context) {
        // Alpha is 0.3 with nothing selected and 1 otherwise.
        context.findViewById(R.id.ev).setAlpha(context.selectedItems.size() == 0 ? 0.3f : 1f);
    }

    public static String buildImageJson(PdfSelectInterfaceActivity context, List images) {
        // The file name is a string resource followed by a yyyyMMddHHmmss timestamp, so two calls
        // in the same second produce the same path.
        String jsonFilePath = DocUtils.getDocDataPath(context.getString(R.string.fl) +
                new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        JSONObject data = new JSONObject();
        try {
            data.put("type", 1);
            JSONArray imgList = new JSONArray();
            // Unchecked cast: every element must be a Bitmap or the loop throws
            // ClassCastException.
            for (Bitmap img : (List<Bitmap>) images) {
                // Each bitmap is stored as a JPEG under a fresh id, and "img" keeps those ids in
                // list order.
                String imgId = DocUtils.generateTimestampId();
                DocUtils.saveBitmapJpeg(img, DocUtils.getJsonImagePath(imgId));
                imgList.put(imgId);
            }
            data.put("img", imgList);
            data.put("text", new JSONObject());
            DocUtils.writeStringToFile(jsonFilePath, data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The path is returned even when a JSONException stopped the file from being written.
        return jsonFilePath;
    }

    public class SelectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows are reused. If "name" is missing, the later fields keep the values
                // left over from the row's previous item.
                convertView = View.inflate(PdfSelectInterfaceActivity.this, R.layout.ck, null);
            }
            JSONObject item = items.get(position);
            try {
                ((TextView) convertView.findViewById(R.id.ie)).setText(item.getString("name"));
                ((TextView) convertView.findViewById(R.id.ib)).setText(item.getString("path"));
                ((ImageView) convertView.findViewById(R.id.np)).setImageResource(item.getInt("selected") == 0 ? R.drawable.mw : R.drawable.mx);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
