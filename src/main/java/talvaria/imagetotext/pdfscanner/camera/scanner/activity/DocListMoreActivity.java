/*
 * Lists the documents and folders in one folder under the document root and runs actions on them.
 * Navigation keeps pathHistory as a stack: opening a folder pushes it and sets currentFolder, Back
 * pops it, and each navigation change handled here ends in refreshList. refreshList reloads items
 * from DocUtils.listDocuments and re-sorts them by the order saved under "last_order". In edit
 * mode, rows carry a "selected" flag. The bottom-bar buttons collect the chosen paths into
 * selectedPaths and pass them through confirmDeleteFrom, which asks for each saved password in
 * turn and then signals the chosen action's Handler.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.camera.scan.FileSortComparator;
import app.dialog.AnchoredSelectDialog;
import app.dialog.VideoMenuDialog;
import app.doclist.actions.DeleteConfirmHandler;
import app.doclist.actions.DocListMenuListener2;
import app.doclist.actions.DocListMoreHandler;
import app.doclist.actions.DocListMoreListener;
import app.doclist.actions.DocListMoveHandler2;
import app.doclist.actions.DocListPasswordHandler;
import app.doclist.actions.DocListRefreshHandler2;
import app.doclist.actions.DocListSortMenuListener;
import app.doclist.actions.FolderCreateListener;
import app.doclist.actions.MoveFolderDialogListener;
import app.doclist.actions.OpenItemHandler;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.DocListReloadListView;

import com.momohe.acfun.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocListMoreActivity extends BaseActivity implements View.OnClickListener {
    public DocListReloadListView listView;
    public String rootDir;
    public String currentFolder;
    /**
     * Tracks the select-all toggle; refreshList sets it back to false and resets its check image,
     * so a reload always starts with nothing selected by the toggle.
     */
    public boolean selectAll;
    public static final int DEFAULT_SORT_ORDER = 0;
    public String currentPath;
    /**
     * Stack of visited folders; the first entry is the starting folder and is never popped,
     * because onBackPressed only removes entries while more than one remains.
     */
    public List<String> pathHistory;
    /**
     * Paths that confirmDeleteFrom walks by index; each caller fills it before calling
     * confirmDeleteFrom(0, ...), so it must not be replaced while a password dialog from that walk
     * is still open.
     */
    public List<String> selectedPaths;
    public View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Row menus are ignored in edit mode, so the more button cannot act while rows are
            // being selected.
            if (listView.getEditMode()) {
                return;
            }
            JSONObject obj = (JSONObject) v.getTag();
            try {
                if (obj.getInt("is_folder") == 1) {
                    // Folders get the anchored four-entry menu; any other row gets a
                    // VideoMenuDialog whose listener receives the row's path, or null if the tag
                    // has no "path".
                    DocListMoreActivity.showItemMenu(DocListMoreActivity.this, v);
                } else {
                    DocListMoreActivity activity = DocListMoreActivity.this;
                    JSONObject itemObj = (JSONObject) v.getTag();
                    String filePath;
                    try {
                        filePath = itemObj.getString("path");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        filePath = null;
                    }
                    VideoMenuDialog menuDialog = new VideoMenuDialog(activity, itemObj);
                    menuDialog.listener = new DocListMenuListener2(activity, filePath);
                    menuDialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public static void showItemMenu(final DocListMoreActivity activity, View itemView) { //OVO JE POP UP KOJI SU NAM TRI TACKE U LISTI PROJEKATA
        JSONObject obj = (JSONObject) itemView.getTag();
        String filePath = null;
        try {
            filePath = obj.getString("path");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<String> labels = new ArrayList<String>();
        labels.add(activity.getString(R.string.x_));
        labels.add(activity.getString(R.string.bp));
        labels.add(activity.getString(R.string.x5));
        labels.add(activity.getString(R.string.x3));
        Point popupPosition = DocUtils.getViewCenter(itemView);
        // The popup is centred on the tapped row's more button and gets -1 as its selected index,
        // unlike the sort menu, which passes the saved order.
        AnchoredSelectDialog anchoredSelectDialog = new AnchoredSelectDialog(activity, labels, -1, popupPosition.x, popupPosition.y);
        DocListSortMenuListener menuListener = new DocListSortMenuListener(activity, filePath);
        anchoredSelectDialog.listener = menuListener;
        anchoredSelectDialog.show();
    }

    // Opens a folder, asking for its password first if one is set
    public static void openFolder(final DocListMoreActivity activity, final String folderPath) {
        // The path is checked for a saved password first; an empty result means the folder is
        // entered immediately.
        String password = DocUtils.getSavedPassword(activity, folderPath);

        // Strips the root prefix for display, e.g. root "/r/docs" and folder "/r/docs/work" give
        // "/work"; the root itself gives "", which is shown as "/".
        String displayPath = folderPath.replace(activity.rootDir, "");
        if (displayPath.equals("")) {
            displayPath = "/";
        }
        // A protected folder is not pushed onto pathHistory here; the dialog listener receives the
        // password and path and handles the entry.
        if (!password.equals("")) {
            DialogInputMore dialogInputMore = new DialogInputMore(activity);
            dialogInputMore.title = activity.getString(R.string.h5);
            dialogInputMore.message = activity.getString(R.string.gt).replace("%t", displayPath);
            dialogInputMore.addItem(activity.getString(R.string.gz), "", InputType.TYPE_TEXT_VARIATION_PASSWORD);
            MoveFolderDialogListener listener = new MoveFolderDialogListener(activity, password, folderPath, dialogInputMore);
            dialogInputMore.listener = listener;
            dialogInputMore.show();
        } else {
            activity.pathHistory.add(folderPath);
            activity.currentFolder = folderPath;
            activity.refreshList();
        }
    }
    /**
     * Outside edit mode, the result is a one-element list holding currentPath. In edit mode, it
     * holds every non-folder row whose "selected" is 1, which may be an empty list.
     */
    public final List<String> getSelectedPaths() { //GLEDA KOJI IMAS SVE SELEKTOVATE
        List<String> paths = new ArrayList<String>();
        if (!listView.getEditMode()) {
            paths.add(currentPath);
            return paths;
        }
        try {  //DA LI JE SELECTOVAN
            for (JSONObject obj : listView.items) {
                if (obj.getInt("is_folder") == 0 && obj.getInt("selected") == 1) {
                    paths.add(obj.getString("path"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paths;
    }
    //BROJI SELEKTOVANE
    public final void updateSelectionCount() {
        // Counts only file rows with "selected" equal to 1, using the same rule as
        // getSelectedPaths, so the displayed count matches what the action buttons will receive.
        int selected = 0;
        try {
            for (JSONObject obj : listView.items) {
                if (obj.getInt("is_folder") == 0 && obj.getInt("selected") == 1) {
                    ++selected;
                }
                // password lookup result is not used
                DocUtils.getSavedPassword(this, obj.getString("path")).equals("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // "%t" in the template is replaced by the count. With zero selected, the action bar is
        // dimmed to alpha 0.3 and its children are disabled.
        String message = getString(R.string.gk).replace("%t", selected + "");
        ((TextView) findViewById(R.id.ya)).setText(message);
        findViewById(R.id.bn).setAlpha(selected > 0 ? 1.0f : 0.3f);
        DocUtils.setViewGroupEnabled((ViewGroup) findViewById(R.id.bn), selected > 0);
    }

    /**
     * Maps the menu index to a field and a flag: 0 gives date_edit with flag 0, 1 gives date_edit
     * with 1, 2 gives title with 0, and 3 gives title with 1. Any other value falls back to
     * date_edit with 0. The index is saved first, so later refreshes reuse it.
     */
    public final void sortList(int order) { //FUNKCIJA ZA SORTIRANJE PO DATUMU I IMENU
        DocUtils.saveIntSetting(this, "last_order", order);
        int sortOrder = 0;
        String sortField = "date_edit";
        if (order == 1) {
            sortOrder = 1;
        }
        if (order == 2) {
            sortOrder = 0;
            sortField = "title";
        }
        if (order == 3) {
            sortOrder = 1;
            sortField = "title";
        }
        FileSortComparator sorter = new FileSortComparator();
        sorter.sortOrder = sortOrder;
        sorter.sortField = sortField;
        // Sorting is done in place on the list the adapter displays, so notifyDataSetChanged is
        // enough to redraw it.
        Collections.sort(listView.items, sorter);
        listView.adapter.notifyDataSetChanged();
    }
    /**
     * Toggles the list's edit mode together with the two bars that belong to it; R.id.bn is the
     * same view that updateSelectionCount dims.
     */
    public final void setEditMode(boolean editMode) {
        listView.setEditMode(editMode);
        findViewById(R.id.z9).setVisibility(editMode ? View.VISIBLE : View.GONE);
        findViewById(R.id.bn).setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    //Function that points to checking if file needs a password
    public final void confirmDeleteFrom(final int i, final Handler handler) {
        // Recursive gate over selectedPaths starting at index i. Unprotected paths pass straight
        // on, and a protected path waits for its password dialog. Message 1 is sent to the handler
        // only after the last index passes. Example: [A, B with a password, C] advances past A,
        // shows a dialog for B, and after the correct entry passes C and sends 1. A wrong entry
        // only shows a toast and keeps the dialog open.
        final String path = selectedPaths.get(i);
        final String password = DocUtils.getSavedPassword(DocListMoreActivity.this, path);
        // Precondition: i must be a valid index into selectedPaths.
        if (password.equals("")) {
            if (i == selectedPaths.size() - 1) {
                handler.sendEmptyMessage(1);
            } else {
                confirmDeleteFrom(i + 1, handler);
            }
        } else {
            final DialogInputMore dialogInputMore = new DialogInputMore(this);
            dialogInputMore.title = getString(R.string.h5);
            dialogInputMore.message = getString(R.string.gt).replace("%t", DocUtils.getFileName(path));
            dialogInputMore.addItem(getString(R.string.gz), "", 129);
            dialogInputMore.listener = new DialogInputMore.InputMoreListener() {
                @Override
                public void onInputConfirmed(List<String> inputs) {
                    // The first input field is compared with the stored password as an exact
                    // string.
                    if (inputs.get(0).equals(password)) {
                        if (i == selectedPaths.size() - 1) {
                            handler.sendEmptyMessage(1);
                        } else {
                            confirmDeleteFrom(i + 1, handler);
                        }
                        dialogInputMore.dismiss();
                    } else {
                        Toast.makeText(DocListMoreActivity.this, R.string.h1, Toast.LENGTH_SHORT).show();
                    }
                }
            };
            dialogInputMore.show();
        }
    }
    /**
     * Publishes currentFolder under "doc_save_path" so other screens share the folder being
     * viewed. The list is then rebuilt from disk, which drops any "selected" flags set earlier.
     */
    public final void refreshList() {
        MainActivity.getParams(this).put("doc_save_path", currentFolder);
        String displayPath = currentFolder.replace(rootDir, "");
        if (displayPath.equals("")) {
            displayPath = "/";
        }
        ((TextView) findViewById(R.id.yj)).setText(displayPath);
        JSONArray array = DocUtils.listDocuments(this, currentFolder);
        listView.items.clear();
        selectAll = false;
        ((ImageView) findViewById(R.id.n8)).setImageResource(R.drawable.mw);
        try {
            for (int i = 0; i < array.length(); i++) {
                this.listView.items.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listView.adapter.notifyDataSetChanged();

        // Re-applies the saved sort after every reload, because listDocuments returns items in its
        // own order.
        SharedPreferences preferences = this.getSharedPreferences("user_settings", MODE_PRIVATE);
        int sortOrder = preferences.getInt("last_order", DEFAULT_SORT_ORDER);
        sortList(sortOrder); //poziva se nakon listanja fajlove
    }

    /**
     * Back leaves edit mode first, then climbs one folder up, and only leaves the screen when at
     * the starting folder. Example: history [root, A, B] moves to A with history [root, A].
     */
    @Override
    public void onBackPressed() {
        if (listView.getEditMode()) {
            setEditMode(false);
        } else if (this.pathHistory.size() > 1) {
            this.pathHistory.remove(this.pathHistory.size() - 1);
            this.currentFolder = this.pathHistory.get(this.pathHistory.size() - 1);
            this.refreshList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a7);
        findViewById(R.id.d8).setOnClickListener(this);
        findViewById(R.id.e0).setOnClickListener(this);
        findViewById(R.id.dy).setOnClickListener(this);
        findViewById(R.id.bl).setOnClickListener(this);
        findViewById(R.id.bj).setOnClickListener(this);
        findViewById(R.id.bh).setOnClickListener(this);
        findViewById(R.id.bi).setOnClickListener(this);
        findViewById(R.id.bk).setOnClickListener(this);
        findViewById(R.id.dc).setOnClickListener(this);
        findViewById(R.id.fr).setOnClickListener(this);
        listView = (DocListReloadListView) findViewById(R.id.qp);
        listView.setMoreClickListner(moreClickListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the index into items.
                JSONObject item = listView.items.get((int) id);
                try {
                    if (item.getInt("is_folder") == 1) {
                        if (listView.getEditMode()) {
                            return;
                        }
                        openFolder(DocListMoreActivity.this, item.getString("path"));
                        return;
                    }
                    // In edit mode, a file row toggles "selected" between 0 and 1 and swaps its
                    // check image directly on the row view instead of redrawing the whole list.
                    if (listView.getEditMode()) {
                        int isSelected = item.getInt("selected");
                        int newSelected = isSelected == 1 ? 0 : 1;
                        item.put("selected", newSelected);
                        ((ImageView) view.findViewById(R.id.mp)).setImageResource(newSelected == 0 ? R.drawable.mw : R.drawable.mx);
                        updateSelectionCount();
                        return;
                    }
                    // Opening a single file still goes through the password gate, with a
                    // one-element selectedPaths and an OpenItemHandler that receives the path.
                    DocListMoreActivity activity = DocListMoreActivity.this;
                    String path = item.getString("path");
                    ArrayList<String> paths = new ArrayList<String>();
                    activity.selectedPaths = paths;
                    paths.add(path);
                    activity.confirmDeleteFrom(0, new OpenItemHandler(activity, path));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The starting folder comes from the shared "open_list_path" parameter and becomes the
        // bottom of pathHistory before the first load.
        rootDir = DocUtils.getDocDataPath("");
        currentFolder = (String) MainActivity.getParams(this).get("open_list_path");
        pathHistory = new ArrayList<String>();
        pathHistory.add(currentFolder);
        refreshList();
        SharedPreferences preferences = this.getSharedPreferences("user_settings", MODE_PRIVATE);
        int sortOrder = preferences.getInt("last_order", DEFAULT_SORT_ORDER);
        sortList(sortOrder);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made by the screens started from here.
        refreshList();
    }
    /**
     * Each branch checks a separate view id, so one tap runs only the branch for the tapped view.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.d8) {
            onBackPressed();
        }
        if (v.getId() == R.id.e0) {
            DialogInputMore dialog = new DialogInputMore(this);
            dialog.title = getString(R.string.h3);
            dialog.addItem(getString(R.string.gx), "", 0);
            dialog.listener = new FolderCreateListener(this, dialog);
            dialog.show();
        }
        if (v.getId() == R.id.dy) {
            ArrayList<String> labels = new ArrayList<String>();
            labels.add(getString(R.string.a9));
            labels.add(getString(R.string.a8));
            labels.add(getString(R.string.a7));
            labels.add(getString(R.string.a_));
            // The saved order index is passed as the menu's selected entry, so the current sort is
            // marked.
            int selected = DEFAULT_SORT_ORDER;
            SharedPreferences pref = getSharedPreferences("user_settings", MODE_PRIVATE);
            selected = pref.getInt("last_order", DEFAULT_SORT_ORDER);
            View btnMore = this.findViewById(R.id.dy);
            Point popupPosition = DocUtils.getViewCenter(btnMore);
            AnchoredSelectDialog anchoredSelectDialog =
                    new AnchoredSelectDialog(this, labels, selected, popupPosition.x, popupPosition.y);
            anchoredSelectDialog.listener = new DocListMoreListener(this);
            anchoredSelectDialog.show();
        }
        if (v.getId() == R.id.dd) {
            setEditMode(false);
        }
        if (v.getId() == R.id.g6) {
            // Select-all affects only file rows; folder rows keep their flag, matching the
            // counting rule in updateSelectionCount.
            selectAll = !selectAll;
            ((ImageView) findViewById(R.id.n8)).setImageResource(selectAll ? R.drawable.mx : R.drawable.mw);
            try {
                for (JSONObject obj : listView.items) {
                    if (obj.getInt("is_folder") == 0) {
                        obj.put("selected", selectAll ? 1 : 0);
                    }
                }
                listView.adapter.notifyDataSetChanged();
                updateSelectionCount();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // These five buttons share one pattern: collect paths, then run confirmDeleteFrom with a
        // different Handler that performs the action once every password has been confirmed.
        if (v.getId() == R.id.bl) {
            final DocListRefreshHandler2 refreshHandler = new DocListRefreshHandler2(this);
            this.selectedPaths = getSelectedPaths();
            confirmDeleteFrom(0, refreshHandler);
        }
        if (v.getId() == R.id.bj) {
            final DeleteConfirmHandler deleteHandler = new DeleteConfirmHandler(this);
            this.selectedPaths = getSelectedPaths();
            confirmDeleteFrom(0, deleteHandler);
        }
        if (v.getId() == R.id.bh) {
            final DocListPasswordHandler passwordHandler = new DocListPasswordHandler(this);
            this.selectedPaths = getSelectedPaths();
            confirmDeleteFrom(0, passwordHandler);
        }
        if (v.getId() == R.id.bi) {
            final DocListMoveHandler2 moveHandler = new DocListMoveHandler2(this);
            this.selectedPaths = getSelectedPaths();
            confirmDeleteFrom(0, moveHandler);
        }
        if (v.getId() == R.id.bk) {
            final DocListMoreHandler moreHandler = new DocListMoreHandler(this);
            this.selectedPaths = getSelectedPaths();
            confirmDeleteFrom(0, moreHandler);
        }
        if (v.getId() == R.id.dc) {
            try {
                JSONObject fmt = new JSONObject();
                fmt.put("id", 0);
                fmt.put("type", 1);
                fmt.put("more", 0);
                // The camera screen reads its format from the shared "camera_format" parameter,
                // which must be stored before the activity starts.
                MainActivity.getParams(this).put("camera_format", fmt);
                startActivity(new Intent(this, CameraActivity.class));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(v.getId() == R.id.fr){
            // The picker opens only if write-storage permission is already granted when tapped;
            // otherwise only the permission request (code 1) is made.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }else{
                startActivity(new Intent(this,ImageSelectInterfaceActivity.class));
            }
        }
    }
}
