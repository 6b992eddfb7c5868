/*
 * Shows one document's images as a grid of numbered thumbnails and runs the actions on them. The
 * document is a JSON file whose path comes from the shared MainActivity params under
 * "open_list_path". Its "img" array lists image names. These resolve to the temp image folder when
 * the path equals cameraFile and to the JSON image folder otherwise, with a "_edit" copy preferred
 * when one exists. onResume rebuilds the grid through loadImageList, and the add and duplicate
 * actions append names to the array, write the JSON back and rebuild. Selection lives in each
 * ImageListItem's state and is read back by walking the container's children.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.scanner.core.ui.base.DownloadSuccess;
import app.scanner.misc.PdfExportThread;

import app.camera.scan.AppPathUtils;

import app.dialog.AnchoredSelectDialog;

import app.doclist.actions.ImageListOneDeleteConfirm;
import app.doclist.actions.ImageListOneMenuListener;
import app.doclist.actions.RenameConfirmListener;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogCheck;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ImageListItem;

import com.momohe.acfun.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every toolbar view wired in onCreate routes to onClick here, while the image tiles use
 * itemClickListener instead.
 */
public class ImageListOne extends BaseActivity implements View.OnClickListener {

    public static final int defaultIndex = 0;

    /**
     * Flipped by the g6 button; decides both the g6 icon and whether every tile is set to CHECK_SE
     * or CHECK.
     */
    public boolean selectAll;
    /**
     * While false, getSelectedPaths returns every image and the back key closes the screen;
     * exitSelectMode sets it to false.
     */
    public boolean selectMode;
    /**
     * Set in onCreate to the temp path of "camera_file". A list path equal to it marks the
     * camera's scratch document, whose images sit in the temp image folder and whose title is a
     * generated timestamp.
     */
    public String cameraFile = null;
    /**
     * Holds the tiles plus one divider view, so the loops over its children test the class to skip
     * the divider.
     */
    public RelativeLayout itemContainer;

    /**
     * Loaded by loadImageList; the picker result and duplicate handlers change this copy and write
     * it back to listPath.
     */
    public JSONObject listJson;
    public String listPath;

    //点击item的事件监听器
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ImageListItem item = (ImageListItem) view;

