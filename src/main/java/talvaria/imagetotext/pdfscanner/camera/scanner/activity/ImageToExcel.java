/*
 * Shows the images listed in a JSON document as a grid, runs text recognition on them one at a
 * time, and exports the results as numbered .xls files. onResume calls loadImages, which reads the
 * document at openListPath once into imageListJson and lays out item views in rows of three. That
 * in-memory object is the state every other method reads; a worker thread writes recognition
 * results into it and saves it to disk, then a Handler on the UI thread updates the item and, when
 * asked for all images, moves on to the next one. exportToExcel copies files only when every image
 * has non-empty text, and otherwise starts recognition from index 0. A selection mode lets the
 * user mark items and drop them from the "img" list.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.camera.scan.CosSync;
import app.camera.scan.OcrUtils;
import app.camera.scan.AppPathUtils;
import app.scanner.constants.ScanDefaults;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ImageListItem;

import com.momohe.acfun.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageToExcel extends BaseActivity implements View.OnClickListener {
    /**
     * When openListPath equals this temp path, image files are looked up under the temp image
     * folder rather than the JSON image folder.
     */
    public String cameraFilePath = null;
    /**
     * Loaded once and then reused. Its "img" array lists image names, and its optional "text"
     * object maps each name to a result string. Changes made in select mode reach the file only
     * when a later recognition saves the whole object.
     */
    public JSONObject imageListJson;
    public String openListPath;
    public RelativeLayout imageContainer;
    /**
     * Passed as the message code when the worker hands a result back; the handler reads only the
     * message's object, not this code.
     */
    public static final int defaultIndex=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aq);
        ((TextView)findViewById(R.id.yj)).setText(R.string.d5);
        cameraFilePath= DocUtils.getTempImagePath("camera_file");
        // Read from the launch params without a null check, and later dereferenced by loadImages
        // and recognizeText.
        openListPath= (String) MainActivity.getParams(this).get("open_list_path");
        final ScrollView scroll = (ScrollView) findViewById(R.id.n3);
        findViewById(R.id.d8).setOnClickListener(this);
        findViewById(R.id.fx).setOnClickListener(this);
        findViewById(R.id.e3).setOnClickListener(this);
        imageContainer=findViewById(R.id.ut);
        findViewById(R.id.fy).setOnClickListener(this);
        findViewById(R.id.dd).setOnClickListener(this);
        findViewById(R.id.g6).setOnClickListener(this);
    }

    /**
     * True from the select click until exitSelectMode. onBackPressed reads it to leave select mode
     * instead of closing the screen.
     */
    public boolean selectMode;
    @Override
    public void onResume() {
        super.onResume();
        // Because imageListJson is cached, a resume rebuilds the grid from memory and does not
        // reread the file.
        loadImages();
    }
    public void loadImages() {
        // Clearing first keeps repeated loads from stacking duplicate items and spacers.
        imageContainer.removeAllViews();
        int padding = AppPathUtils.dpToPx(this, 10f);
        String jsonStr;
        try {
            if(imageListJson==null){
                jsonStr = DocUtils.readFileToString(openListPath);
                imageListJson = new JSONObject(jsonStr);
            }

            JSONArray imageList = imageListJson.getJSONArray("img");
            JSONObject textList;
            if(imageListJson.has("text")){
                textList=imageListJson.getJSONObject("text");
            }else{
                textList=new JSONObject();
            }
            AppPathUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenWidth = AppPathUtils.screenWidth;
            int margin = AppPathUtils.dpToPx(this, 10f);
            // Three cells and four margins fill the width. At 1080px with a 30px margin, width is
            // (1080-120)/3=320 and height 384; lefts run 30, 380, 730.
            int viewWidth = (screenWidth - margin * 4) / 3;
            int viewHeight = (int) (viewWidth * 1.2f);
            int startLeft = margin;
            int startTop = padding;
            String filePath = DocUtils.getJsonImagePath("");
            // Same folder choice as in recognizeText; the two must agree, or the thumbnails and
            // the recognized files would differ.
            if(openListPath.equals(cameraFilePath)){
                filePath= DocUtils.getTempImagePath("");
            }
            for (int i = 0; i < imageList.length(); i++) {
                // After the third cell startLeft reaches 1080, which is at least 1080-30-10, so
                // the row wraps back to the margin.
                if(startLeft>=screenWidth-margin-10){
                    startLeft=margin;
                    startTop+=viewHeight+margin;
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
                params.leftMargin=startLeft;
                params.topMargin=startTop;
                String pp=imageList.getString(i);
                String edit=filePath+"/"+pp;
                final String tup_path=edit;
                // An edited copy named with "_edit" is shown when it exists; otherwise the
                // original file is used.
                edit=edit+"_edit";
                if(!new File(edit).exists()){
                    edit=tup_path;
                }
                ImageListItem it=new ImageListItem(this);
                it.setLayoutParams(params);
                it.imageName=pp;
                // The view id is the position in "img", and recognizeText uses it as the index
                // when a failed item is tapped.
                it.setId(i);
                final Bitmap myBitmap = DocUtils.decodeScaledBitmap( edit);
                it.imageView.setImageBitmap(myBitmap);
                it.indexText.setText(""+(i+1));
                it.setOnClickListener(itemClickListener);
                // An item counts as done only when its text entry exists and is non-empty. The
                // same test is repeated in recognizeText, updateConvertButton and exportToExcel.
                if(textList.has(imageList.getString(i))&&!textList.getString(imageList.getString(i)).equals("")){
                    it.setItemState(ImageListItem.ImageListItemState.SCAN_COMPLITE);
                }
                imageContainer.addView(it);

                startLeft=startLeft+viewWidth+margin;
            }

            // A last row holding any cells moves the spacer onto a new row.
            if(startLeft>margin){
                startLeft=margin;
                startTop+=viewHeight+margin;
            }
            // A full-width (-1) spacer 20dp tall is placed below the last row, giving the scroll
            // area bottom space.
            View line=new View(this);
            line.setId(R.id.line);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, AppPathUtils.dpToPx(this, 20f));
            params.topMargin=startTop;
            line.setLayoutParams(params);
            imageContainer.addView(line);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateConvertButton();
    }

    public View.OnClickListener itemClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ImageListItem it=(ImageListItem)view;
            // The visible z9 bar marks select mode, where taps toggle the check. Outside it, a
            // failed item is retried, a finished one triggers export, and other states do nothing.
            if(findViewById(R.id.z9).getVisibility()==View.VISIBLE){
                if(it.getItemState()== ImageListItem.ImageListItemState.CHECK){
                    it.setItemState(ImageListItem.ImageListItemState.CHECK_SE);
                }else{
                    it.setItemState(ImageListItem.ImageListItemState.CHECK);
                }
                updateSelectedCount();
            } else if(it.getItemState()== ImageListItem.ImageListItemState.SCAN_FAILED){
                recognizeText(it.getId(),false);
            } else if(it.getItemState()== ImageListItem.ImageListItemState.SCAN_COMPLITE){
                exportToExcel();
            }
        }
    };

    public boolean converting;
    /**
     * Recognizes one image. With all set, it chains to later images and skips any that already
     * have text. The converting flag lets only one run at a time.
     */
    public final void recognizeText(final int index,final boolean all) {
        currentIndex=2;
        int scanMode=ScanDefaults.INITIAL_VALUE;
        // A call made while a run is active is dropped, not queued.
        if(converting)return;
        converting=true;
        System.out.println("convertToText:"+index);
        // The no-arg Handler binds to the calling thread's looper, so results land on the UI
        // thread when called from clicks or the handler itself.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The flag is cleared before the chained call below, which would otherwise be
                // dropped by the guard.
                converting=false;
                try {
                    JSONArray imageList = imageListJson.getJSONArray("img");
                    final String imageName=(String)msg.obj;
                    JSONObject tl;
                    if(imageListJson.has("text")){
                        tl=imageListJson.getJSONObject("text");
                    }else{
                        tl=new JSONObject();
                    }
                    boolean success=tl.has(imageName)&&!tl.getString(imageName).equals("");
                    // next follows the image name's current position in "img", not the passed
                    // index. A name found at position 2 gives next=3.
                    int next=index;
                    for (int i = 0; i < imageList.length(); i++) {
                        if(imageList.getString(i).equals(imageName)){
                            next=i+1;
                        }
                    }
                    for (int i = 0; i < imageContainer.getChildCount(); i++) {
                        View view = imageContainer.getChildAt(i);
                        if(view.getClass()== ImageListItem.class){
                            ImageListItem id=(ImageListItem)view;
                            if(id.imageName.equals(imageName)){
                                id.setItemState(success?ImageListItem.ImageListItemState.SCAN_COMPLITE: ImageListItem.ImageListItemState.SCAN_FAILED);
                            }
                        }
                    }
                    // The chain stops at the end of "img", and also after a single retry, where
                    // all is false.
                    if(next<imageList.length()&&all){
                        recognizeText(next,all);
                    }
                    updateConvertButton();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        String filePath=DocUtils.getJsonImagePath("");
        if(openListPath.equals(cameraFilePath)){
            filePath= DocUtils.getTempImagePath("");
        }
        try {
            JSONArray imageList = imageListJson.getJSONArray("img");
            final String imageName=imageList.getString(index);
            final String tup_path=filePath+"/"+imageName;
            String edit=tup_path;
            edit=edit+"_edit";
            if(!new File(edit).exists()){
                edit=tup_path;
            }
            JSONObject tl;
            if(imageListJson.has("text")){
                tl=imageListJson.getJSONObject("text");
            }else{
                tl=new JSONObject();
            }
            // An image that already has text is skipped without any work, and the chain moves to
            // the next index.
            if(tl.has(imageName)&&!tl.getString(imageName).equals("")){
                tl.getString(imageName);
                if(index<imageList.length()-1&&all){
                    // The flag is cleared before recursing, because it was set above and would
                    // block the call.
                    converting=false;
                    recognizeText(index+1,all);
                }else{
                    converting=false;
                }
                return;
            }
            Bitmap bitmap=BitmapFactory.decodeFile(edit);
            // Shrink large images below 640000 pixels before recognition
            if(bitmap!=null&&bitmap.getWidth()*bitmap.getHeight()>640000){
                float scale=1f;
                // The scale drops by 0.01 until the product falls below 640000. A 2000x1500 image
                // stops near 0.46, about 920x690.
                while((int)(bitmap.getWidth()*scale)*(int)(bitmap.getHeight()*scale)>=640000){
                    scale-=0.01f;
                }
                Bitmap scaledBitmap=DocUtils.scaleBitmap(bitmap,(int)(bitmap.getWidth()*scale),(int)(bitmap.getHeight()*scale));
                // The shrunk copy goes to a temp file and that path is sent for recognition; the
                // source image is left as it is.
                edit= DocUtils.getTempImagePath("shibie_tmp");
                DocUtils.saveBitmapJpeg(scaledBitmap,edit);
            }
            for (int i = 0; i < imageContainer.getChildCount(); i++) {
                View view = imageContainer.getChildAt(i);
                if(view.getClass()== ImageListItem.class){
                    ImageListItem id=(ImageListItem)view;
                    if(id.imageName.equals(imageName)){
                        id.setItemState(ImageListItem.ImageListItemState.SCANING);
                    }
                }
            }
            final String imagePath=edit;
            // Recognition blocks, so it runs off the UI thread. An empty result still gets stored,
            // and the handler then marks the item failed.
            Thread thread=new Thread(){
                @Override
                public void run() {
                    String str = OcrUtils.recognizeExcel(imagePath);
                    try {
                        JSONObject tl;
                        if(imageListJson.has("text")){
                            tl=imageListJson.getJSONObject("text");
                        }else{
                            tl=new JSONObject();
                        }
                        tl.put(imageName, str);
                        imageListJson.put("text",tl);
                        DocUtils.saveJsonDoc(imageListJson,openListPath);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The image name rides as the message object; the handler uses it to find the
                    // item and the next index.
                    handler.sendMessage(handler.obtainMessage(defaultIndex, imageName));
                }
            };
            thread.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses between two labels depending on whether every image has text. With 3 of 4 done,
     * R.string.go is shown.
     */
    public final void updateConvertButton(){
        try {
            JSONArray imageList = imageListJson.getJSONArray("img");
            JSONObject tl;
            if(imageListJson.has("text")){
                tl=imageListJson.getJSONObject("text");
            }else{
                tl=new JSONObject();
            }
            int count=0;
            for (int i = 0; i < imageList.length(); i++) {
                if(tl.has(imageList.getString(i))&&!tl.getString(imageList.getString(i)).equals("")){
                    count++;
                }
            }
            Button convert = findViewById(R.id.e3);
            convert.setText(count==imageList.length()? R.string.gn: R.string.go);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each stored result string is used as a file name under the JSON image path. So a finished
     * document turns into copied .xls files, and everything local and remote for the document is
     * then removed.
     */
    public final void exportToExcel() {
        try {
            JSONArray imageList = imageListJson.getJSONArray("img");
            JSONObject tl;
            if(imageListJson.has("text")){
                tl=imageListJson.getJSONObject("text");
            }else{
                tl=new JSONObject();
            }
            ArrayList<String> paths=new ArrayList<>();
            for (int i = 0; i < imageList.length(); i++) {
                if(tl.has(imageList.getString(i))&&!tl.getString(imageList.getString(i)).equals("")){
                    paths.add(DocUtils.getJsonImagePath(tl.getString(imageList.getString(i))));
                }
            }
            // Export is all-or-nothing: one image without text sends the whole set back to
            // recognition.
            if(paths.size()==imageList.length()){
                int count=1;
                for (String p:paths) {
                    // Files are numbered in "img" order from 1, so two images give names ending in
                    // _1.xls and _2.xls after the document's file name.
                    DocUtils.copyFile(p,DocUtils.getExportPath(DocUtils.getFileName(openListPath))+"_"+count+".xls");
                    DocUtils.deleteFile(p);
                    CosSync.removeRemoteObject(this,p);
                    count++;
                }
                // The export list is opened before the cleanup, and this screen finishes only
                // after the document file itself is deleted.
                startActivity(new Intent(this, ExportListActivity.class));
                for (int i = 0; i < imageList.length(); i++) {
                    String imageName=imageList.getString(i);
                    DocUtils.deleteRecursive(DocUtils.getJsonImagePath(imageName));
                    DocUtils.deleteRecursive(DocUtils.getJsonImagePath(imageName+"_edit"));
                    CosSync.removeRemoteObject(this,DocUtils.getJsonImagePath(imageName));
                    CosSync.removeRemoteObject(this,DocUtils.getJsonImagePath(imageName+"_edit"));
                }
                DocUtils.deleteDocFile(openListPath);
                CosSync.removeRemoteObject(this, openListPath);
                this.finish();
            }else{
                // Recognition restarts at 0 with all set, skipping images that already have text,
                // so only the missing ones are processed.
                recognizeText(0,true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean allSelected;
    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.d8){
            onBackPressed();
        }
        // Entering select mode resets every item to unchecked and swaps the convert button for the
        // delete button.
        if(view.getId()==R.id.fx){
            selectMode=true;
            allSelected=false;
            ((ImageView)findViewById(R.id.n8)).setImageResource(R.drawable.mw);
            findViewById(R.id.z8).setVisibility(View.INVISIBLE);
            findViewById(R.id.z9).setVisibility(View.VISIBLE);
            for (int i = 0; i < imageContainer.getChildCount(); i++) {
                View v = imageContainer.getChildAt(i);
                if(v.getClass()== ImageListItem.class){
                    ImageListItem id=(ImageListItem)v;
                    id.setItemState(ImageListItem.ImageListItemState.CHECK);
                }
            }
            findViewById(R.id.e3).setVisibility(View.GONE);
            findViewById(R.id.fy).setVisibility(View.VISIBLE);
            updateSelectedCount();
        }
        if(view.getId()==R.id.dd){
            exitSelectMode();
        }
        // Toggles between checking every item and none. The icon follows allSelected, so a mix of
        // single toggles is overwritten.
        if(view.getId()==R.id.g6){
            allSelected=!allSelected;
            ((ImageView)findViewById(R.id.n8)).setImageResource(allSelected? R.drawable.mx: R.drawable.mw);
            for (int i = 0; i < imageContainer.getChildCount(); i++) {
                View v = imageContainer.getChildAt(i);
                if(v.getClass()== ImageListItem.class){
                    ImageListItem id=(ImageListItem)v;
                    id.setItemState(allSelected? ImageListItem.ImageListItemState.CHECK_SE: ImageListItem.ImageListItemState.CHECK);
                }
            }
            updateSelectedCount();
        }
        if(view.getId()==R.id.e3){
            exportToExcel();
        }
        // Rebuilds "img" from the unchecked items, keeping their order. Their "text" entries and
        // image files are left in place.
        if(view.getId()==R.id.fy){
            try {
                JSONArray newImageList=new JSONArray();
                int selected=0;
                for (int i = 0; i < imageContainer.getChildCount(); i++) {
                    View v = imageContainer.getChildAt(i);
                    if(v.getClass()== ImageListItem.class){
                        ImageListItem id=(ImageListItem)v;
                        if(id.getItemState()== ImageListItem.ImageListItemState.CHECK_SE){
                            selected++;
                        }else{
                            newImageList.put(id.imageName);
                        }
                    }
                }
                imageListJson.put("img",newImageList);
                // The grid is rebuilt only when something was removed; with no selection the list
                // put above has the same contents.
                if(selected>0){
                    exitSelectMode();
                    loadImages();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts checked items, fills the count into the "%t" placeholder, and dims the delete button
     * to 0.24 alpha when none is checked.
     */
    public final void updateSelectedCount(){
        int selected=0;
        for (int i = 0; i < imageContainer.getChildCount(); i++) {
            View v = imageContainer.getChildAt(i);
            if(v.getClass()== ImageListItem.class){
                ImageListItem id=(ImageListItem)v;
                if(id.getItemState()== ImageListItem.ImageListItemState.CHECK_SE){
                    selected++;
                }
            }
        }
        String selectedCount = getString(R.string.gk).replace("%t", selected + "");
        ((TextView) findViewById(R.id.ya)).setText(selectedCount);
        findViewById(R.id.fy).setAlpha(selected == 0 ? 0.24f : 1);
    }

    @Override
    public void onBackPressed() {
        if(selectMode){
            exitSelectMode();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Each item goes back to its own defaultState rather than one shared state, and the convert
     * label is refreshed because the button shows again.
     */
    public final void exitSelectMode(){
        selectMode=false;
        findViewById(R.id.z9).setVisibility(View.INVISIBLE);
        findViewById(R.id.z8).setVisibility(View.VISIBLE);
        for (int i = 0; i < imageContainer.getChildCount(); i++) {
            View v = imageContainer.getChildAt(i);
            if(v.getClass()== ImageListItem.class){
                ImageListItem id=(ImageListItem)v;
                id.setItemState(id.defaultState);
            }
        }
        findViewById(R.id.e3).setVisibility(View.VISIBLE);
        findViewById(R.id.fy).setVisibility(View.GONE);
        updateConvertButton();
    }
}
