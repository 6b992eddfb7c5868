/*
 * Shows the user's scanned documents as a selectable list, with a second pager page listing PDF
 * files found on the device, and routes toolbar and bottom-bar clicks to camera, image import,
 * sort, folder and batch actions. Each resume reloads the document list from DocUtils, puts an
 * export-folder entry first, sorts by the saved "last_order" value, and adds the activity to
 * CosSync.callbacks so onDone reloads after a sync. A long press enters edit mode, where each
 * item's "selected" flag drives the count label and the bottom bar. Batch actions copy the chosen
 * paths into selectedPaths and pass them through verifyItemAt, which asks for any saved password
 * one item at a time before messaging the chosen handler.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.scanner.misc.PermissionClick2;
import app.scanner.misc.PermissionClick3;
import app.scanner.misc.PermissionClick8;
import app.scanner.misc.PermissionHelper;
import app.doclist.actions.DocFolderCreateListener;
import app.doclist.actions.DocListDeleteHandler;
import app.doclist.actions.DocListHandler;
import app.doclist.actions.DocListMenuListener;
import app.doclist.actions.DocListMoveHandler;
import app.doclist.actions.DocListRefreshHandler;
import app.doclist.actions.DocListRenameHandler;
import app.doclist.actions.DocListSelectListener;
import app.doclist.actions.OpenPathHandler;
import app.scanner.constants.ScanDefaults;
import app.dialog.AnchoredSelectDialog;
import app.camera.scan.CosSync;
import app.camera.scan.FileSortComparator;
import app.camera.scan.SkinHelper;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.DocListReloadListView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.PdfListReloadListView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ReloadListView;

import com.momohe.acfun.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Receives onDone through CosSync.callbacks, which holds this activity only between onResume and
 * onPause.
 */
public class DocListActivity extends BaseActivity implements View.OnClickListener, CosSync.SyncCallback {

