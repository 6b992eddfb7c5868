package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.camera.scan.AppPathUtils;
import app.doclist.actions.OpenSearchItemHandler;
import app.doclist.actions.SearchResultsUpdater;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.DocListReloadListView;

import com.momohe.acfun.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DocSearchActivity - Search screen with search history, tag filter
 * and title search results.
 */
public class DocSearchActivity extends BaseActivity implements View.OnClickListener {
    public String currentPath;                     // Root document data path
    public EditText searchInput;                   // Query input
    public DocListReloadListView resultListView;   // Search result list
    public RelativeLayout historyWrapper;          // Layout wrapper for history
    public RelativeLayout historyLayout;           // History flow layout container
    public RelativeLayout tagsWrapper;             // Layout wrapper for tags
    public RelativeLayout tagsLayout;              // Tag flow layout container
    public List<JSONObject> allDocuments;          // All documents and folders, folders first
    public List<String> pathStack;                 // Paths whose passwords are checked in turn

    public TextView tagHeaderView;                 // Header showing the selected tag in the results list

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a9);

        // Cache layout references
        historyWrapper = (RelativeLayout) findViewById(R.id.md);
        historyLayout = (RelativeLayout) findViewById(R.id.mc);
        tagsWrapper = (RelativeLayout) findViewById(R.id.xj);
        tagsLayout = (RelativeLayout) findViewById(R.id.xi);

        // Setup search input
        searchInput = (EditText) findViewById(R.id.p4);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = searchInput.getText().toString();
                    searchDocuments(query);
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = searchInput.getText().toString();
                // Show the clear button only when there is text
                findViewById(R.id.dh).setVisibility(query.equals("") ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Setup result list
        resultListView = (DocListReloadListView) findViewById(R.id.qp);
        resultListView.setIsSearch(true);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows have a negative id and hold no document
                if (id < 0) {
                    return;
                }
                JSONObject data = resultListView.items.get((int) id);
                try {
                    String dest = data.getString("path");
                    // The stack holds the enclosing folders, outermost first, then the clicked path,
                    // so every password on the way is asked for.
                    pathStack = new ArrayList<>();
                    pathStack.add(dest);
                    for (File p = new File(dest).getParentFile(); p != null; p = p.getParentFile()) {
                        for (JSONObject doc : allDocuments) {
                            if (doc.getInt("is_folder") == 1 && new File(doc.getString("path")).equals(p)) {
                                pathStack.add(0, doc.getString("path"));
                            }
                        }
                    }
                    // Verify password protections if necessary
                    verifyFolderInput(0, new OpenSearchItemHandler(DocSearchActivity.this, dest));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Header showing the selected tag
        tagHeaderView = new TextView(this);
        tagHeaderView.setTextSize(10);
        tagHeaderView.setTextColor(0xff8d8d8d);
        tagHeaderView.setBackgroundColor(0xfff7f7f7);
        int margin = AppPathUtils.dpToPx(this, 20);
        // This gives 20dp of horizontal padding and 10dp of vertical padding.
        tagHeaderView.setPadding(margin, margin / 2, margin, margin / 2);

        // Load all documents recursively from the root path
        currentPath = DocUtils.getDocDataPath("");
        // Documents are loaded once. Changes made later are not seen until the activity is created
        // again.
        final List<JSONObject> allDocuments = listFilesSorted(currentPath);
        this.allDocuments = allDocuments;

        // Bind back, clear-history and clear-query buttons
        findViewById(R.id.d8).setOnClickListener(this);
        findViewById(R.id.fx).setOnClickListener(this);
        findViewById(R.id.dh).setOnClickListener(this);

        // Show all tags
        final List<String> tags = DocUtils.listTags(currentPath);
        tagsLayout.removeAllViews();
        tagsLayout.setVisibility(View.VISIBLE);
        for (String tag : tags) {
            View tagViewObj = createTagView(tag, false);
            tagViewObj.setOnClickListener(tagClickListener);
            styleTagView(tagViewObj, 0);
            tagsLayout.addView(tagViewObj);
        }

        // Arrange the tag views once they have been laid out
        tagsWrapper.post(new SearchResultsUpdater(this, tags));

        // Show search history
        loadSearchHistory();
    }

    /**
     * Recursively walk folders and return a flat list of documents and folders, folders first.
     */
    public final List<JSONObject> listFilesSorted(String folderPath) {
        List<JSONObject> fullList = new ArrayList<>();
        List<JSONObject> sorted = new ArrayList<>();

        try {
            JSONArray array = DocUtils.listDocuments(this, folderPath);
            for (int index = 0; index < array.length(); index++) {
                JSONObject doc = array.getJSONObject(index);
                // Recurse to child nodes
                if (doc.getInt("is_folder") == 1) {
                    // Children are added before their folder, and each level then puts all folders
                    // ahead of all documents. For root [A, y] where folder A holds [B, x] and B is
                    // a folder, A's level gives [B, x] and the root gives [B, A, x, y].
                    for (JSONObject sub : listFilesSorted(doc.getString("path"))) {
                        fullList.add(sub);
                    }
                }
                fullList.add(doc);
            }

            // Folders first
            for (JSONObject item : fullList) {
                if (item.getInt("is_folder") == 1) {
                    sorted.add(item);
                }
            }
            // Append all standard documents to list
            for (JSONObject item : fullList) {
                if (item.getInt("is_folder") == 0) {
                    sorted.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sorted;
    }

    /**
     * Filter documents by title; a query with results is saved to the search history.
     * An empty query shows the history again.
     */
    public final void searchDocuments(String query) {
        // An empty query shows the history and tag panel again but leaves the previous results in
        // the list.
        if (query.equals("")) {
            findViewById(R.id.ma).setVisibility(View.VISIBLE);
            loadSearchHistory();
            return;
        }

        // Substring match on the titles
        resultListView.removeHeaderView(tagHeaderView);
        resultListView.items.clear();
        try {
            for (JSONObject doc : allDocuments) {
                String title = doc.getString("title");
                // This is a case-sensitive substring match.
                if (title.indexOf(query) >= 0) {
                    resultListView.items.add(doc);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This sits outside the try, so any matches found before a JSONException are still shown.
        resultListView.adapter.notifyDataSetChanged();

        // Hide the history and tag panel
        findViewById(R.id.ma).setVisibility(View.GONE);

        // If matches were returned, save the query at the top of the search history
        if (resultListView.items.size() > 0) {
            String historyList = DocUtils.getUserSetting(this, "search_history");
            // An unset setting is read as an empty history.
            if (historyList.equals("")) {
                historyList = "[]";
            }
            try {
                JSONArray curr = new JSONArray();
                JSONArray old = new JSONArray(historyList);
                curr.put(query);

                // Keep older entries, dropping duplicates of the query
                for (int i = 0; i < old.length(); i++) {
                    if (!query.equals(old.getString(i))) {
                        curr.put(old.getString(i));
                    }
                }
                DocUtils.saveStringSetting(this, "search_history", curr.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Show the saved search history entries.
     */
    public final void loadSearchHistory() {
        // Old entries are removed first so a reload does not duplicate them.
        historyLayout.removeAllViews();
        historyLayout.setVisibility(View.VISIBLE);

        String historyRaw = DocUtils.getUserSetting(this, "search_history");
        if (historyRaw.equals("")) {
            historyRaw = "[]";
        }

        try {
            JSONArray arr = new JSONArray(historyRaw);
            for (int i = 0; i < arr.length(); i++) {
                String keyword = arr.getString(i);
                View tagViewObj = createTagView(keyword, false);
                tagViewObj.setOnClickListener(historyClickListener);
                styleTagView(tagViewObj, 0);
                historyLayout.addView(tagViewObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Arrange entries after layout and hide the section when empty
        historyWrapper.post(new Runnable() {
            @Override
            public void run() {
                arrangeFlowLayout(DocSearchActivity.this, historyLayout);
                // The history section is hidden when there are no entries.
                historyWrapper.setVisibility(historyLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Instantiate a tag selector item from XML layouts.
     */
    public final View createTagView(String text, boolean isHeader) {
        View view = View.inflate(this, R.layout.ep, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        view.findViewById(R.id.pa).setVisibility(isHeader ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.pi)).setText(text);
        // The text is stored as the tag of both the root view and R.id.pa. The click listeners
        // read it back as a String.
        view.setTag(text);
        view.findViewById(R.id.pa).setTag(text);
        return view;
    }

    /**
     * Style 0 is the normal look, any other value the highlighted look.
     */
    public final void styleTagView(View tagViewObj, int style) {
        tagViewObj.setBackgroundResource(style == 0 ? R.drawable.cm : R.drawable.ci);
        TextView txt = (TextView) tagViewObj.findViewById(R.id.pi);
        // The int -1 is 0xffffffff, which is opaque white.
        txt.setTextColor(style == 0 ? 0xff646464 : -1);
    }

    // Shows the documents having the clicked tag
    public View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            // The header is removed before it is added, so repeated tag clicks never stack
            // headers.
            resultListView.removeHeaderView(tagHeaderView);

            // Quick filter logic associating items under the target tag
            tagHeaderView.setText(tag);
            resultListView.addHeaderView(tagHeaderView);
            resultListView.items.clear();

            try {
                for (JSONObject doc : allDocuments) {
                    // A document without a "tag" array throws here and ends the filter. Documents
                    // already matched stay in the list.
                    JSONArray tagsArray = doc.getJSONArray("tag");
                    boolean hasMatch = false;

                    // Check the document's tags
                    for (int i = 0; i < tagsArray.length(); i++) {
                        if (tagsArray.getString(i).equals(tag)) {
                            hasMatch = true;
                        }
                    }
                    if (hasMatch) {
                        resultListView.items.add(doc);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            resultListView.adapter.notifyDataSetChanged();
            // Hide the history and tag panel
            findViewById(R.id.ma).setVisibility(View.GONE);
        }
    };

    // Searches again for the clicked history entry
    public View.OnClickListener historyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String historyTerm = (String) v.getTag();
            searchInput.setText(historyTerm);
            searchDocuments(historyTerm);
        }
    };

    /**
     * Asks for the password of each locked path in pathStack in turn, then sends message 1 to the handler.
     */
    public final void verifyFolderInput(final int index, final Handler handler) {
        // A non-empty saved password marks the path as locked. Message 1 is sent only after the
        // last path in pathStack has passed.
        final String dest = pathStack.get(index);
        final String savedPwd = DocUtils.getSavedPassword(this, dest);
        if (!savedPwd.equals("")) {
            DialogInputMore dialogObj = new DialogInputMore(parentNavigation != null ? parentNavigation : this);
            dialogObj.title = getString(R.string.h5);
            // The "%t" placeholder is replaced with the file name of the locked path.
            dialogObj.message = getString(R.string.gt).replace("%t", DocUtils.getFileName(dest));
            dialogObj.addItem(getString(R.string.gz), "", InputType.TYPE_TEXT_VARIATION_PASSWORD);
            dialogObj.listener = new DialogInputMore.InputMoreListener() {
                @Override
                public void onInputConfirmed(List<String> inputList) {
                    if (inputList.get(0).equals(savedPwd)) {
                        if (index == pathStack.size() - 1) {
                            handler.sendEmptyMessage(1);
                        } else {
                            verifyFolderInput(index + 1, handler);
                        }
                        // The next path's dialog is opened before this one is dismissed.
                        dialogObj.dismiss();
                    } else {
                        // A wrong password leaves the dialog open for another try.
                        Toast.makeText(parentNavigation != null ? parentNavigation : DocSearchActivity.this, R.string.h1, Toast.LENGTH_SHORT).show();
                    }
                }
            };
            dialogObj.show();
        } else if (index == pathStack.size() - 1) {
            handler.sendEmptyMessage(1);
        } else {
            verifyFolderInput(index + 1, handler);
        }
    }

    @Override
    public void onBackPressed() {
        // Leave the results and return to the history and tag panel
        if (findViewById(R.id.ma).getVisibility() == View.GONE) {
            findViewById(R.id.ma).setVisibility(View.VISIBLE);
            searchInput.setText("");
            searchDocuments("");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Action on back navigation arrow
        if (v.getId() == R.id.d8) {
            // The back arrow goes through onBackPressed, so it has the same two steps.
            onBackPressed();
        }
        // Clear the search history
        if (v.getId() == R.id.fx) {
            // The setting is reset to an empty JSON array, which loadSearchHistory reads as no
            // entries.
            DocUtils.saveStringSetting(this, "search_history", "[]");
            loadSearchHistory();
        }
        // Clear the query
        if (v.getId() == R.id.dh) {
            searchInput.setText("");
            searchDocuments("");
        }
    }

    /**
     * Lays out the children in rows, starting a new row when the available width is exceeded.
     */
    public static void arrangeFlowLayout(DocSearchActivity context, RelativeLayout parent) {
        // Widths are only known after layout, so this runs from a posted Runnable.
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        int xOffset = 0;
        int yOffset = 0;
        int spacing = AppPathUtils.dpToPx(context, 10f);

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Wrap to the next row; xOffset already includes the gap after the previous child.
            if (xOffset + child.getWidth() > width) {
                // The row step uses the height of the child that wraps, not the tallest child in
                // the row above.
                yOffset += spacing + child.getHeight();
                xOffset = 0;
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
            params.leftMargin = xOffset;
            params.topMargin = yOffset;
            child.setLayoutParams(params);

            xOffset += spacing + child.getWidth();
        }
    }
}
