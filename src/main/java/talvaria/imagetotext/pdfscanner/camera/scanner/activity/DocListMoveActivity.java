/*
 * Lets the user browse folders to choose a destination, then moves or copies the documents listed
 * in the shared "move_item_list" into it. Browsing uses the same pathHistory stack as the document
 * list: entering a folder pushes it, Back pops it, and both reload through refreshList. The
 * "move_item_is_copy" parameter picks the mode and the button texts. On confirm, each source gets
 * a free name in currentFolder. A copy duplicates the document JSON and its image files under new
 * ids, while a move renames the path and calls CosSync.removeRemoteObject for the old one.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.camera.scan.CosSync;
import app.doclist.actions.CreateFolderDialogListener;
import app.doclist.actions.MoveTargetDialogListener;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.DocListReloadListView;

import com.momohe.acfun.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocListMoveActivity extends BaseActivity implements View.OnClickListener {

    public DocListReloadListView listView;
    public String rootDir;
    public String currentFolder;
    /**
     * Paths handed over by the previous screen; they are read once in onCreate and used both to
     * block invalid destinations and as the work list on confirm.
     */
    public List<String> sourcePaths;
    /**
     * True when the shared parameter equals 1; unboxing assumes the parameter is present.
     */
    public boolean isCopy;
    public List<String> pathHistory;

    /**
     * Every source path is compared with the destination. A folder with a saved password
     * needs the password dialog before it is entered.
     */
    public static void selectDestination(final DocListMoveActivity activity, final String destinationFolder) {
        // A folder that is itself one of the sources cannot be opened as a destination; only a
        // toast is shown.
        if (activity.sourcePaths.contains(destinationFolder)) {
            android.widget.Toast.makeText(activity, R.string.ka, Toast.LENGTH_SHORT).show();
            return;
        }
        final String password = DocUtils.getSavedPassword(activity, destinationFolder);

        // Same display rule as the document list: the root prefix is removed, and the root itself
        // shows as "/".
        String displayPath = destinationFolder.replace(activity.rootDir, "");
        if (displayPath.equals("")) {
            displayPath = "/";
        }
        // A protected destination is entered through the dialog listener after the password is
        // checked, not pushed onto the history here.
        if (!password.equals("")) {
            DialogInputMore dialogInputMore = new DialogInputMore(activity);
            dialogInputMore.title = activity.getString(R.string.h5);
            dialogInputMore.message = activity.getString(R.string.gt).replace("%t", displayPath);
            dialogInputMore.addItem(activity.getString(R.string.gz), "", InputType.TYPE_TEXT_VARIATION_PASSWORD);
            dialogInputMore.listener = new MoveTargetDialogListener(activity, password, destinationFolder, dialogInputMore);
            dialogInputMore.show();
        } else {
            activity.pathHistory.add(destinationFolder);
            activity.currentFolder = destinationFolder;
            activity.refreshList();
        }
    }
    /**
     * Refreshes the list.
     */
    public final void refreshList() {
        // Unlike the document list, this reload neither stores the folder in shared parameters nor
        // applies a sort.
        String displayPath = currentFolder.replace(rootDir, "");
        if (displayPath.equals("")) {
            displayPath = "/";
        }
        ((android.widget.TextView) findViewById(R.id.y_)).setText(displayPath);
        JSONArray array = DocUtils.listDocuments(this, currentFolder);
        listView.items.clear();
        try {
            for (int i = 0; i < array.length(); i++) {
                listView.items.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listView.adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back pops one folder while more than one remains; at the root, it leaves without moving
        // anything.
        if (this.pathHistory.size() > 1) {
            this.pathHistory.remove(this.pathHistory.size() - 1);
            this.currentFolder = this.pathHistory.get(this.pathHistory.size() - 1);
            this.refreshList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.a8);
        this.sourcePaths = (List<String>) MainActivity.getParams(this).get("move_item_list");
        isCopy = (Integer) MainActivity.getParams(this).get("move_item_is_copy") == 1;
        ((TextView) findViewById(R.id.yj)).setText(isCopy ? R.string.cs : R.string.kb);
        ((TextView) findViewById(R.id.fa)).setText(isCopy ? R.string.wv : R.string.x5);
        findViewById(R.id.d8).setOnClickListener(this);
        findViewById(R.id.e0).setOnClickListener(this);
        findViewById(R.id.fa).setOnClickListener(this);
        listView = (DocListReloadListView) findViewById(R.id.qp);
        // The list is switched to its move mode, and taps on file rows are ignored, so only
        // folders can be chosen.
        listView.setIsMove(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                JSONObject item = listView.items.get((int) l);
                try {
                    if (item.getInt("is_folder") == 1) {
                        DocListMoveActivity.selectDestination(DocListMoveActivity.this, item.getString("path"));
                    } else {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Browsing always starts at the document root, whatever folder the sources came from.
        currentFolder = rootDir = DocUtils.getDocDataPath("");
        pathHistory = new ArrayList<String>();
        pathHistory.add(currentFolder);
        refreshList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.d8) {
            onBackPressed();
        }
        if (v.getId() == R.id.e0) {
            DialogInputMore dialog = new DialogInputMore(this);
            dialog.title = getString(R.string.h3);
            dialog.addItem(getString(R.string.gx), "", 0);
            dialog.listener = new CreateFolderDialogListener(this, dialog);
            dialog.show();
        }
        if (v.getId() == R.id.fa) {
            for (String path : sourcePaths) {
                // A move is skipped when the source's parent equals currentFolder plus "/",
                // because the item is already there; copies are still made in the same folder.
                if (DocUtils.getParentPath(path).equals(currentFolder + "/") && !isCopy) {
                    continue;
                }
                String name = DocUtils.getFileName(path);
                // Suffixes accumulate while the name is taken: "scan" becomes "scan_1", and if
                // that also exists, "scan_1_2".
                int count = 1;
                while (DocUtils.containsFileName(currentFolder, name)) {
                    name += "_" + count;
                    count++;
                }
                String newPath = currentFolder + "/" + name;
                if (isCopy) {
                    // The copy parses the source as document JSON. Each image id in "img" gets a
                    // new timestamp id, and both the image file and its "_edit" file are copied
                    // before the new id list is written to the new path. A JSON error skips only
                    // that source.
                    String dataStr = DocUtils.readFileToString(path);
                    try {
                        JSONObject obj = new JSONObject(dataStr);
                        JSONArray imgList = new JSONArray();
                        JSONArray imgArray = obj.getJSONArray("img");
                        for (int idx = 0; idx < imgArray.length(); idx++) {
                            String time = DocUtils.generateTimestampId();
                            String newImgPath = DocUtils.getJsonImagePath(time);
                            String oldImgPath = DocUtils.getJsonImagePath(imgArray.getString(idx));
                            DocUtils.copyFile(oldImgPath, newImgPath);
                            DocUtils.copyFile(oldImgPath + "_edit", newImgPath + "_edit");
                            imgList.put(time);
                        }
                        obj.put("img", imgList);
                        DocUtils.writeStringToFile(newPath, obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // After the local move, the old path is passed to CosSync.removeRemoteObject.
                    DocUtils.moveFileOrDir(path, newPath);
                    CosSync.removeRemoteObject(this, path);
                }
            }
            // The success toast and finish happen after the loop whatever the individual results
            // were.
            Toast.makeText(this, R.string.aa, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
