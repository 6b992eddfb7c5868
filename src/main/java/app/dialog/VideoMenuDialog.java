/*
 * Shows a fixed menu of nine localized actions under a summary card built from one JSON record.
 * The tapped row's position goes to an optional listener before the dialog closes. The constructor
 * resolves the labels from string resources. onCreate binds the menu adapter, fills the card from
 * the record and makes any touch on an outer view dismiss. A missing field, or a tag value that is
 * not an array, only stops the card setup; the menu and dismiss handling still work. show sizes
 * the window to the screen width and to the screen height less 30dp.
 */
package app.dialog;

import app.scan.util.DocUtils;

import app.camera.scan.AppPathUtils;
import app.camera.scan.SkinHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.momohe.acfun.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoMenuDialog extends AlertDialog {
    /**
     * Optional. While null, a tap only dismisses the dialog.
     */
    public MenuClickListener listener = null;

    public Context context;
    /**
     * Built once in the constructor. Its order fixes the index passed to onSelected, so handlers
     * depend on it.
     */
    public String[] menuItems;
    /**
     * Needs img, title, count, date, type_string, a tag array and path for the card to be filled
     * completely.
     */
    public JSONObject info;

    public MenuAdapter menuAdapter;
    public ListView listView;

    public VideoMenuDialog(Context context, JSONObject info) {
        super(context, R.style.ew);
        this.context = context;
        this.info = info;
        // Resolved up front, so the adapter only reads from the array.
        this.menuItems = new String[]{
                this.context.getString(R.string.fh),
                this.context.getString(R.string.xc),
                this.context.getString(R.string.x3),
                this.context.getString(R.string.wt),
                this.context.getString(R.string.x9),
                this.context.getString(R.string.x_),
                this.context.getString(R.string.x5),
                this.context.getString(R.string.wv),
                this.context.getString(R.string.bp),
        };
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bz);
        this.setCanceledOnTouchOutside(true);

        this.listView = this.findViewById(R.id.qo);
        this.menuAdapter = new MenuAdapter();
        this.listView.setAdapter(this.menuAdapter);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (listener != null) {
                    // The id is the position from MenuAdapter.getItemId, so the index points into
                    // menuItems.
                    listener.onSelected((int) id);
                }
                dismiss();
            }
        });

        try {
            JSONObject record = this.info;
            View view = findViewById(R.id.ia);
            SkinHelper.applySkin(getContext(), view);
            String thumb = record.getString("img");
            // Prefer the edited thumbnail when one exists
            File editedThumb = new File(thumb + "_edit");
            // When a file named after the img value plus "_edit" exists, that path is decoded
            // instead, so the value p becomes p + "_edit".
            if (editedThumb.exists()) {
                thumb += "_edit";
            }

            ((ImageView) view.findViewById(R.id.i_)).setImageBitmap(DocUtils.decodeSampledBitmap(thumb, 400));
            ((TextView) view.findViewById(R.id.ie)).setText(record.getString("title"));
            ((TextView) view.findViewById(R.id.i6)).setText(record.getString("count"));
            ((TextView) view.findViewById(R.id.i7)).setText(record.getString("date"));
            ((TextView) view.findViewById(R.id.tx_ded)).setText(record.getString("type_string"));
            view.findViewById(R.id.f_).setVisibility(View.GONE);
            view.findViewById(R.id.mp).setVisibility(View.GONE);
            // Joins the tags with single spaces and no leading separator. ["a","b"] gives "a b",
            // and an empty array leaves tag as "".
            String tag = "";
            // The array is looked up again on each pass. A missing tag key throws and jumps to the
            // catch.
            for (int j = 0; j < record.getJSONArray("tag").length(); j++) {
                tag += (tag.equals("") ? "" : " ") + record.getJSONArray("tag").getString(j);
            }
            // The tag row and its text are hidden together when there are no tags.
            view.findViewById(R.id.i9).setVisibility(tag.equals("") ? View.GONE : View.VISIBLE);
            view.findViewById(R.id.ic).setVisibility(tag.equals("") ? View.GONE : View.VISIBLE);
            ((TextView) view.findViewById(R.id.ic)).setText(tag);
            // A non-empty saved password for the record's path shows the R.id.mn view.
            // password.equals needs a non-null result from getSavedPassword.
            String password = DocUtils.getSavedPassword(getContext(), record.getString("path"));
            view.findViewById(R.id.mn).setVisibility(password.equals("") ? View.GONE : View.VISIBLE);
            view.findViewById(R.id.i8).setVisibility(View.GONE);
        } catch (JSONException e) {
            // Only logged. Views set before the failing field keep their values, and the dialog
            // still opens.
            e.printStackTrace();
        }

        ((RelativeLayout) this.findViewById(R.id.sw)).setOnTouchListener(
                new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        dismiss();
                        return true;
                    }
                });
    }

    public void show() {
        // super.show runs first so the window exists before its attributes are changed.
        super.show();
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = AppPathUtils.getScreenWidth(this.getContext());
        // Leaves 30dp of screen height unused: a 2000px screen at 3x density gives 2000 - 90 =
        // 1910.
        layoutParams.height = AppPathUtils.getScreenHeight(this.getContext()) - AppPathUtils.dpToPx(this.getContext(), 30.0F);
        this.getWindow().setAttributes(layoutParams);
    }

    /**
     * Receives the zero-based index into menuItems of the tapped action.
     */
    public interface MenuClickListener {
        void onSelected(int index);
    }

    public class MenuAdapter extends BaseAdapter {
        public int getCount() {
            return VideoMenuDialog.this.menuItems.length;
        }

        public Object getItem(int position) {
            return VideoMenuDialog.this.menuItems[position];
        }

        public long getItemId(int position) {
            // The position is the id, which the click handler forwards as the index.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated through SkinHelper only when no recycled row is offered. Recycled rows
                // just get new text.
                convertView = SkinHelper.inflateView(VideoMenuDialog.this.context, R.layout.cf, null);
            }
            ((TextView) convertView.findViewById(R.id.yj)).setText(VideoMenuDialog.this.menuItems[position]);
            return convertView;
        }
    }
}
