/*
 * Shows the saved HTML notes found in one data directory as a searchable list, opens a tapped note
 * in HtmlEditorActivity and deletes a long-pressed note after a confirmation dialog. Each file in
 * the directory is parsed as a JSON note into allItems. filterItems then copies the notes that
 * match the search box into filteredItems, which is the only list the adapter reads. onResume, the
 * delete dialog and the clear button all rebuild the list through filterItems. The tapped note is
 * passed to the editor through the shared params map, not through the Intent.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.camera.scan.SkinHelper;
import app.doclist.actions.ListHeaderSizer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogCheck;

import com.momohe.acfun.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HtmlListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created lazily by the adapter and then kept for the life of the activity, because the
     * placeholder row is excluded from view recycling.
     */
    public View emptyView = null;
    public ListView listView;
    public HtmlListAdapter adapter;
    public static final int DEFAULT_POSITION = 0;
    /**
     * Holds every parsed note from disk, with path and date added; filteredItems is the shown
     * subset, and its indices match adapter positions and item ids.
     */
    public List<JSONObject> allItems;
    public List<JSONObject> filteredItems;
    public View headerView;
    public EditText searchInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ae);

        allItems = new ArrayList<JSONObject>();
        filteredItems = new ArrayList<JSONObject>();
        listView = findViewById(R.id.qp);
        adapter = new HtmlListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // header and empty placeholder rows have no backing item
                if (id < 0 || id >= filteredItems.size()) {
                    return;
                }
                JSONObject jsonObject = filteredItems.get((int) id);
                try {
                    // The chosen note's file path goes into the shared params map under html_path
                    // rather than into an Intent extra.
                    MainActivity.getParams(HtmlListActivity.this).put("html_path", jsonObject.getString("path"));
                    startActivity(new Intent(HtmlListActivity.this, HtmlEditorActivity.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (id < 0 || id >= filteredItems.size()) {
                    // Returning true still consumes the long press on the header or placeholder,
                    // so nothing else handles it.
                    return true;
                }
                JSONObject jsonObject = filteredItems.get((int) id);
                try {
                    String path = jsonObject.getString("path");
                    DialogCheck dialog = new DialogCheck(parentNavigation);
                    dialog.setTitleText(getString(R.string.m8));
                    dialog.setMessageText(getString(R.string.m7));
                    dialog.listener = new DialogCheck.DialogCheckListener() {
                        @Override
                        public void onConfirm() {
                            // After deleting, both lists are rebuilt from disk so the note
                            // disappears while the current keyword still applies.
                            DocUtils.deleteFile(path);
                            loadHtmlFiles();
                            filterItems();
                        }

                        @Override
                        public void onCancel() {

                        }
                    };
                    dialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        headerView = View.inflate(this, R.layout.ea, null);
        searchInput = headerView.findViewById(R.id.p4);
        // The header is added after the adapter; its row does not map into filteredItems, which is
        // why both item listeners range-check the id first.
        listView.addHeaderView(headerView);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filterItems();
                }
                // Returning false leaves the search action to the default editor handling as well.
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing only shows or hides the clear button; the list is refiltered only on the
                // search action or the clear button.
                String keyword = searchInput.getText().toString();
                headerView.findViewById(R.id.dh).setVisibility(keyword.equals("") ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.cy).setOnClickListener(this);
        headerView.findViewById(R.id.dh).setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up notes that were created, saved or deleted while
        // another screen was in front.
        loadHtmlFiles();
        filterItems();
    }

    public final void loadHtmlFiles() {
        allItems.clear();
        // getHtmlDataPath("") is used as the directory, and each file in it is read as one JSON
        // note.
        File file = new File(DocUtils.getHtmlDataPath(""));
        try {
            DateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            for (File subFile : file.listFiles()) {
                String json = DocUtils.readFileToString(subFile.getPath());
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    // A damaged note is passed over, and the later ones still load.
                    e.printStackTrace();
                    continue;
                }
                // These two keys overwrite any same-named keys stored in the file; the date comes
                // from the file's last-modified time in year/month/day hour:minute form.
                jsonObject.put("path", subFile.getPath());
                jsonObject.put("date", simpleDateFormat.format(new Date(subFile.lastModified())));
                allItems.add(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void filterItems() {
        filteredItems.clear();

        String keyword = searchInput.getText().toString();
        try {
            for (JSONObject jsonObject : allItems) {
                // An empty keyword keeps every note. Otherwise the match is a case-sensitive
                // substring test on the title or the raw HTML content. For example, "Hi" matches
                // "Hi there" but "hi" does not, and "p" can match inside a tag such as <p>.
                if (keyword.equals("") == false) {
                    if (jsonObject.getString("title").indexOf(keyword) < 0
                            && jsonObject.getString("content").indexOf(keyword) < 0) {
                        continue;
                    }
                }
                filteredItems.add(jsonObject);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class HtmlListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // An empty result still reports one row, so the placeholder view is shown in place of
            // a blank list.
            return filteredItems.size() == 0 ? 1 : filteredItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, and the click listeners use it directly as an index into
            // filteredItems.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, so the ListView never recycles the
            // placeholder; it is cached in emptyView instead.
            return filteredItems.size() == 0 ? -1 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (filteredItems.size() == 0) {
                if (emptyView == null) {
                    emptyView = SkinHelper.inflateView(HtmlListActivity.this, R.layout.ci, null);
                    emptyView.setBackgroundColor(0x00000000);
                    emptyView.post(new ListHeaderSizer(HtmlListActivity.this));
                }
                return emptyView;
            }

            // Recycled views arrive here only for note rows, since the placeholder's view type is
            // ignored by recycling.
            if (convertView == null) {
                convertView = View.inflate(HtmlListActivity.this, R.layout.cg, null);
            }

            JSONObject data = filteredItems.get(position);
            try {
                ((TextView) convertView.findViewById(R.id.xz)).setText(data.getString("date"));
                ((TextView) convertView.findViewById(R.id.yj)).setText(data.getString("title"));
                // For example, "<p>Hi&nbsp;there</p>" becomes "Hithere", because &nbsp; is removed
                // rather than turned into a space.
                String content = data.getString("content").replaceAll("<[^>]+>|\\&nbsp;", ""); // html tag regex.
                ((TextView) convertView.findViewById(R.id.xx)).setText(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cy) {
            // Removing html_path first means the editor opens with no note path set, unlike the
            // item tap, which always sets one.
            MainActivity.getParams(this).remove("html_path");
            startActivity(new Intent(this, HtmlEditorActivity.class));
        }

        if (v.getId() == R.id.dh) {
            // Clearing the text alone would only hide the button through the text watcher, so
            // filterItems is called to restore the full list.
            searchInput.setText("");
            filterItems();
        }
    }
}