            // The visibility of the z9 bar, not selectMode, picks the branch: while z9 shows, a
            // tap toggles the tile between CHECK and CHECK_SE and refreshes the counter.
            if(findViewById(R.id.z9).getVisibility()==view.VISIBLE) {
                //选择模式
                item.setItemState(item.getItemState() == ImageListItem.ImageListItemState.CHECK ?
                        ImageListItem.ImageListItemState.CHECK_SE : ImageListItem.ImageListItemState.CHECK);

                updateSelectCount();
            } else {
                // The tile id equals its index in the "img" array, so the next screen receives the
                // position of the tapped image.
                MainActivity.getParams(ImageListOne.this).put("open_list_current",item.getId());
                startActivity(new Intent(ImageListOne.this,ImageListTwo.class));
            }
        }
    };

    /**
     * Rebuilds the grid from the file at listPath, leaving select mode first and removing old
     * tiles so repeated calls don't stack views. It finishes the activity when the file is missing
     * or "img" is empty. A JSONException is only printed, which leaves whatever tiles were already
     * added.
     */
    public void loadImageList() {
        listPath = (String)MainActivity.getParams(this).get("open_list_path");
        // The timestamp title is built on every call but kept only for the camera document; any
        // other list shows its file name.
        String title = getString(R.string.fl) + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        title = !listPath.equals(cameraFile)?(DocUtils.getFileName(listPath)):title;

        ((TextView)findViewById(R.id.yj)).setText(title);

        exitSelectMode();
        itemContainer.removeAllViews();

        //间距
        int SPACE = AppPathUtils.dpToPx(this,10);
        // DX and DY are the next tile's left and top margins inside the RelativeLayout, and DX_MAX
        // becomes the screen width in pixels.
        int DW = 0, DH = 0, DX = SPACE;
        int DY = SPACE, DX_MAX = 0;

        try {
            File listFile = new File(listPath);
            if(!listFile.exists()) { finish(); return; }
            //data为读取的列表文件内容
            String data = DocUtils.readFileToString(listPath);
            listJson = new JSONObject(data);

            JSONArray imgList = listJson.getJSONArray("img");
            if(imgList.length()==0) {
                finish();
                return;
            }
            JSONObject textInfo = listJson.has("text") ? listJson.getJSONObject("text") : new JSONObject();

            // The width is also stored in AppPathUtils.screenWidth as a side effect.
            DX_MAX = AppPathUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;

            //宽高比为1.2的图片
            DW = (DX_MAX-3*SPACE)/2;
            // Example: a width of 1080 px and SPACE of 30 px give DW = (1080-90)/2 = 495 and DH =
            // 594. Tiles go at DX 30 and 555, after which DX is 1080, past the 1040 limit, so the
            // third tile wraps to DY 30+624 = 654.
            DH = (int)((float)DW*1.2F);

            String imgPath = DocUtils.getJsonImagePath("");
            if(listPath.equals(cameraFile)) {
                imgPath = DocUtils.getTempImagePath("");
            }

            for(int i=0;i<imgList.length();i++) {
                //超出一行时换行
                if (DX>=DX_MAX-SPACE-10) {
                    DY+=DH+SPACE;
                    DX=SPACE;
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DW,DH);
                params.leftMargin = DX;
                params.topMargin = DY;

                String imgName = imgList.getString(i);
                String path = imgPath+"/"+imgName;
                // The edited variant wins when present, so the thumbnail shows the latest edit.
                if (new File(path + "_edit").exists()) {
                    path += "_edit";
                }

                ImageListItem item = new ImageListItem(this);
                item.setLayoutParams(params);
                item.imageName = imgName;
                item.setId(i);

                item.imageView.setImageBitmap(DocUtils.decodeSampledBitmap(path,400));
                //设置每个图片的序号
                item.indexText.setText(i+1+"");
                //为子View设置点击监听器
                item.setOnClickListener(itemClickListener);

                if (textInfo.has(imgList.getString(i))) {
                    textInfo.getString(imgList.getString(i)).equals("");
                }

                //每个Item带有图片以及序号
                itemContainer.addView(item);

                // Advances one column; the wrap test at the top of the next pass decides whether a
                // new row starts.
                DX+=DW+SPACE;
            }
            // DY moves past the last row when it holds any item; the divider's top margin is DY.
            if(DX>SPACE) DY+=DH+SPACE;

            // A full-width 20 dp view placed at DY, below the last row. It is the only non-tile
            // child the grid adds.
            View line = new View(this);
            line.setId(R.id.line);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,AppPathUtils.dpToPx(this,20));
            params.topMargin = DY;
            line.setLayoutParams(params);
            itemContainer.addView(line);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts tiles in CHECK_SE and puts the number in place of "%t" in the gk string. It also dims
     * the bo bar to 0.3 alpha and disables it when the count is zero, so its actions can't run on
     * an empty selection.
     */
    public final void updateSelectCount() {
        int count = 0;

        for(int i=0;i<itemContainer.getChildCount();i++) {
            View child = itemContainer.getChildAt(i);
            if(child.getClass()==ImageListItem.class) {
                if(((ImageListItem)child).getItemState()== ImageListItem.ImageListItemState.CHECK_SE) {
                    count++;
                }
            }
        }

        String textCount = getString(R.string.gk).replace("%t",count+"");

        //选择的图片的数量
        ((TextView)findViewById(R.id.ya)).setText(textCount);

        //没有选中时操作按钮半透明
        findViewById(R.id.bo).setAlpha(count==0?0.3f:1);
        //启用/停用操作按钮
        DocUtils.setViewGroupEnabled((ViewGroup) findViewById(R.id.bo),count>0);
    }

    /**
     * Returns image names from the "img" array in grid order, not file paths; callers turn them
     * into paths with the temp or JSON image folder.
     */
    public final List<String> getSelectedPaths() {
        //返回选中的图片名列表，非选择模式下返回全部
        List<String> list = new ArrayList<>();

        for(int i=0;i<itemContainer.getChildCount();i++) {
            View child = itemContainer.getChildAt(i);

            if(child.getClass()==ImageListItem.class) {
                ImageListItem item = (ImageListItem) child;
                if(item.getItemState()== ImageListItem.ImageListItemState.CHECK_SE || !selectMode) {
                    list.add(item.imageName);
                }
            }
        }

        return list;
    }

    /**
     * Resets every tile to its defaultState, swaps the z9 bar for z8, hides the bo toolbar, and
     * shows and enables the bn bottom menu. loadImageList calls it before clearing the container,
     * so the bars are reset on every reload.
     */
    public final void exitSelectMode() {
        selectMode = false;

        findViewById(R.id.z9).setVisibility(View.INVISIBLE);
        findViewById(R.id.z8).setVisibility(View.VISIBLE);

        for(int i=0;i<itemContainer.getChildCount();i++) {
            View child = itemContainer.getChildAt(i);

            if(child.getClass()==ImageListItem.class) {
                ImageListItem item = (ImageListItem) child;

                item.setItemState(item.defaultState);
            }
        }

        View tb = findViewById(R.id.bo);
        tb.setVisibility(View.GONE);

        //显示并启用底部菜单
        ViewGroup bx = (ViewGroup) findViewById(R.id.bn);
        bx.setVisibility(View.VISIBLE);
        DocUtils.setViewGroupEnabled(bx,true);
    }

    /**
     * Resolves each selected name to its file, preferring "_edit", and shows the BaseActivity
     * contextHelper dialog. It then hands the list to a PdfExportThread with a DownloadSuccess
     * callback, so the export runs on its own thread after start.
     */
    public final void shareSelected() {
        List<String> existImg = getSelectedPaths();
        ArrayList<String> files = new ArrayList<String>();
        for(String img : existImg) {

            String path = listPath.equals(cameraFile)?
                    DocUtils.getTempImagePath(img):DocUtils.getJsonImagePath(img);

            if (new File(path+"_edit").exists()) {
                path += "_edit";
            }

            files.add(path);
        }
        //显示对话框
        contextHelper.show();
        DownloadSuccess downloadSuccess = new DownloadSuccess(ImageListOne.this);
        PdfExportThread shareFile = new PdfExportThread(this,files,downloadSuccess);
        shareFile.start();
    }

    /**
     * Passes each selected image file, edited variant when present, to
     * DocUtils.saveImageToGallery, then shows toast aa and leaves select mode. Neither the list
     * JSON nor the grid is changed here.
     */
    public final void deleteSelected() {
        List<String> existImg = getSelectedPaths();
        for(String img : existImg) {
            String path = listPath.equals(cameraFile)?
                    DocUtils.getTempImagePath(img):DocUtils.getJsonImagePath(img);

            if (new File(path+"_edit").exists()) path += "_edit";
            DocUtils.saveImageToGallery(this,path);
        }
        Toast.makeText(this, R.string.aa,Toast.LENGTH_SHORT).show();
        exitSelectMode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从图片选择页面返回时，把选中的图片加入列表
        if (requestCode == 0 && data != null) {
            ArrayList<String> select = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            try {
                JSONArray imgList = listJson.getJSONArray("img");

                // Each picked file is copied under a fresh generateTimestampId name into the
                // folder matching this list, and that name is appended. The JSON is saved and the
                // grid rebuilt once after the loop. This relies on listJson having already been
                // loaded by loadImageList.
                for (String file : select) {
                    String newName = DocUtils.generateTimestampId();
                    DocUtils.copyFile(file,listPath.equals(cameraFile)?
                            DocUtils.getTempImagePath(newName):DocUtils.getJsonImagePath(newName));
                    imgList.put(newName);
                }

                DocUtils.writeStringToFile(listPath,listJson.toString());
                loadImageList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves select mode first, so only a press outside select mode closes the screen.
        if(selectMode) {
            exitSelectMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each view id is tested in its own if, and the ids differ, so one tap runs only the block for
     * that view.
     */
    @Override
    public void onClick(View view) {
        //d8
        if(view.getId()==R.id.d8) {
            onBackPressed();
        }

        //fn
        if(view.getId()==R.id.fn) {
            // Rename dialog: its label depends on whether listPath is a directory, its default
            // text is the current title, and RenameConfirmListener acts on confirm.
            final String path = listPath;
            final File pathFile = new File(path);

            DialogInputMore inputMore = new DialogInputMore(this);
            //对话框的标题
            inputMore.title = getString(R.string.x_);
            //重命名的输入项，默认内容为当前标题
            inputMore.addItem(getString(pathFile.isDirectory() ? R.string.gx : R.string.gw),
                    ((TextView) findViewById(R.id.yj)).getText().toString(),0);

            inputMore.listener = new RenameConfirmListener(this, path, pathFile, inputMore);
            inputMore.show();
        }

        //点击f_更多图标，展开更多选项
        if(view.getId()==R.id.f_) {
            // Five menu entries are shown in an AnchoredSelectDialog centred on the f_ icon, and
            // ImageListOneMenuListener handles the chosen entry.
            ArrayList<String> menus = new ArrayList<>();
            menus.add(getString(R.string.gm));
            menus.add(getString(R.string.wt));
            menus.add(getString(R.string.x3));
            menus.add(getString(R.string.x9));
            menus.add(getString(R.string.xc));

            Point point = DocUtils.getViewCenter(findViewById(R.id.f_));
            AnchoredSelectDialog dialog = new AnchoredSelectDialog(this,menus,-1,point.x,point.y);
            dialog.listener = new ImageListOneMenuListener(this);
            dialog.show();
        }

        //点击第一个工具dc
        if(view.getId()==R.id.dc) {
            try {
                // The camera_format JSON configures CameraActivity, and "is_add" carries this
                // list's path. New shots appear here because onResume reloads the grid on return.
                JSONObject json = new JSONObject();
                json.put("id",0);
                json.put("type",1);
                json.put("more",0);
                json.put("is_add",listPath);

                //启动相机页面
                MainActivity.getParams(this).put("camera_format",json);
                startActivity(new Intent(this,CameraActivity.class));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //点击第二个工具fr
        if(view.getId()==R.id.fr) {
            // Opens the multi-image picker without its camera tile, allowing up to 100 images; its
            // result arrives in onActivityResult with request code 0.
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 100);
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
            startActivityForResult(intent, 0);
        }

        //点击第三个工具gz
        if(view.getId()==R.id.gz) {
            try {
                // With exactly one image the clip screen opens; with more, the image-to-text
                // screen opens.
                Class<?> intentClz = listJson.getJSONArray("img").length()==1 ?
                        //只有一张图片
                        ImageClipBlackActivity.class :
                        //多张图片
                        ImageToTextActivity.class;
                startActivity(new Intent(this,intentClz));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //点击第四个工具，PDF预览
        if(view.getId()==R.id.fp) {
            startActivity(new Intent(this,PdfPreviewActivity.class));
        }

        //点击第五个工具（拼图）
        if(view.getId()==R.id.fs) {
            startActivity(new Intent(this,ImagePintuActivity.class));
        }

        //点击分享图标（上分享，下分享）
        if(view.getId()==R.id.g7 || view.getId()==R.id.uf) {
            // Both share icons pass the list file itself to BaseActivity's showShareDialog, not
            // the individual images.
            ArrayList<String> list = new ArrayList<>();
            list.add(listPath);
            showShareDialog(list);
        }

        //选中图片的拼图
        if(view.getId()==R.id.ub) {
            //选中图片的列表
            List<String> selected = getSelectedPaths();

            //存入缓存
            MainActivity.getParams(this).put("image_selected_item",selected);
            // The selected names travel through the shared MainActivity params under
            // "image_selected_item", while the fs tool opens the same screen without setting them.
            startActivity(new Intent(this,ImagePintuActivity.class));
        }

        //复制选中的图片
        if(view.getId()==R.id.ua) {
            List<String> selected = getSelectedPaths();
            try {
                JSONArray imgList = listJson.getJSONArray("img");

                // Duplicates copy the original file, not its "_edit" variant, to a new timestamp
                // name. The JSON is then saved and the grid rebuilt, which also ends select mode.
                for(String img : selected) {
                    String newName = DocUtils.generateTimestampId();
                    DocUtils.copyFile(listPath.equals(cameraFile) ?
                                    DocUtils.getTempImagePath(img) : DocUtils.getJsonImagePath(img),
                            listPath.equals(cameraFile) ?
                                    DocUtils.getTempImagePath(newName) : DocUtils.getJsonImagePath(newName));
                    imgList.put(newName);
                }

                DocUtils.writeStringToFile(listPath, listJson.toString());
                loadImageList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //确认对话框
        if(view.getId()==R.id.ud) {
            // Deletion asks first, and ImageListOneDeleteConfirm receives the answer.
            DialogCheck check = new DialogCheck(this);
            check.setTitleText(getString(R.string.m8));
            check.setMessageText(getString(R.string.m7));
            check.listener = new ImageListOneDeleteConfirm(this);
            check.show();
        }

        if(view.getId()==R.id.uc) {
            shareSelected();
        }

        if(view.getId()==R.id.ue) {
            deleteSelected();
        }

        if(view.getId()==R.id.dd) {
            exitSelectMode();
        }

        if(view.getId()==R.id.g6) {
            // With selectAll true every tile becomes CHECK_SE, otherwise every tile becomes CHECK.
            // The n8 icon switches between mx and mw to match, and the counter and bo bar are
            // refreshed.
            selectAll = !selectAll;
            ((ImageView)findViewById(R.id.n8)).setImageResource(selectAll?
                    R.drawable.mx:R.drawable.mw);
            for(int i=0;i<itemContainer.getChildCount();i++) {
                View child = itemContainer.getChildAt(i);

                if(child.getClass()==ImageListItem.class) {
                    ImageListItem item = (ImageListItem) child;
                    item.setItemState(selectAll? ImageListItem.ImageListItemState.CHECK_SE : ImageListItem.ImageListItemState.CHECK);
                }
            }

            updateSelectCount();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aj);
        // cameraFile must be set before onResume calls loadImageList, which compares listPath
        // against it.
        cameraFile = DocUtils.getTempImagePath("camera_file");

        ScrollView scrollView = (ScrollView) findViewById(R.id.n3);
        itemContainer = (RelativeLayout) findViewById(R.id.ut);

        findViewById(R.id.d8).setOnClickListener(this);
        findViewById(R.id.fn).setOnClickListener(this);
        findViewById(R.id.f_).setOnClickListener(this);
        findViewById(R.id.dc).setOnClickListener(this);
        findViewById(R.id.fr).setOnClickListener(this);
        findViewById(R.id.gz).setOnClickListener(this);
        findViewById(R.id.fp).setOnClickListener(this);
        findViewById(R.id.fs).setOnClickListener(this);

        findViewById(R.id.g7).setOnClickListener(this);
        findViewById(R.id.uf).setOnClickListener(this);
        findViewById(R.id.ub).setOnClickListener(this);
        findViewById(R.id.ua).setOnClickListener(this);
        findViewById(R.id.ud).setOnClickListener(this);
        findViewById(R.id.uc).setOnClickListener(this);
        findViewById(R.id.ue).setOnClickListener(this);
        findViewById(R.id.dd).setOnClickListener(this);

        findViewById(R.id.g6).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes changes from the camera, editor or picker screens show
        // up and resets select mode.
        loadImageList();
    }
}
