/*
 * Shows a list of calling-code entries read from the asset text_cache/numbers as a JSON array of
 * objects. NumberAdapter draws each object's field keyed by R.string.h7 and its "prefix" with a
 * leading plus. Tapping a row stores that prefix in MainActivity's params under
 * "login_number_left" and goes back, where LoginPhone's onResume reads it.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.login;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import com.momohe.acfun.R;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPhoneNumList extends BaseActivity {

    public JSONArray numberList;
    public ListView listView;
    public NumberAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f5);
        findViewById(R.id.d8)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBackPressed();
                            }
                        });
        // Starts as an empty array before the adapter is attached, so getCount never sees null; if
        // loading fails, the list stays empty.
        numberList = new JSONArray();
        adapter = new NumberAdapter();
        listView = (ListView) findViewById(R.id.qp);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // The position indexes numberList directly, matching getCount. A
                            // missing "prefix" key is only printed, and the screen stays open.
                            JSONObject obj = numberList.getJSONObject(position);
                            MainActivity.getParams(LoginPhoneNumList.this)
                                    .put("login_number_left", obj.getString("prefix"));
                            onBackPressed();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        try {
            InputStream is = getAssets().open("text_cache/numbers");
            // Sizes the buffer with available() and reads once; the bytes are decoded with the
            // platform default charset. Any failure, such as a missing asset or bad JSON, is
            // printed and leaves the empty array.
            int available = is.available();
            byte[] buffer = new byte[available];
            is.read(buffer);
            is.close();
            String txt = new String(buffer);
            numberList = new JSONArray(txt);
            // Needed because numberList was replaced after the adapter was attached.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the outer numberList on every call, so reassigning that field is picked up after
     * notifyDataSetChanged.
     */
    public class NumberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return numberList.length();
        }

        @Override
        public Object getItem(int position) {
            // Rows are reached through numberList by position instead, as onItemClick does.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused and both texts are overwritten; if a key is missing, the
            // JSONException stops partway and the row may keep text from its previous position.
            if (view == null) {
                view = View.inflate(LoginPhoneNumList.this, R.layout.cj, null);
            }
            try {
                JSONObject obj = numberList.getJSONObject(position);
                ((TextView) view.findViewById(R.id.yj)).setText(obj.getString(getString(R.string.h7)));
                ((TextView) view.findViewById(R.id.ye)).setText("+" + obj.getString("prefix"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
