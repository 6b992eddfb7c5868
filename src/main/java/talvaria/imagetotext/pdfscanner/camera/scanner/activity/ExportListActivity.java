/*
 * Lists the files of one export folder as JSON rows in a reloadable list view, filtered by the
 * chosen export type, and lets the user open, select, delete, share or save them. onResume calls
 * loadFileList, which rebuilds fileListView.items from disk, so every return to the screen rescans
 * the folder. Each row carries a "selected" flag that the edit-mode handlers toggle, and
 * updateSelectionCount and getSelectedPaths both read that flag back from the same item list.
 * applyEditMode switches the list and the bottom bars between browse and select states, and the
 * delete, share and save actions end by leaving select mode.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.camera.scan.FileSortComparator;
import app.dialog.AnchoredSelectDialog;
import app.doclist.actions.ExportListMenuListener;
import app.doclist.actions.ExportTypeListener;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogCheck;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.DocListReloadListView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ReloadListView;

import com.momohe.acfun.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExportListActivity extends BaseActivity implements View.OnClickListener{

    public static final int defaultIndex = 0;

    /**
     * Holds the row data for the screen: the handlers here read and change its JSONObject items
     * directly and then notify its adapter themselves.
     */
    public DocListReloadListView fileListView;

    /**
     * getSelectedPaths returns this as the only path when the list is not in edit mode.
     */
    public String rootPath;
    /**
     * Set in onCreate from DocUtils.getExportPath2(""); this is the directory that loadFileList
     * scans.
     */
    public String folderPath;
    /**
     * Toggled by the select-all button and reset to false on every reload, so the select-all icon
     * matches the freshly unselected rows.
     */
    public boolean allSelected;
    /**
     * Compared by loadFileList with each file's derived type; "ALL" (set in onCreate) keeps every
     * file, and "JPEG", "PDF", "DOC" and "XLS" keep only matching ones.
     */
    public String exportType;

    /**
     * Opens a four-entry menu anchored at the centre of the tapped view; ExportListMenuListener
     * handles the choice and receives this activity and the row's file path.
     */
    public static void showItemMenu(ExportListActivity view, View v, String path){
        ArrayList<String> stringItems = new ArrayList<>();
        stringItems.add(view.getString(R.string.fh));
        stringItems.add(view.getString(R.string.xc));
        stringItems.add(view.getString(R.string.x_));
        stringItems.add(view.getString(R.string.bp));

        Point point = DocUtils.getViewCenter(v);
        AnchoredSelectDialog dlg = new AnchoredSelectDialog(view, stringItems, -1,point.x,point.y);
        dlg.listener = new ExportListMenuListener(view,path);
        dlg.show();
    }

    /**
     * Counts rows that are files (is_folder 0) with selected 1 and writes the count into the ya
     * label by replacing %t in the gk string. It dims the bn bar to 0.3 alpha and disables its
     * children when the count is zero. For example, three selected files give "3" in the label,
     * with full alpha and the bar enabled. A JSONException ends the loop early, and the count
     * gathered so far is still shown.
     */
    public final void updateSelectionCount(){
        int selectedSum = 0;
        try {
            for (JSONObject item : fileListView.items){
                if(item.getInt("is_folder")==0 && item.getInt("selected")==1){
                    selectedSum++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String format = getString(R.string.gk);
        String msg = format.replace("%t",selectedSum+"");
        ( (TextView)findViewById(R.id.ya)).setText(msg);

        findViewById(R.id.bn).setAlpha(selectedSum>0?1f:0.3f);
        DocUtils.setViewGroupEnabled((ViewGroup) findViewById(R.id.bn),selectedSum>0);
    }

    public View.OnClickListener moreClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View item) {
            try {
                // The clicked view's tag must be its row JSONObject; if the tag has no "path", a
                // JSONException is caught and no menu opens.
                JSONObject object = (JSONObject) item.getTag();
                showItemMenu(ExportListActivity.this,item,object.getString("path"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public final void loadFileList(){

        // e2 is the default header label, kept for ALL and for any value other than the four named
        // types.
        String typeName = getString(R.string.e2);
        if(exportType.equals("JPEG")){
            typeName = getString(R.string.e4);
        }
        if(exportType.equals("PDF")){
            typeName = getString(R.string.e5);
        }
        if(exportType.equals("DOC")){
            typeName = getString(R.string.e6);
        }
        if(exportType.equals("XLS")){
            typeName = getString(R.string.e3);
        }

        ((TextView)findViewById(R.id.yl)).setText(typeName);

        //reload
        fileListView.items.clear();
        // The rebuilt rows all start with selected 0, so the flag and the select-all icon go back
        // to the unselected state.
        allSelected = false;
        ((ImageView)findViewById(R.id.n8)).setImageResource(R.drawable.mw);
        File fileFolder = new File(folderPath);

        // One formatter is shared by every row: "date" is the display string, and date_create and
        // date_edit keep the raw millis for sorting.
        DateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // listing directory path
        for (File file : fileFolder.listFiles()) {
            // if it's a file and not a directory
            if (!file.isDirectory()) {
                String name = DocUtils.getFileName(file.getPath());
                System.out.println("name:"+name);

                // The type comes from the text after the last dot, compared case-insensitively.
                // For example, "scan.Docx" splits into [scan, Docx] and gives DOC. Any other
                // extension, or a name with no dot such as "notes" (split gives [notes]), falls
                // back to JPEG.
                String[] suffix = name.split("\\.");
                String exType = suffix[suffix.length-1];

                String fileType = "JPEG";
                if(exType.toLowerCase().equals("pdf")){
                    fileType = "PDF";
                }
                if(exType.toLowerCase().equals("doc") || exType.toLowerCase().equals("docx")){
                    fileType = "DOC";
                }
                if(exType.toLowerCase().equals("xls") || exType.toLowerCase().equals("xlsx")){
                    fileType = "XLS";
                }

                // With ALL every file passes; otherwise only files whose derived type equals
                // exportType get a row.
                if(exportType.equals("ALL") || exportType.equals(fileType)){

                    try {
                        JSONObject data = new JSONObject();
                        data.put("img","");
                        data.put("path",file.getPath());
                        data.put("title",file.getName());
                        data.put("type",0);
                        data.put("type_string",fileType);
                        data.put("date",simpleDateFormat2.format(new Date(file.lastModified())));
                        data.put("date_create",file.lastModified());
                        data.put("date_edit",file.lastModified());
                        data.put("count",0);
                        // Directories are skipped above, so this is always 0 and every row counts
                        // toward selection. Only JPEG rows get an img path below; the others keep
                        // img empty.
                        data.put("is_folder",file.isDirectory()?1:0);
                        data.put("tag",new JSONArray());
                        data.put("selected",0);
                        if(fileType.equals("JPEG")){
                            data.put("img",file.getPath());
                        }

                        fileListView.items.add(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        //sort,order by date
        FileSortComparator fileSorter = new FileSortComparator();
        // Rows are ordered on the raw date_edit millis; the direction comes from
        // FileSortComparator with sortOrder 0.
        fileSorter.sortOrder = 0;
        fileSorter.sortField = "date_edit";
        Collections.sort(fileListView.items,fileSorter);

        // Needed after the clear and the sort, or the list keeps showing the old rows.
        fileListView.adapter.notifyDataSetChanged();
    }

    /**
     * Outside edit mode this returns a one-element list holding rootPath. In edit mode it
     * collects, in list order, the paths of file rows with selected 1. A JSONException stops the
     * collection and returns what was gathered up to that point.
     */
    public final List<String> getSelectedPaths(){
        List<String> pathList = new ArrayList<>();
        if(!fileListView.getEditMode()){
            pathList.add(rootPath);
            return pathList;
        }

        if(fileListView.getEditMode()){
            try {
                for (JSONObject item : fileListView.items){
                    if(item.getInt("is_folder")==0 && item.getInt("selected")==1){
                        pathList.add(item.getString("path"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return pathList;
        }

        return pathList;
    }

    public final void confirmDelete(){
        // The paths are captured before the dialog opens, so a confirm deletes the selection as it
        // was when the dialog was shown.
        List<String> selectedPaths = getSelectedPaths();
        DialogCheck dialogCheck = new DialogCheck(this);
        dialogCheck.setTitleText(getString(R.string.m8));
        dialogCheck.setMessageText(getString(R.string.m7));
        dialogCheck.listener = new DialogCheck.DialogCheckListener(){
            @Override
            public void onCancel() {

            }
            @Override
            public void onConfirm() {
                //do delete
                for(String path : selectedPaths){
                    DocUtils.deleteFile(path);
                }
                //reload
                loadFileList();
                //close select
                applyEditMode(false);
            }
        };
        dialogCheck.show();
    }

    /**
     * Passes each selected path to DocUtils.saveImageToGallery, shows the aa toast after the loop,
     * and leaves select mode.
     */
    public final void shareSelected(){
        List<String> shareList = getSelectedPaths();
        for(String shareItem : shareList){
            DocUtils.saveImageToGallery(this,shareItem);
        }
        Toast.makeText(this, R.string.aa, Toast.LENGTH_SHORT).show();

        //disable selected
        applyEditMode(false);
    }

    /**
     * Switches the list's edit mode and shows the z9 and bn bars only while editing. The rows'
     * selected flags are not cleared here; the next loadFileList rebuilds them.
     */
    public final void applyEditMode(boolean enable){
        fileListView.setEditMode(enable);
        findViewById(R.id.z9).setVisibility(enable?View.VISIBLE:View.GONE);
        findViewById(R.id.bn).setVisibility(enable?View.VISIBLE:View.GONE);
    }

    @Override
    public void onBackPressed() {
        // In edit mode the first back press only leaves select mode, and a second back press
        // closes the activity.
        if(fileListView.getEditMode()){
            //disable edit mode
            applyEditMode(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // One handler serves every wired id, and each id is tested with its own if.
        if(v.getId() == R.id.d8){
            onBackPressed();
        }
        if(v.getId() == R.id.h3){
            //export option menu
            ArrayList<String> stringItems = new ArrayList<>();
            stringItems.add(getString(R.string.e2));
            stringItems.add(getString(R.string.e4));
            stringItems.add(getString(R.string.e5));
            stringItems.add(getString(R.string.e6));
            stringItems.add(getString(R.string.e3));
            stringItems.add(getString(R.string.gm));
            Point point = DocUtils.getViewCenter(findViewById(R.id.h3));
            AnchoredSelectDialog dlg = new AnchoredSelectDialog(this, stringItems, -1,point.x,point.y);

            dlg.listener = new ExportTypeListener(this);

            dlg.show();
        }


        if(v.getId() == R.id.dd){
            //cancel and quit edit mode
            applyEditMode(false);
        }
        if(v.getId() == R.id.g6){
            //select all
            allSelected = !allSelected;
            ((ImageView)findViewById(R.id.n8)).setImageResource(allSelected?R.drawable.mx:R.drawable.mw);
            try {
                for (JSONObject item : fileListView.items){
                    if(item.getInt("is_folder")==0){
                        item.put("selected",(allSelected?1:0));
                    }
                }
                fileListView.adapter.notifyDataSetChanged();
                updateSelectionCount();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(v.getId() == R.id.bl){
            //share selection
            List<String> selectedPaths = getSelectedPaths();
            // Shares whatever getSelectedPaths returns, then leaves select mode.
            shareFiles(selectedPaths);
            //disable selected
            applyEditMode(false);
        }

        if(v.getId() == R.id.bj){
            //delete
            confirmDelete();
        }

        if(v.getId() == R.id.bk){
            //save image
            shareSelected();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids looked up here and in the handlers must exist in this layout.
        setContentView(R.layout.aa);

        // Both fields are set here, before onResume calls loadFileList, so the first scan lists
        // ALL files of this folder.
        folderPath = DocUtils.getExportPath2("");
        exportType = "ALL";

        fileListView = (DocListReloadListView) findViewById(R.id.qp);
        fileListView.setonRefreshListener(new ReloadListView.RefreshListener() {
            @Override
            public void onRefresh() {
                //reload
                fileListView.reload();
            }

            // Nothing to do, because loadFileList loads the whole folder at once.
            @Override
            public void onLoadMore() {
            }
        });

        fileListView.setMoreClickListner(moreClickListener);
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // The adapter item id is used as the index into items, so it must match the row's
                // position in that list.
                JSONObject data = fileListView.items.get((int)id);

                try {
                    //folder or image
                    if(fileListView.getEditMode()){
                        //select mode
                        int selected = data.getInt("selected");
                        // Flips between 0 and 1 and updates only the tapped row's check icon, so
                        // no full adapter refresh is needed.
                        selected = (selected==1?0:1);
                        data.put("selected",selected);

                        ((ImageView)item.findViewById(R.id.mp)).setImageResource(selected==0?R.drawable.mw:R.drawable.mx);
                        updateSelectionCount();

                    }else {
                        // For a JPEG row, every JPEG path in the current list order is passed as
                        // image_view_list, with the tapped path as current, through the
                        // MainActivity params map. Other types pass file_view_path to
                        // FileViewActivity.
                        if (data.getString("type_string").equals("JPEG")) {
                            List<String> imageList = new ArrayList<>();
                            for (JSONObject item2 : fileListView.items) {
                                if (item2.getString("type_string").equals("JPEG")) {
                                    imageList.add(item2.getString("path"));
                                }
                            }
                            //image
                            MainActivity.getParams(ExportListActivity.this).put("image_view_list", imageList);
                            MainActivity.getParams(ExportListActivity.this).put("image_view_current", data.getString("path"));
                            startActivity(new Intent(ExportListActivity.this, ImageViewActivity.class));
                        } else {
                            //pdf,doc,xls document
                            MainActivity.getParams(ExportListActivity.this).put("file_view_path", data.getString("path"));
                            startActivity(new Intent(ExportListActivity.this, FileViewActivity.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // These are the ids that onClick handles.
        findViewById(R.id.d8).setOnClickListener(this);
        findViewById(R.id.h3).setOnClickListener(this);
        findViewById(R.id.dd).setOnClickListener(this);
        findViewById(R.id.g6).setOnClickListener(this);
        findViewById(R.id.bl).setOnClickListener(this);
        findViewById(R.id.bj).setOnClickListener(this);
        findViewById(R.id.bk).setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so files added or removed elsewhere appear when the user returns.
        loadFileList();

    }
}