    /**
     * Returns the two list views themselves as page keys: position 0 gives docListView and any
     * other position gives pdfListView, each added to the container first.
     */
    public class DocListPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // An identity check is enough because instantiateItem returns the page view itself as
            // its key.
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                container.addView(docListView);
                return docListView;
            }
            container.addView(pdfListView);
            return pdfListView;
        }
    }

    /**
     * Set in onCreate and again in onResume, and cleared in onDestroy, so this holds the live
     * activity or null.
     */
    public static DocListActivity instance;
    public Button secondTabButton;
    public ImageButton vipButton;
    public DocListReloadListView docListView;
    /**
     * openCamera stores its type and pintu arguments in pendingType and pendingPintu when it has
     * to stop for permissions; -1 means nothing has been stored.
     */
    public int pendingPintu = -1;
    public int pendingType = -1;
    public PdfListReloadListView pdfListView;
    public View bottomBar;
    /**
     * getSelectedPaths returns this single path whenever the list is not in edit mode.
     */
    public String currentPath;
    /**
     * Tracks the state of the select-all icon; loadDocList resets it to false on every reload.
     */
    public boolean selectAll;
    /**
     * The list that verifyItemAt walks by index; it must be assigned and non-empty before
     * verifyItemAt(0, ...) runs.
     */
    public List<String> selectedPaths;
    /**
     * Pager page index, 0 or 1; set by the tab clicks and by swipes, and read by updateTabStyle.
     */
    public int tabIndex;
    public ViewPager viewPager;

    @Override
    public void onDone() {
        // Ends the pull-to-refresh indicator, then rebuilds the list so that documents changed by
        // the sync appear.
        docListView.finishRefresh();
        loadDocList();
    }

    @Override
    public void applySkin() {
        // Tab colours come from SkinHelper, so they are applied again after the base skin changes.
        super.applySkin();
        updateTabStyle();
    }

    /**
     * Counts only non-folder items whose "selected" is 1. For example, with the folder entry plus
     * three documents, two of them selected, the count is 2, the bar shows at full opacity and its
     * buttons are enabled; with 0 the bar fades to 0.3 and its buttons are disabled. A
     * JSONException stops the loop, and the label then shows the count reached so far.
     */
    public final void updateSelectionCount() {
        int count = 0;
        try {
            Iterator it = docListView.items.iterator();
            while (it.hasNext()) {
                JSONObject item = (JSONObject) it.next();
                if (item.getInt("is_folder") == 0 && item.getInt("selected") == 1) {
                    count++;
                }
                DocUtils.getSavedPassword(this, item.getString("path")).equals("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The %t placeholder in the gk string is replaced with the count as text.
        String title = getString(R.string.gk).replace("%t", "" + count);
        ((TextView) findViewById(R.id.ya)).setText(title);
        bottomBar.setAlpha(count > 0 ? 1.0f : 0.3f);
        DocUtils.setViewGroupEnabled((ViewGroup) bottomBar, count > 0);
    }

    /**
     * The active tab's button, dv for tab 0 and dw for tab 1, gets 18sp text in color_text; the
     * other button gets 13.5sp in color_text_doctab.
     */
    public final void updateTabStyle() {
        Button button;
        ((Button) findViewById(tabIndex == 0 ? R.id.dv : R.id.dw)).setTextSize(18.0f);
        ((Button) findViewById(tabIndex == 0 ? R.id.dv : R.id.dw)).setTextColor(SkinHelper.getSkinValue(this, "color_text"));
        if (tabIndex == 0) {
            button = (Button) findViewById(R.id.dw);
        } else {
            button = (Button) findViewById(R.id.dv);
        }
        button.setTextSize(13.5f);
        // Picks the same inactive button again, so that its colour is set after its size.
        if (tabIndex == 0) {
            button = (Button) findViewById(R.id.dw);
        } else {
            button = (Button) findViewById(R.id.dv);
        }
        button.setTextColor(SkinHelper.getSkinValue(this, "color_text_doctab"));
    }

    /**
     * When camera or storage permission is missing, this explains or requests them and returns
     * without opening the camera. Otherwise it stores the capture settings under camera_format in
     * MainActivity's shared params and starts CameraActivity. For example, openCamera(1, 1) stores
     * {"id":0,"type":1,"more":0,"pintu":1}, while openCamera(1, 0) leaves out the pintu key.
     */
    public void openCamera(int type, int pintu) {
        if (!EasyPermissions.hasPermissions(this, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // The dialog and the permission request are built on MainActivity.activeInstance, not
            // on this activity.
            Activity activity = MainActivity.activeInstance;
            String[] perms = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
            String message;
            // The message starts as one of two fixed texts, depending on whether write-storage is
            // granted, and gains an extra paragraph below when the camera permission is missing.
            if (!EasyPermissions.hasPermissions(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                message = "\u9700\u8981\u5f00\u542f\u4ee5\u4e0b\u6743\u9650\uff1a\n\n* \u5b58\u50a8\uff1a\u628a\u62cd\u6444\u5904\u7406\u540e\u7684\u56fe\u7247\u4fdd\u5b58\u5230\u60a8\u7684\u624b\u673a\u4e2d";
            } else {
                message = "\u9700\u8981\u5f00\u542f\u4ee5\u4e0b\u6743\u9650\uff1a";
            }
            if (!EasyPermissions.hasPermissions(activity, "android.permission.CAMERA")) {
                message = message + "\n\n* \u76f8\u673a\uff1a\u9700\u8981\u4f7f\u7528\u76f8\u673a\u62cd\u6444\u6587\u6863";
            }
            // Explain the missing permissions in a dialog, or request them directly
            if (!EasyPermissions.hasPermissions(activity, perms)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("\u6e29\u99a8\u63d0\u793a");
                builder.setMessage(message);
                // The positive button passes the activity and both permissions to
                // PermissionClick2; the negative button has a null listener, so it only closes the
                // dialog.
                PermissionClick2 listener = new PermissionClick2(activity, perms);
                builder.setPositiveButton("\u786e\u5b9a", listener);
                builder.setNegativeButton(activity.getString(R.string.bk), null);
                builder.show();
            } else {
                // Request code 2 goes with the camera flow; loadPdfFiles uses 8 and
                // openImageSelect uses 3.
                PermissionHelper.requestPermissions(activity, null, 2, perms);
            }
            // Runs after either branch, so the requested arguments are stored even though no
            // camera is opened on this call.
            pendingType = type;
            pendingPintu = pintu;
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("id", 0);
            params.put("type", type);
            params.put("more", 0);
            if (pintu > 0) {
                params.put("pintu", pintu);
            }
            MainActivity.getParams(this).put("camera_format", params);
            startActivity(new Intent(this, CameraActivity.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the index first, so every later loadDocList applies the same order. Index 0 maps to
     * date_edit with order 0, 1 to date_edit with order 1, 2 to title with order 0, and 3 to title
     * with order 1; any other value falls back to date_edit with order 0. The whole items list is
     * sorted in place, folder entry included.
     */
    public final void sortDocs(int index) {
        DocUtils.saveIntSetting(this, "last_order", index);
        // Index 1 is the only case of the first two that sets order 1; indexes 2 and 3 overwrite
        // both the order and the field below.
        int sort_order = index == 1 ? 1 : 0;
        String sort_field = "date_edit";
        if (index == 2) {
            sort_order = 0;
            sort_field = "title";
        }
        if (index == 3) {
            sort_order = 1;
            sort_field = "title";
        }
        FileSortComparator comparator = new FileSortComparator();
        comparator.sortOrder = sort_order;
        comparator.sortField = sort_field;
        Collections.sort(docListView.items, comparator);
        docListView.adapter.notifyDataSetChanged();
    }

    /**
     * Clears the list before parsing, so a JSONException partway leaves only the entries added so
     * far. The export folder entry is added first, then every document from DocUtils, and then the
     * list is re-sorted by the saved order.
     */
    public final void loadDocList() {
        JSONArray items = DocUtils.listDocuments(this, "");
        docListView.items.clear();
        selectAll = false;
        ((ImageView) findViewById(R.id.n8)).setImageResource(R.drawable.mw);
        try {
            File folder = new File(DocUtils.getExportPath2(""));
            JSONObject dir = new JSONObject();
            // is_folder is 1 only when the export path is an existing directory; otherwise the
            // click, selection and count code treat this entry like a document.
            dir.put("is_folder", folder.isDirectory() ? 1 : 0);
            dir.put("path", folder.getPath());
            dir.put("title", getString(R.string.d6));
            // The folder has no separate creation time here, so both date fields use lastModified,
            // which keeps date sorting working on this entry.
            dir.put("date_create", folder.lastModified());
            dir.put("date_edit", folder.lastModified());
            // The count is the number of directory entries that list() returns for the folder.
            dir.put("count", folder.list().length);
            docListView.items.add(dir);

            for (int i = 0; i < items.length(); i++) {
                docListView.items.add(items.getJSONObject(i));
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        docListView.adapter.notifyDataSetChanged();
        // The saved order is read from the "user_settings" preferences, the same file the dy sort
        // menu reads for its preselected entry.
        sortDocs(getSharedPreferences("user_settings", 0).getInt("last_order", 0));
    }

    /**
     * Outside edit mode the result is just currentPath. In edit mode it holds the paths of the
     * selected non-folder items in list order. The bottom-bar buttons that call this are disabled
     * by updateSelectionCount when that count is zero.
     */
    public final List<String> getSelectedPaths() {
        List<String> list = new ArrayList<>();
        if (!docListView.getEditMode()) {
            list.add(currentPath);
            return list;
        }
        try {
            Iterator it = docListView.items.iterator();
            while (it.hasNext()) {
                JSONObject item = (JSONObject) it.next();
                if (item.getInt("is_folder") == 0 && item.getInt("selected") == 1) {
                    list.add(item.getString("path"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Walks selectedPaths one index at a time, recursing to the next index. An item with an empty
     * saved password is passed over. An item with a password shows a one-field input dialog, and
     * the walk goes on only after the entry matches. After the last index, the handler gets
     * message 1. For example, with three paths where only the second is locked: index 0 is passed
     * over, index 1 prompts, and after a correct entry index 2 is passed over and the handler
     * receives what=1.
     */
    public final void verifyItemAt(int i, final Handler handler) {
        final int index = i;
        final String savedPassword = DocUtils.getSavedPassword(this, selectedPaths.get(i));
        if (savedPassword.equals("")) {
            if (index == selectedPaths.size() - 1) {
                handler.sendEmptyMessage(1);
            } else {
                verifyItemAt(index + 1, handler);
            }
        } else {
            // The dialog is shown on parentNavigation when it is set, otherwise on this activity;
            // the toast below uses the same choice.
            final DialogInputMore dialog = new DialogInputMore(parentNavigation != null ? parentNavigation : this);
            dialog.title = getString(R.string.h5);
            // The prompt text replaces %t in the gt string with the file name of the locked path.
            dialog.message = getString(R.string.gt).replace("%t", DocUtils.getFileName(selectedPaths.get(i)));
            dialog.addItem(getString(R.string.gz), "", 129);
            dialog.listener = new DialogInputMore.InputMoreListener() {
                @Override
                public void onInputConfirmed(List<String> results) {
                    // Only the first field's text is compared with the saved password, as an exact
                    // string match.
                    if (results.get(0).equals(savedPassword)) {
                        if (index == selectedPaths.size() - 1) {
                            handler.sendEmptyMessage(1);
                        } else {
                            verifyItemAt(index + 1, handler);
                        }
                        // The dialog is dismissed only on a match. On a mismatch the toast shows
                        // and the dialog stays open for another try.
                        dialog.dismiss();
                        return;
                    }
                    Toast.makeText(parentNavigation != null ? parentNavigation : DocListActivity.this, R.string.h1, 0).show();
                }
            };
            dialog.show();
        }
    }

    /**
     * Uses the same permission flow as openImageSelect, with request code 8 and PermissionClick8.
     * With storage granted, it clears the PDF list, marks it as loading, and scans MediaStore on a
     * background thread.
     */
    public void loadPdfFiles() {
        if (!EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            Activity activity = MainActivity.activeInstance;
            String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            String message = !EasyPermissions.hasPermissions(activity, "android.permission.WRITE_EXTERNAL_STORAGE")
                    ? "\u9700\u8981\u5f00\u542f\u4ee5\u4e0b\u6743\u9650\uff1a\n\n* \u5b58\u50a8\uff1a\u8bfb\u53d6\u60a8\u7684\u624b\u673a\u4e2d\u6587\u6863\u6587\u4ef6"
                    : "\u9700\u8981\u5f00\u542f\u4ee5\u4e0b\u6743\u9650\uff1a";
            if (!EasyPermissions.hasPermissions(activity, perms)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("\u6e29\u99a8\u63d0\u793a");
                builder.setMessage(message);
                PermissionClick8 listener = new PermissionClick8(activity, perms);
                builder.setPositiveButton("\u786e\u5b9a", listener);
                builder.setNegativeButton(activity.getString(R.string.bk), null);
                builder.show();
            } else {
                PermissionHelper.requestPermissions(activity, null, 8, perms);
            }
            return;
        }
        // Created on the calling UI thread, so every change to pdfListView.items happens on that
        // thread. Row messages use the default what of 0; only the final what=1 clears loading and
        // notifies the adapter.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    pdfListView.loading = false;
                    pdfListView.adapter.notifyDataSetChanged();
                    return;
                }
                pdfListView.items.add((JSONObject) msg.obj);
            }
        };
        pdfListView.items.clear();
        pdfListView.loading = true;
        pdfListView.adapter.notifyDataSetChanged();
        new Thread() {
            @Override
            public void run() {
                // Queries the external Files collection for rows whose _data path ends in .pdf,
                // with no selection arguments and no sort order.
                Cursor c = getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_id", "mime_type", "_size", "date_modified", "_data"}, "(_data LIKE '%.pdf')", null, null);
                // The column is looked up only for a non-null cursor. A null cursor skips the loop
                // but still sends the completion message, so loading is cleared.
                int column_index = c != null ? c.getColumnIndexOrThrow("_data") : 0;
                if (c != null) {
                    while (c.moveToNext()) {
                        String absolutePathOfImage = c.getString(column_index);
                        System.out.println("CURSOR IS : " + absolutePathOfImage);
                        JSONObject item = new JSONObject();
                        try {
                            item.put("path", absolutePathOfImage);
                            item.put("name", DocUtils.getFileName(absolutePathOfImage));
                            item.put("selected", 0);
                            Message msg = new Message();
                            msg.obj = item;
                            handler.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The cursor is closed after the loop, and the completion message is sent only
                    // after all row messages, so the adapter is refreshed once with the full list.
                    c.close();
                }
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * Starts ImageSelectInterfaceActivity only when storage is granted; otherwise it shows the
     * same explain-or-request flow, with request code 3 and PermissionClick3.
     */
    public void openImageSelect() {
        if (!EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            Activity activity = MainActivity.activeInstance;
            String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            String message = !EasyPermissions.hasPermissions(activity, "android.permission.WRITE_EXTERNAL_STORAGE")
                    ? "\u9700\u8981\u5f00\u542f\u4ee5\u4e0b\u6743\u9650\uff1a\n\n* \u5b58\u50a8\uff1a\u628a\u62cd\u6444\u5904\u7406\u540e\u7684\u56fe\u7247\u4fdd\u5b58\u5230\u60a8\u7684\u624b\u673a\u4e2d"
                    : "\u9700\u8981\u5f00\u542f\u4ee5\u4e0b\u6743\u9650\uff1a";
            if (!EasyPermissions.hasPermissions(activity, perms)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("\u6e29\u99a8\u63d0\u793a");
                builder.setMessage(message);
                PermissionClick3 listener = new PermissionClick3(activity, perms);
                builder.setPositiveButton("\u786e\u5b9a", listener);
                builder.setNegativeButton(activity.getString(R.string.bk), null);
                builder.show();
            } else {
                PermissionHelper.requestPermissions(activity, null, 3, perms);
            }
        } else {
            startActivity(new Intent(this, ImageSelectInterfaceActivity.class));
        }
    }

    /**
     * Keeps three things in step: the list's edit mode, the visibility of the z9 view, and whether
     * the bottom bar is attached to MainActivity.activeInstance through addBottom or removeBottom.
     */
    public final void setEditMode(boolean editMode) {
        docListView.setEditMode(editMode);
        findViewById(R.id.z9).setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (editMode) {
            MainActivity.activeInstance.addBottom(bottomBar);
        } else {
            MainActivity.activeInstance.removeBottom(bottomBar);
        }
    }

    /**
     * Flips selectAll and applies it to every non-folder item, so the folder entry is never
     * selected this way; then it refreshes the rows and the count.
     */
    public final void toggleSelectAll() {
        selectAll = !selectAll;
        ((ImageView) findViewById(R.id.n8)).setImageResource(selectAll ? R.drawable.mx : R.drawable.mw);
        try {
            Iterator it = docListView.items.iterator();
            while (it.hasNext()) {
                JSONObject item = (JSONObject) it.next();
                if (item.getInt("is_folder") == 0) {
                    item.put("selected", selectAll ? 1 : 0);
                }
            }
            docListView.adapter.notifyDataSetChanged();
            updateSelectionCount();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves edit mode first; only a second press outside edit mode reaches the default
        // behaviour.
        if (docListView.getEditMode()) {
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The ids are checked in separate if statements, so each id matches at most one branch. The
     * batch buttons bl, bj, bh, bi and bk each build their own handler, copy the paths into
     * selectedPaths, and start the password walk at index 0. The matching handler runs only after
     * every locked item has been unlocked.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dv) {
            tabIndex = 0;
            // Setting tabIndex here and in onPageSelected keeps it correct for both tab clicks and
            // swipes.
            viewPager.setCurrentItem(0, true);
        }
        if (v.getId() == R.id.dw) {
            tabIndex = 1;
            viewPager.setCurrentItem(1, true);
        }
        if (v.getId() == R.id.g5) {
            startActivity(new Intent(this, DocSearchActivity.class));
        }
        // Because of the short-circuit, requireLogin() runs only for the hb click, and VipActivity
        // starts only when it returns true.
        if (v.getId() == R.id.hb && requireLogin()) {
            startActivity(new Intent(this, VipActivity.class));
        }
        if (v.getId() == R.id.f_) {
            List<String> items = new ArrayList<>();
            items.add(getString(R.string.c2));
            items.add(getString(R.string.c3));
            items.add(getString(R.string.gm));
            // The three-entry menu is anchored at the centre of the clicked view, has no
            // preselected entry (-1), and DocListMenuListener handles the choice.
            Point pos = DocUtils.getViewCenter(v);
            AnchoredSelectDialog menuDialog = new AnchoredSelectDialog(parentNavigation != null ? parentNavigation : this, items, -1, pos.x, pos.y);
            menuDialog.listener = new DocListMenuListener(this);
            menuDialog.show();
        }
        if (v.getId() == R.id.dc) {
            DocUtils.reportEvent("HOME_Button_camera");
            // The camera buttons differ only in their arguments: dc gives type 1, e1 type 0, e2
            // type 2, dx type 3, and dz type 1 with pintu 1.
            openCamera(1, 0);
        }
        if (v.getId() == R.id.fr) {
            DocUtils.reportEvent("HOME_Button_media");
            openImageSelect();
        }
        if (v.getId() == R.id.e1) {
            DocUtils.reportEvent("HOME_Custom_txt");
            openCamera(0, 0);
        }
        if (v.getId() == R.id.e2) {
            DocUtils.reportEvent("HOME_Custom_zjz");
            openCamera(2, 0);
        }
        if (v.getId() == R.id.dx) {
            DocUtils.reportEvent("HOME_Custom_excel");
            openCamera(3, 0);
        }
        if (v.getId() == R.id.dz) {
            DocUtils.reportEvent("HOME_Custom_pintu");
            openCamera(1, 1);
        }
        if (v.getId() == R.id.e0) {
            DialogInputMore dialog = new DialogInputMore(parentNavigation != null ? parentNavigation : this);
            dialog.title = getString(R.string.h3);
            dialog.addItem(getString(R.string.gx), "", 0);
            // The folder-name dialog has one field, and DocFolderCreateListener receives both this
            // activity and the dialog.
            dialog.listener = new DocFolderCreateListener(this, dialog);
            dialog.show();
        }
        if (v.getId() == R.id.dy) {
            List<String> items2 = new ArrayList<>();
            items2.add(getString(R.string.a9));
            items2.add(getString(R.string.a8));
            items2.add(getString(R.string.a7));
            items2.add(getString(R.string.a_));
            // The four sort entries open with the saved last_order preselected, and that value is
            // the index sortDocs maps to a field and order.
            int selectIndex = getSharedPreferences("user_settings", MODE_PRIVATE).getInt("last_order", 0);
            Point pos2 = DocUtils.getViewCenter(findViewById(R.id.dy));
            AnchoredSelectDialog selectDialog = new AnchoredSelectDialog(parentNavigation != null ? parentNavigation : this, items2, selectIndex, pos2.x, pos2.y);
            selectDialog.listener = new DocListSelectListener(this);
            selectDialog.show();
        }
        if (v.getId() == R.id.dd) {
            setEditMode(false);
        }
        if (v.getId() == R.id.g6) {
            toggleSelectAll();
        }
        if (v.getId() == R.id.bl) {
            DocListRefreshHandler handler = new DocListRefreshHandler(this);
            selectedPaths = getSelectedPaths();
            verifyItemAt(0, handler);
        }
        if (v.getId() == R.id.bj) {
            DocListDeleteHandler handler2 = new DocListDeleteHandler(this);
            selectedPaths = getSelectedPaths();
            verifyItemAt(0, handler2);
        }
        if (v.getId() == R.id.bh) {
            DocListRenameHandler handler3 = new DocListRenameHandler(this);
            selectedPaths = getSelectedPaths();
            verifyItemAt(0, handler3);
        }
        if (v.getId() == R.id.bi) {
            DocListMoveHandler handler4 = new DocListMoveHandler(this);
            selectedPaths = getSelectedPaths();
            verifyItemAt(0, handler4);
        }
        // The else-if only links the d8 check to the bk check; d8 ends the activity with finish.
        if (v.getId() == R.id.bk) {
            DocListHandler handler5 = new DocListHandler(this);
            selectedPaths = getSelectedPaths();
            verifyItemAt(0, handler5);
        } else if (v.getId() == R.id.d8) {
            finish();
        }
    }

    /**
     * Builds both list views in code and hands them to the pager. Pull-to-refresh starts a CosSync
     * auto sync, and item clicks open, select or unlock entries. Registers this class as the click
     * listener for the top controls and the bottom-bar buttons, then hides the VIP button and the
     * second tab button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView((int) R.layout.a_);
        Button bUrl = findViewById(R.id.dw);
        secondTabButton = (Button) bUrl;
        vipButton = findViewById(R.id.hb);
        docListView = new DocListReloadListView(this);
        docListView.setonRefreshListener(new ReloadListView.RefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator is ended in onDone, which runs when CosSync calls back.
                CosSync.startAutoSync(DocListActivity.this);
            }

            @Override
            public void onLoadMore() {
            }
        });
        docListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Guards against clicks while the list is empty.
                if (docListView.items.size() == 0) {
                    return;
                }
                // The id is used as the index into items, so the adapter's item ids must equal
                // list positions.
                JSONObject item = docListView.items.get((int) id);
                try {
                    // Opening a folder is ignored in edit mode. Otherwise a folder and a document
                    // open the same way: a one-path selectedPaths run through verifyItemAt, with
                    // OpenPathHandler as the handler.
                    if (item.getInt("is_folder") == 1) {
                        if (docListView.getEditMode()) {
                            return;
                        }
                        String path = item.getString("path");
                        ArrayList<String> paths = new ArrayList<>();
                        selectedPaths = paths;
                        paths.add(path);
                        verifyItemAt(0, new OpenPathHandler(DocListActivity.this, path));
                    } else if (docListView.getEditMode()) {
                        // Any value other than 1 becomes 1, and 1 becomes 0. The row's checkbox
                        // image is updated directly instead of rebuilding the list.
                        int selected = item.getInt("selected") != 1 ? 1 : 0;
                        item.put("selected", selected);
                        ((ImageView) view.findViewById(R.id.mp)).setImageResource(selected == 0 ? R.drawable.mw : R.drawable.mx);
                        updateSelectionCount();
                    } else {
                        String path = item.getString("path");
                        ArrayList<String> paths = new ArrayList<>();
                        selectedPaths = paths;
                        paths.add(path);
                        verifyItemAt(0, new OpenPathHandler(DocListActivity.this, path));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        docListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Returning false in edit mode leaves the press to the normal click handling.
                if (docListView.getEditMode()) {
                    return false;
                }
                setEditMode(true);
                JSONObject item = docListView.items.get((int) id);
                try {
                    // The pressed item is marked even when it is the folder entry, but
                    // updateSelectionCount and getSelectedPaths skip folders.
                    item.put("selected", 1);
                    ((ImageView) view.findViewById(R.id.mp)).setImageResource(R.drawable.mx);
                    updateSelectionCount();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        pdfListView = new PdfListReloadListView(this);
        pdfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (pdfListView.items.size() == 0) {
                    return;
                }
                JSONObject item = pdfListView.items.get((int) id);
                try {
                    // The chosen PDF path goes to FileViewActivity through MainActivity's shared
                    // params, under the key file_view_path.
                    MainActivity.getParams(DocListActivity.this).put("file_view_path", item.getString("path"));
                    startActivity(new Intent(DocListActivity.this, FileViewActivity.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        viewPager = findViewById(R.id.a30);
        viewPager.setAdapter(new DocListPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabIndex = position;
                updateTabStyle();
                // The PDF list is scanned again every time page 1 is selected.
                if (position == 1) {
                    loadPdfFiles();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Inflated without a parent; it appears only while setEditMode(true) has attached it to
        // MainActivity.activeInstance.
        bottomBar = View.inflate(this, R.layout.e5, null);
        bottomBar.findViewById(R.id.bl).setOnClickListener(this);
        bottomBar.findViewById(R.id.bj).setOnClickListener(this);
        bottomBar.findViewById(R.id.bh).setOnClickListener(this);
        bottomBar.findViewById(R.id.bi).setOnClickListener(this);
        bottomBar.findViewById(R.id.bk).setOnClickListener(this);
        findViewById(R.id.dv).setOnClickListener(this);
        findViewById(R.id.dw).setOnClickListener(this);
        findViewById(R.id.g5).setOnClickListener(this);
        findViewById(R.id.hb).setOnClickListener(this);
        findViewById(R.id.f_).setOnClickListener(this);
        findViewById(R.id.dc).setOnClickListener(this);
        findViewById(R.id.fr).setOnClickListener(this);
        findViewById(R.id.dd).setOnClickListener(this);
        findViewById(R.id.g6).setOnClickListener(this);
        findViewById(R.id.d8).setOnClickListener(this);
        int defaultsValue = ScanDefaults.INITIAL_VALUE;
        vipButton.setVisibility(View.GONE);
        secondTabButton.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it does not outlive this activity.
        instance = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes this activity from the callback list so it gets no onDone while paused; this
        // pairs with the add in onResume.
        ArrayList<CosSync.SyncCallback> callbacks = CosSync.callbacks;
        if (callbacks != null) {
            callbacks.remove(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again here because onDestroy clears it and resume can follow another activity's use
        // of the field.
        instance = this;

        loadDocList();
        // Publishes the document data folder under doc_save_path in the shared params each time
        // the list becomes visible.
        MainActivity.getParams(this).put("doc_save_path", DocUtils.getDocDataPath(""));

        // The shared callback list is created lazily by whichever activity resumes first.
        if (CosSync.callbacks == null) {
            CosSync.callbacks = new ArrayList<>();
        }
        CosSync.callbacks.add(this);
        CosSync.startAutoSync(this);
    }

}
