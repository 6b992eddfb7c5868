/*
 * A list view that shows documents and folders, each held as a JSON object in the public items
 * list, through the inner adapter. The edit, move and search flags are read by the adapter while
 * it binds rows. Each setter stores its flag and calls notifyDataSetChanged so visible rows bind
 * again. An empty list shows one placeholder row, inflated once and sized to the list. The row
 * type comes from each item's "is_folder" value: 0 binds a file row and 1 binds a folder row.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import app.camera.scan.CosSync;
import app.camera.scan.SkinHelper;

import com.squareup.picasso.RequestCreator;

import app.scan.util.DocUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.momohe.acfun.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DocListReloadListView extends ReloadListView {
    /**
     * Created empty by init and indexed directly by the adapter, so callers that change it must
     * call notifyDataSetChanged on adapter.
     */
    public List<JSONObject> items;
    public DocListAdapter adapter;
    public boolean editMode;
    public boolean moveMode;
    public boolean searchMode;
    /**
     * Attached only when a row is first inflated, so rows that already exist and are recycled keep
     * whatever listener they had then.
     */
    public View.OnClickListener moreClickListener = null;

    public View nodataCell = null;
    /**
     * Inflates the placeholder once and then reuses it. Its layout params are set in a posted
     * runnable so getWidth and getHeight are read after the list has been laid out, giving a row
     * as large as the list.
     */
    private View getNodataCell() {
        if (nodataCell == null) {
            nodataCell = SkinHelper.inflateView(getContext(), R.layout.ci, null);
            nodataCell.post(new Runnable() {
                @Override
                public void run() {
                    nodataCell.setLayoutParams(new AbsListView.LayoutParams(getWidth(), getHeight()));
                }
            });
        }
        return nodataCell;
    }

    public DocListReloadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DocListReloadListView(Context context) {
        super(context);
        init();
    }

    /**
     * Runs from both constructors and creates items before setAdapter, because the adapter's
     * getCount reads items immediately.
     */
    public void init() {
        //定义界面
        items = new ArrayList<>();
        setAdapter(adapter = new DocListAdapter());
        ColorDrawable divider = new ColorDrawable();
        divider.setColor(Color.TRANSPARENT);
        setDivider(divider);
        // With a transparent color, the divider leaves a 2-pixel gap between rows.
        setDividerHeight(2);
        setScrollbarFadingEnabled(false);
        setFastScrollEnabled(true);
    }

    public boolean getEditMode() {
        return editMode;
    }

    public void setEditMode(boolean v) {
        editMode = v;
        adapter.notifyDataSetChanged();
    }

    public void setIsMove(boolean v) {
        moveMode = v;
        adapter.notifyDataSetChanged();
    }

    public void setIsSearch(boolean v) {
        searchMode = v;
        adapter.notifyDataSetChanged();
    }

    public void setMoreClickListner (View.OnClickListener listener) {
        moreClickListener = listener;
    }

    /**
     * Turns items into rows, with a file layout, a folder layout, or the shared placeholder when
     * the list is empty.
     */
    public class DocListAdapter extends BaseAdapter {
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getCount() {
            // An empty list still reports one row so the placeholder appears, for example 0 items
            // gives 1 and 3 items give 3.
            return items.size() == 0 ? 1 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.size() == 0 ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The -1 returned for the placeholder equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so that
         * row is not recycled. A missing "is_folder" falls back to BaseAdapter's type 0, which is
         * the file row.
         */
        @Override
        public int getItemViewType(int position) {
            if (items.size() == 0) {
                return -1;
            }
            try {
                return items.get(position).getInt("is_folder");
            } catch (JSONException e) {
                e.printStackTrace();
                return super.getItemViewType(position);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The placeholder is returned as is, whatever convertView holds.
            if (getItemViewType(position) == -1) {
                return getNodataCell();
            }
            View v = convertView;
            JSONObject item = items.get(position);
            if (getItemViewType(position) == 0) {
                // file item
                if (v == null) {
                    v = SkinHelper.inflateView(getContext(), R.layout.ce, null);
                    // The more button gets the shared listener only at inflation.
                    if (moreClickListener != null) {
                        v.findViewById(R.id.f_).setOnClickListener(moreClickListener);
                    }
                }
                try {
                    // Draw thumbnail
                    String path = item.getString("img");
                    // An edited copy beside the image wins, for example img "/a/p.jpg" loads
                    // "/a/p.jpg_edit" when that file exists.
                    if (new File(path + "_edit").exists()) {
                        path = path + "_edit";
                    }
                    // The more button carries its row's item so the shared listener can tell which
                    // document was tapped.
                    v.findViewById(R.id.f_).setTag(item);
                    // An empty img cancels any Picasso load still pending on a recycled view, so
                    // an earlier row's thumbnail cannot land here. The type icons below then fill
                    // the image.
                    if (!item.getString("img").equals("")) {
                        ImageView imageView = (ImageView) v.findViewById(R.id.i_);
                        Picasso picasso = Picasso.get();
                        File file = new File(path);
                        RequestCreator request = picasso.load(Uri.fromFile(file));
                        request.noFade();
                        request.placeholder(R.drawable.l8);
                        request.into(imageView, null);
                    } else {
                        Picasso.get().cancelRequest((ImageView) v.findViewById(R.id.i_));
                    }
                    // A PDF with no thumbnail has its first page (index 0) rendered synchronously
                    // during binding.
                    if (item.getString("type_string").equals("PDF") && item.getString("img").equals("")) {
                        ((ImageView)v.findViewById(R.id.i_)).setImageBitmap(DocUtils.renderPdfPage(item.getString("path"), 0));
                    }
                    if (item.getString("type_string").equals("DOC") && item.getString("img").equals("")) {
                        ((ImageView)v.findViewById(R.id.i_)).setImageResource(R.drawable.h8);
                    }
                    if (item.getString("type_string").equals("XLS") && item.getString("img").equals("")) {
                        v.findViewById(R.id.i_).setVisibility(VISIBLE);
                        ((ImageView)v.findViewById(R.id.i_)).setImageResource(R.drawable.h6);
                    }
                    if (item.getString("type_string").equals("PPT") && item.getString("img").equals("")) {
                        ((ImageView)v.findViewById(R.id.i_)).setImageResource(R.drawable.h7);
                    }
                    ((TextView)v.findViewById(R.id.ie)).setText(item.getString("title"));
                    ((TextView)v.findViewById(R.id.i6)).setText(item.getString("count"));
                    // The page count is hidden when it is 0.
                    v.findViewById(R.id.i6).setVisibility(item.getInt("count") == 0 ? GONE : VISIBLE);
                    ((TextView)v.findViewById(R.id.i7)).setText(item.getString("date"));
                    ((TextView)v.findViewById(R.id.bex)).setText(item.getString("type_string"));
                    ((ImageView)v.findViewById(R.id.mp)).setImageResource(item.getInt("selected") == 0 ? R.drawable.mw : R.drawable.mx);
                    // Edit mode swaps the more button for the selection checkbox, which shows the
                    // unchecked drawable when "selected" is 0.
                    v.findViewById(R.id.f_).setVisibility(editMode ? GONE : VISIBLE);
                    v.findViewById(R.id.mp).setVisibility(editMode ? VISIBLE : GONE);
                    String password = DocUtils.getSavedPassword(getContext(), item.getString("path"));
                    v.findViewById(R.id.mn).setVisibility(password.equals("") ? GONE : VISIBLE);
                    // Move mode dims file rows to 30% opacity, and both move and search mode hide
                    // both controls whatever editMode says.
                    v.setAlpha(moveMode ? 0.3f : 1.0f);
                    if (moveMode || searchMode) {
                        v.findViewById(R.id.f_).setVisibility(GONE);
                        v.findViewById(R.id.mp).setVisibility(GONE);
                    }
                    // Tags are joined with single spaces, for example ["a","b"] gives "a b". Both
                    // label views are hidden when there are none.
                    String labels = "";
                    for (int j = 0; j < item.getJSONArray("tag").length(); j++) {
                        labels += (labels.equals("") ? "" : " ") + item.getJSONArray("tag").getString(j);
                    }
                    v.findViewById(R.id.i9).setVisibility(labels.equals("") ? GONE : VISIBLE);
                    v.findViewById(R.id.ic).setVisibility(labels.equals("") ? GONE : VISIBLE);
                    ((TextView)v.findViewById(R.id.ic)).setText(labels);

                    // CosSync status
                    if (DocUtils.getParentPath(item.getString("path")).equals(DocUtils.getParentPath(DocUtils.getExportPath2("tmp")))) {
                        v.findViewById(R.id.i8).setVisibility(GONE);
                    }else {
                        v.findViewById(R.id.i8).setVisibility(VISIBLE);
                        boolean isSynced = CosSync.isSynced(getContext(), item.getString("path"));
                        ImageView icon = (ImageView) v.findViewById(R.id.i8);
                        if (isSynced){
                            icon.setVisibility(View.VISIBLE);
                            icon.setImageResource(R.drawable.p9);
                        }else {
                            icon.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (getItemViewType(position) == 1) {
                // folder item
                if (v == null) {
                    // The folder row uses its own layout, and its more button gets the shared
                    // listener at inflation.
                    v = SkinHelper.inflateView(getContext(), R.layout.cd, null);
                    if (moreClickListener != null) {
                        v.findViewById(R.id.df).setOnClickListener(moreClickListener);
                    }
                }
                try {
                    v.findViewById(R.id.df).setTag(item);
                    ((TextView)v.findViewById(R.id.ie)).setText(item.getString("title"));
                    ((TextView)v.findViewById(R.id.i6)).setText(item.getString("count"));
                    // Here the count is compared as the string "0", while file rows compare it as
                    // an int.
                    v.findViewById(R.id.i6).setVisibility(item.getString("count").equals("0") ? GONE : VISIBLE);
                    // Folders are dimmed in edit mode, while files are dimmed in move mode.
                    v.setAlpha(editMode ? 0.3f : 1.0f);
                    String password = DocUtils.getSavedPassword(getContext(), item.getString("path"));
                    v.findViewById(R.id.mn).setVisibility(password.equals("") ? GONE : VISIBLE);
                    if (moveMode || searchMode) {
                        v.findViewById(R.id.df).setVisibility(GONE);
                    } else {
                        v.findViewById(R.id.df).setVisibility(VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Apply skin to updated view directly
            SkinHelper.applySkin(getContext(), v);
            return v;
        }
    }
}
