/*
 * Keeps the rows in items and shows them through an adapter built in init, which both constructors
 * call. The adapter reads items on every call, so the list shows a change to items once the
 * adapter is notified of it. Each row view shows the name and path of its JSONObject and hides one
 * child view.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.momohe.acfun.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of the device's PDF files, one row per JSONObject {path, name, selected}; the row id is
 * the position.
 */
public class PdfListReloadListView extends ReloadListView {
    public List<JSONObject> items = new ArrayList<>();
    public boolean loading;
    public BaseAdapter adapter;

    public PdfListReloadListView(Context context) {
        super(context);
        init();
    }

    public PdfListReloadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        setAdapter(adapter = new BaseAdapter() {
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
                // Ids are positions, so they shift when items are inserted or removed.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused when the list offers one, so every field has to be set
                // again for each position.
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.ck, null);
                }
                JSONObject item = items.get(position);
                // A missing name or path throws before the later fields are set; the error is
                // printed and the row keeps whatever a recycled view held.
                try {
                    ((TextView) convertView.findViewById(R.id.ie)).setText(item.getString("name"));
                    ((TextView) convertView.findViewById(R.id.ib)).setText(item.getString("path"));
                    convertView.findViewById(R.id.np).setVisibility(GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return convertView;
            }
        });
    }
}
