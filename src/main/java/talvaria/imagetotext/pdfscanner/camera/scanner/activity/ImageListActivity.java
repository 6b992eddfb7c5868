/*
 * Shows the pages of a document list in a swipeable pager and lets the user set one of five colour
 * filters per page, plus brightness, contrast and saturation values, and opens other screens for
 * the list: crop, rotate, resize, annotate, reorder, text, add and share. The list is a JSON file
 * at listPath whose "img" array names the page images. onCreate and reloadImageList turn each name
 * into a file path, preferring an "_edit" sibling, and keep one ImageEdit per page in pageEdits.
 * loadPage decodes the shown page on a worker thread and posts bitmaps back through a Handler.
 * When its thumbnails are done it starts preloadAllEdits, which re-renders each built pager view
 * whose shown state differs from its ImageEdit. Views and the shared bitmap fields are updated in
 * handlers on the UI thread.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.camera.scan.AppPathUtils;
import app.doclist.actions.RotateImagesThread;
import app.doclist.actions.ImageListDoneHandler;
import app.doclist.actions.ImageDeleteConfirm;
import app.doclist.actions.RenameListener;
import app.doclist.actions.ImageCropThread2;
import app.doclist.actions.ImageListHandler;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogCheck;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.photoview.PhotoView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.CircleSliderView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.HackyViewPager;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ImageColorItem;

import com.momohe.acfun.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.pqpo.smartcropperlib.SmartCropper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button registered in onCreate and as the value listener of
 * the three circular sliders.
 */
public class ImageListActivity extends BaseActivity implements View.OnClickListener, CircleSliderView.ValueChangeListener {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Temp list path for "camera_file". When listPath equals it, image names resolve to temp image
     * paths and the title gets a generated timestamp.
     */
    public String cameraFilePath = null;
    public boolean pendingFlag;
    /**
     * Decoded bitmap of the shown page with no filter applied. It is null while loadPage is
     * decoding, and onFilterSelected ignores clicks until it is set.
     */
    public Bitmap sourceBitmap;
    /**
     * The shown page with its filter applied. revertCurrentPage shows it again when the
     * adjustments are reset.
     */
    public Bitmap previewBitmap;
    public CircleSliderView brightnessSlider;
    public CircleSliderView contrastSlider;
    public CircleSliderView saturationSlider;
    /**
     * Last parsed list JSON. reloadImageList refreshes it, and onClick reads the length of its
     * "img" array.
     */
    public JSONObject listJson;
    public String listPath;
    /**
     * True while panel R.id.je is visible. toggleGrayscale flips it, and it also decides the tint
     * of icon R.id.no and of label R.id.a1s.
     */
    public boolean grayscaleOn;
    /**
     * When true, each filter choice, reset and sync toggle copies the current page's edit to every
     * page and re-renders them.
     */
    public boolean syncEdits;
    /**
     * Index of the shown page. It is set from the open_list_current param, by page swipes, and by
     * reloadImageList when a page is added or deleted.
     */
    public int currentIndex3;
    public boolean fromCamera;
    /**
     * Image count from the last reload. It is used as the total in the "n/total" label.
     */
    public int pageCount;
    /**
     * Lets only one preloadAllEdits worker run at a time. A call made while it is set returns at
     * once, and the worker clears it after queuing every page.
     */
    public boolean loadingEdits;
    public HackyViewPager viewPager;
    /**
     * Edit state of one page: its image file path, the view id of its chosen filter item, and its
     * adjustments. onBackPressed treats filter R.id.jg with all three adjustments at 0 as
     * unedited.
     */
    public class ImageEdit {
        public String path;
        public int filterId;
        public int brightness;
        public float contrast;
        public float saturation;

        /**
         * A new page starts with filter R.id.jg and zero adjustments.
         */
        public ImageEdit(String p) {
            path = p;
            filterId = R.id.jg;
        }
    }

    /**
     * After reloadImageList, this holds one entry per "img" element in the same order. The
     * handlers compare entries by identity to tell whether a page is still where it was.
     */
    public List<ImageEdit> pageEdits;

    /**
     * Keeps currentIndex3 and the page label in step with the pager, and decodes each newly
     * selected page.
     */
    public ViewPager.OnPageChangeListener viewPageChanger = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {

            // The label is 1-based, so index 2 of 5 pages shows "3/5".
            currentIndex3 = arg0;
            ((TextView)findViewById(R.id.y8)).setText((arg0 + 1) + "/" + pageCount);

            loadPage(currentIndex3);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the list file each time the screen resumes, so changes written to it while away
        // appear. Posting runs the reload later from the UI thread's queue.
        viewPager.post(new Runnable() {
            @Override
            public void run() {

                reloadImageList();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Wires the views, resolves the list's pages into pageEdits, and may jump straight to
        // another screen for camera lists. The pager itself is filled later by reloadImageList
        // from onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ak);

        viewPager = (HackyViewPager) findViewById(R.id.a2v);
        viewPager.addOnPageChangeListener(viewPageChanger);
        currentIndex3 = 0;
        // An optional start page passed through the shared params map. It defaults to 0.
        if (MainActivity.getParams(this).get("open_list_current") != null) {
            currentIndex3 = (int) MainActivity.getParams(this).get("open_list_current");
        }
        // Each slider is a square 30% of the screen width, so a 1080 px wide screen gives 324 px
        // sliders.
        AppPathUtils.screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        int sw = (int) (AppPathUtils.screenWidth * 0.3f);
        brightnessSlider = (CircleSliderView) findViewById(R.id.jk);
        contrastSlider = (CircleSliderView) findViewById(R.id.ji);
        saturationSlider = (CircleSliderView) findViewById(R.id.jh);
        LinearLayout.LayoutParams layoutlp = new LinearLayout.LayoutParams(sw, sw);
        brightnessSlider.setLayoutParams(layoutlp);
        contrastSlider.setLayoutParams(layoutlp);
        saturationSlider.setLayoutParams(layoutlp);
        brightnessSlider.setValueChangeListner(this);
        contrastSlider.setValueChangeListner(this);
        saturationSlider.setValueChangeListner(this);

        ((ImageColorItem) findViewById(R.id.jg)).setTitle(R.string.f8);
        ((ImageColorItem) findViewById(R.id.jl)).setTitle(R.string.f9);
        ((ImageColorItem) findViewById(R.id.jm)).setTitle(R.string.f_);
        ((ImageColorItem) findViewById(R.id.jd)).setTitle(R.string.f6);
        ((ImageColorItem) findViewById(R.id.jc)).setTitle(R.string.f5);

        findViewById(R.id.d8).setOnClickListener(this);
        findViewById(R.id.fn).setOnClickListener(this);
        findViewById(R.id.e3).setOnClickListener(this);
        findViewById(R.id.ft).setOnClickListener(this);
        findViewById(R.id.gz).setOnClickListener(this);
        findViewById(R.id.fg).setOnClickListener(this);
        findViewById(R.id.fv).setOnClickListener(this);
        findViewById(R.id.g2).setOnClickListener(this);
        findViewById(R.id.dk).setOnClickListener(this);
        findViewById(R.id.fs).setOnClickListener(this);
        findViewById(R.id.g0).setOnClickListener(this);
        findViewById(R.id.d5).setOnClickListener(this);
        findViewById(R.id.fx).setOnClickListener(this);
        findViewById(R.id.g7).setOnClickListener(this);

        findViewById(R.id.dm).setOnClickListener(this);
        findViewById(R.id.dl).setOnClickListener(this);
        findViewById(R.id.jg).setOnClickListener(this);
        findViewById(R.id.jl).setOnClickListener(this);
        findViewById(R.id.jm).setOnClickListener(this);
        findViewById(R.id.jd).setOnClickListener(this);
        findViewById(R.id.jc).setOnClickListener(this);
        findViewById(R.id.gf).setOnClickListener(this);

        cameraFilePath = DocUtils.getTempImagePath("camera_file");
        listPath = (String) MainActivity.getParams(this).get("open_list_path");
        // The flag is removed after it is read, so it applies to this opening only.
        if (MainActivity.getParams(this).get("from_camera") != null) {
            fromCamera = true;
            MainActivity.getParams(this).remove("from_camera");
        }

        // Camera lists are titled with a string followed by a 14-digit yyyyMMddHHmmss timestamp.
        // Saved lists use their file name instead.
        String title = getString(R.string.fl) + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        if (!listPath.equals(cameraFilePath)) {
            title = DocUtils.getFileName(listPath);
        }
        ((TextView) findViewById(R.id.yj)).setText(title);

        pageEdits = new ArrayList<>();
        String jsonStr = DocUtils.readFileToString(listPath);
        try {
            listJson = new JSONObject(jsonStr);
            // Only a type 2 list opened from the camera relabels button R.id.e3.
            if (listJson.getInt("type") == 2) {
                if (this.fromCamera) {
                    ((Button) findViewById(R.id.e3)).setText(R.string.wk);
                }
            }
            // Camera lists resolve image names in the temp area, and saved lists resolve them in
            // the data folder. Either way, an existing "<path>_edit" file replaces the plain path.
            JSONArray jsonArray = listJson.getJSONArray("img");
            for (int i = 0; i < jsonArray.length(); i++) {
                String imgPath = null;
                if (listPath.equals(cameraFilePath)) {
                    imgPath = DocUtils.getTempImagePath(jsonArray.getString(i));//相机缓存
                } else {
                    imgPath = DocUtils.getJsonImagePath(jsonArray.getString(i));//数据目录
                }
                if (new File(imgPath + "_edit").exists()) {
                    imgPath += "_edit";
                }
                pageEdits.add(new ImageEdit(imgPath));
            }

            // For camera lists, type 0 opens ImageToTextActivity when there is more than one image
            // and ImageClipBlackActivity for one. Otherwise, a list with both format keys opens
            // ImagePintuActivity.
            if (listPath.equals(cameraFilePath)) {
                if (listJson.getInt("type") == 0) {//直接进入文字识别
                    startActivity(new Intent(ImageListActivity.this, jsonArray.length() > 1
                            ? ImageToTextActivity.class : ImageClipBlackActivity.class));
                }
                else if (listJson.has("format_width") && listJson.has("format_length")) {//快速拼图
                    startActivity(new Intent(ImageListActivity.this, ImagePintuActivity.class));
                }
            }
        } catch (JSONException e) {
            // A malformed list is only logged. pageEdits keeps whatever pages were added before
            // the failure.
            e.printStackTrace();
        }


        // grayscaleOn starts false, so this first toggle turns it on and shows panel R.id.je.
        toggleGrayscale();
    }

    //重新加载图片列表
    public final void reloadImageList() {
        // With no pages before the reload (oldCount 0), adding pages does not move the selection.
        int oldCount = pageEdits.size(); //修改前的图片数量

        File imgListFile = new File(listPath);
        if (!imgListFile.exists()) {
            finish();
        }
        String jsonStr = DocUtils.readFileToString(listPath);
        try {
            listJson = new JSONObject(jsonStr);

            //1:按图片顺序重新生成数据
            boolean isFoundInPageEdits = false;
            JSONArray jsonArray = listJson.getJSONArray("img");
            // An empty list closes the screen before the pager is touched.
            if (jsonArray.length() == 0) {
                finish();
                return;
            }
            // Step 1 keeps existing ImageEdit objects, so their edit state survives the reload,
            // and inserts new entries at the image's position.
            String[] showImages = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                String imgPath = null;
                if (listPath.equals(cameraFilePath)) {
                    imgPath = DocUtils.getTempImagePath(jsonArray.getString(i));//相机缓存
                } else {
                    imgPath = DocUtils.getJsonImagePath(jsonArray.getString(i));//数据目录
                }
                if (new File(imgPath + "_edit").exists()) {
                    imgPath += "_edit";
                }
                showImages[i] = imgPath;

                isFoundInPageEdits = false;
                for (ImageEdit e : pageEdits) {
                    //图片被编辑后路径变为 _edit 版本
                    if (imgPath.equals(e.path + "_edit")) { //修改时的图片
                        e.path = imgPath;
                    }
                    if (e.path.equals(imgPath)) {
                        isFoundInPageEdits = true;
                    }
                }
                // A new image is inserted and selected. Example: pages [A, B] reloaded as [A, N,
                // B]; N is not found at i = 1, so it is inserted at 1 and currentIndex3 becomes 1.
                if (!isFoundInPageEdits) {
                    pageEdits.add(i, new ImageEdit(imgPath));
                    if (oldCount > 0) {//不是新增的列表
                        currentIndex3 = i;
                    }
                }
            }
            //2:把不存在的图片删除
            for (int i = 0; i < pageEdits.size(); i++) {
                ImageEdit e = pageEdits.get(i);
                boolean remove = true;
                for (int j = 0; j < jsonArray.length(); j++) {
                    String imgPath = null;
                    if (listPath.equals(cameraFilePath)) {
                        imgPath = DocUtils.getTempImagePath(jsonArray.getString(j));//相机缓存
                    } else {
                        imgPath = DocUtils.getJsonImagePath(jsonArray.getString(j));//数据目录
                    }
                    if (new File(imgPath + "_edit").exists()) {
                        imgPath += "_edit";
                    }
                    if (e.path.equals(imgPath)) {
                        remove = false;
                    }
                }
                if (remove) {
                    pageEdits.remove(i);
                    i--;
                }
            }


            // Keeps the selection in range after deletions. Example: 3 pages left with index 4
            // selected gives index 2.
            if (currentIndex3 >= jsonArray.length()) {
                currentIndex3 = jsonArray.length() - 1;
            }
            pageCount = showImages.length;
            // Sets the pager images first, so loadPage can find the page views by their index tag.
            viewPager.setImages(showImages, currentIndex3);
            loadPage(currentIndex3);
            ((TextView)findViewById(R.id.y8)).setText((currentIndex3 + 1) + "/" + pageCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch matches one view id registered in onCreate.
        if (id == R.id.d8) {//back
            onBackPressed();
        }
        else if (id == R.id.fn) {//rename
            // Opens a rename dialog prefilled with the current title. Its label depends on whether
            // listPath is a directory, and RenameListener handles the result.
            String fullPath = listPath;
            File file = new File(fullPath);
            DialogInputMore alert = new DialogInputMore(this);
            alert.title = getString(R.string.x_);
            alert.addItem(
                    file.isDirectory() ? getString(R.string.gx) : getString(R.string.gw),
                    ((TextView) findViewById(R.id.yj)).getText().toString(),
                    0);
            alert.listener = new RenameListener(this, fullPath, file, alert);
            alert.show();
        }
        else if (id == R.id.e3) {//done
            // Shows the progress indicator and starts ImageCropThread2 with the current title. Its
            // result goes to ImageListDoneHandler.
            contextHelper.show();
            ImageListDoneHandler handler = new ImageListDoneHandler(this);
            String title = ((TextView) findViewById(R.id.yj)).getText().toString();
            new ImageCropThread2(ImageListActivity.this, title, handler).start();
        }
        else if (id == R.id.ft) {//add
            try {
                // The camera screen reads its mode from camera_format in the shared params map.
                // is_add carries this list's path.
                JSONObject more = new JSONObject();
                more.put("id", 0);
                more.put("type", 1);
                more.put("more", 0);
                more.put("is_add", listPath);
                MainActivity.getParams(this).put("camera_format", more);
                startActivity(new Intent(this, CameraActivity.class));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (id == R.id.gz) {
            // A single image opens ImageClipBlackActivity, and more images open
            // ImageToTextActivity.
            try {
                JSONArray jArr = listJson.getJSONArray("img");

                Class<?> cls = jArr.length() == 1 ? ImageClipBlackActivity.class : ImageToTextActivity.class;
                startActivity(new Intent(this, cls));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (id == R.id.fg) {//taxis
            startActivity(new Intent(this, ImageOrderActivity.class));
        }
        else if (id == R.id.fv) {//more
            // The shown page index is passed through the params map so the next screen knows which
            // page to open.
            MainActivity.getParams(this).put("image_list_current", viewPager.getCurrentItem());
            startActivity(new Intent(this, ImageClipMoreActivity.class));
        }
        else if (id == R.id.g2) {//rotate
            // Shows progress while RotateImagesThread runs, and ImageListHandler receives its
            // result.
            contextHelper.show();
            ImageListHandler handler = new ImageListHandler(this);
            new RotateImagesThread(this, handler).start();
        }
        else if (id == R.id.dk) {
            toggleGrayscale();
        }
        else if (id == R.id.fs) {//mosaic(pintu)
            startActivity(new Intent(this, ImagePintuActivity.class));
        }
        else if (id == R.id.g0) {//resize
            MainActivity.getParams(this).put("image_list_current", viewPager.getCurrentItem());
            startActivity(new Intent(this, ImageResizeActivity.class));
        }
        else if (id == R.id.d5) {//annot
            MainActivity.getParams(this).put("image_list_current", viewPager.getCurrentItem());
            startActivity(new Intent(this, ImageAnnotActivity.class));
        }
        else if (id == R.id.fx) {//delete
            // The image count picks the singular or plural dialog strings. It stays 0 if "img"
            // can't be read.
            int imgCount = 0;
            try {
                imgCount = listJson.getJSONArray("img").length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DialogCheck alert = new DialogCheck(this);
            alert.setTitleText(imgCount > 1 ? getString(R.string.mb) : getString(R.string.m8));
            alert.setMessageText(imgCount > 1 ? getString(R.string.ma) : getString(R.string.m7));
            alert.listener = new ImageDeleteConfirm(this);
            alert.show();
        }
        else if (id == R.id.g7) {//share
            // Shares the list file itself, not the page images.
            ArrayList<String> checked = new ArrayList<>();
            checked.add(listPath);
            showShareDialog(checked);
        }
        else if (id == R.id.dm) {//reset
            // false clears the page's adjustments. R.id.dl passes true, which only closes the
            // slider panel and keeps them.
            revertCurrentPage(false);
        }
        else if (id == R.id.dl) {
            revertCurrentPage(true);
        }
        else if (id == R.id.jg) {//color_original
            onFilterSelected(v);
        }
        else if (id == R.id.jl) {
            onFilterSelected(v);
        }
        else if (id == R.id.jm) {
            onFilterSelected(v);
        }
        else if (id == R.id.jd) {
            onFilterSelected(v);
        }
        else if (id == R.id.jc) {
            onFilterSelected(v);
        }
        else if (id == R.id.gf) {//sync_edit
            // Swaps the icon. Turning sync on copies the current page's edit to all pages at once,
            // and turning it off leaves every page as it is.
            syncEdits = !syncEdits;
            ((ImageView) findViewById(R.id.gf)).setImageResource(syncEdits ? R.drawable.ir : R.drawable.iq);
            //点击时就立即同步这一张图的编辑到所有图片上
            if (syncEdits) {
                copyEditsToAll();
            }
        }
    }

    /**
     * Clicking the already selected filter item opens the slider panel set from the page's values.
     * Clicking another item selects it, clears the page's adjustments and renders that filter on a
     * worker thread.
     */
    public final void onFilterSelected(View v) {
        // The current page is still decoding.
        if (sourceBitmap == null) {
            return;
        }
        ImageColorItem iv = (ImageColorItem) v;
        if (iv.isSelected()) {//点击当前处理模式,显示滑块
            // previewBitmap is null until something sets it, so the sliders fall back to the
            // unfiltered source.
            if (previewBitmap == null) { //source bitmap
                previewBitmap = this.sourceBitmap;
            }
            findViewById(R.id.je).setVisibility(View.GONE);
            findViewById(R.id.jj).setVisibility(View.VISIBLE);
            this.brightnessSlider.setCurrent(50);
            this.contrastSlider.setCurrent(50);
            this.saturationSlider.setCurrent(50);

            //对应到滑块
            ImageEdit editData = pageEdits.get(viewPager.getCurrentItem());
            // Stored values are mapped to 0..1 of each slider's range. Brightness runs from -300
            // to 300 and the others from -1 to 1, so brightness 150 gives 0.75 and contrast 0 puts
            // its slider at half of maxValue.
            float brightPre = (editData.brightness + 300.0F) / 600.0F; //亮度
            float contPre = (editData.contrast + 1.0F) / 2.0F; //对比度
            float saturPre = (editData.saturation + 1.0F) / 2.0F; //饱和度
            this.brightnessSlider.setCurrent((int) (brightnessSlider.maxValue * brightPre));
            this.contrastSlider.setCurrent((int) (contrastSlider.maxValue * contPre));
            this.saturationSlider.setCurrent((int) (saturationSlider.maxValue * saturPre));
            return;
        }
        //点击了那一种处理
        ((ImageColorItem) findViewById(R.id.jg)).setSelected(false);
        ((ImageColorItem) findViewById(R.id.jl)).setSelected(false);
        ((ImageColorItem) findViewById(R.id.jm)).setSelected(false);
        ((ImageColorItem) findViewById(R.id.jd)).setSelected(false);
        ((ImageColorItem) findViewById(R.id.jc)).setSelected(false);

        iv.setSelected(true);

        // Pager views are tagged with their page index, and this one is captured for the handler.
        final PhotoView photoView = (PhotoView) viewPager.findViewWithTag(viewPager.getCurrentItem());
        ImageEdit editData = pageEdits.get(viewPager.getCurrentItem());
        editData.filterId = v.getId();
        editData.brightness = 0;
        editData.contrast = 0.0F;
        editData.saturation = 0.0F;
        photoView.filterId = v.getId();
        photoView.brightness = 0;
        photoView.contrast = 0.0F;
        photoView.saturation = 0.0F;

        // R.id.jg shows the source bitmap with no worker.
        if (v.getId() == R.id.jg) {//original
            photoView.setImageBitmap(previewBitmap = this.sourceBitmap);
            if (syncEdits) {
                copyEditsToAll();
            }
            return;
        }
        this.contextHelper.show();
        // src is captured so the handler can tell whether the page changed meanwhile.
        // previewBitmap is only replaced if sourceBitmap is still this same object, but the
        // captured view is updated either way.
        final Bitmap src = sourceBitmap;
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                contextHelper.dismiss();
                Bitmap bitmapNew = (Bitmap) msg.obj;
                if (sourceBitmap == src) {
                    previewBitmap = bitmapNew;
                }
                photoView.setImageBitmap(bitmapNew);
                if (syncEdits) {
                    copyEditsToAll();
                }
            }

        };
        new Thread() {

            public void run() {

                // The message starts with src. Each check replaces it when the clicked id matches,
                // so an id matching none of them returns src as it is.
                Message message = new Message();
                Bitmap bitmapNew = src;
                message.obj = bitmapNew;
                if (v.getId() == R.id.jl) {
                    bitmapNew = SmartCropper.OooO0o(src);
                    message.obj = bitmapNew;
                }
                if (v.getId() == R.id.jm) {
                    bitmapNew = SmartCropper.OooO0oO(src);
                    message.obj = bitmapNew;
                }
                if (v.getId() == R.id.jd) {
                    bitmapNew = SmartCropper.OooO0OO(src);
                    message.obj = bitmapNew;
                }
                if (v.getId() == R.id.jc) {
                    bitmapNew = SmartCropper.OooO0O0(src);
                    message.obj = bitmapNew;
                }
                handler.sendMessage(message);
            }

        }.start();
    }

    /**
     * Flips grayscaleOn. When on, icon R.id.no is recoloured with DocUtils.replaceColor and label
     * R.id.a1s turns blue; when off, both revert to the plain drawable and grey text. Panel
     * R.id.je follows the flag, and slider panel R.id.jj is always hidden.
     */
    public final void toggleGrayscale() {
        grayscaleOn = !grayscaleOn;
        if (grayscaleOn) {
            Bitmap b = BitmapFactory.decodeResource(this.getResources(), R.drawable.nx);
            ImageView iv = (ImageView) findViewById(R.id.no);
            iv.setImageBitmap(DocUtils.replaceColor(b, 0, 0xff3d77ff));
            ((TextView) findViewById(R.id.a1s)).setTextColor(0xff3d77ff);
        } else {
            ((ImageView) findViewById(R.id.no)).setImageResource(R.drawable.nx);
            ((TextView) findViewById(R.id.a1s)).setTextColor(0xff5b5b5b);
        }
        findViewById(R.id.je).setVisibility(grayscaleOn ? View.VISIBLE : View.GONE);
        findViewById(R.id.jj).setVisibility(View.GONE);
    }

    /**
     * Clearing sourceBitmap makes filter clicks wait for this decode. The page's own filter item
     * is reselected so the row matches its ImageEdit.
     */
    public final void loadPage(int currentIndex3) {
        final ImageEdit editData = pageEdits.get(currentIndex3);
        sourceBitmap = null;

        ((ImageColorItem) findViewById(R.id.jg)).setSelected(false);
        ((ImageColorItem) findViewById(R.id.jl)).setSelected(false);
        ((ImageColorItem) findViewById(R.id.jm)).setSelected(false);
        ((ImageColorItem) findViewById(R.id.jd)).setSelected(false);
        ((ImageColorItem) findViewById(R.id.jc)).setSelected(false);
        ((ImageColorItem) findViewById(editData.filterId)).setSelected(true);

        // Messages use what -2 for the source and preview pair, -1 for the end of thumbnails, and
        // a filter item's view id for its thumbnail. Resource ids are positive, so they don't
        // collide with -1 or -2.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Decoded bitmaps are kept only if their page is still the one shown.
                if (msg.what == -2) {
                    // ImageEdit has no equals override, so indexOf finds this exact entry. The
                    // pair is dropped if the user has swiped to another page meanwhile.
                    if (pageEdits.indexOf(editData) == viewPager.getCurrentItem()) {
                        Bitmap[] pair = (Bitmap[]) msg.obj;
                        sourceBitmap = pair[0];
                        previewBitmap = pair[1];
                    }
                    return;
                }
                if (msg.what == -1) {//缩略图完成后预加载所有页
                    preloadAllEdits();
                    return;
                }
                Bitmap bitmapNew = (Bitmap) msg.obj;
                ImageColorItem iv = (ImageColorItem) findViewById(msg.what);
                iv.setImageBitmap(bitmapNew);
            }

        };
        new Thread() {

            public void run() {
                // Decodes off the UI thread. The shared sourceBitmap and previewBitmap used by the
                // filter and reset actions are replaced on the UI thread.
                final Bitmap src = DocUtils.decodeBitmap(editData.path);//scale source image
                // The preview applies the page's stored filter. Filter R.id.jg leaves the preview
                // as the source.
                Bitmap preview = src;
                if (editData.filterId == R.id.jl) {
                    preview = SmartCropper.OooO0o(preview);
                }
                if (editData.filterId == R.id.jm) {
                    preview = SmartCropper.OooO0oO(src);
                }
                if (editData.filterId == R.id.jd) {
                    preview = SmartCropper.OooO0OO(src);
                }
                if (editData.filterId == R.id.jc) {
                    preview = SmartCropper.OooO0O0(src);
                }
                // The pair is sent before any thumbnail work, so filter clicks are enabled as soon
                // as the full image is ready.
                Message pairMessage = new Message();
                pairMessage.what = -2;
                pairMessage.obj = new Bitmap[]{src, preview};
                handler.sendMessage(pairMessage);
                //Zoom out image
                Bitmap b1 = src;
                // Thumbnails are 300 px wide with the aspect kept. A 1200x1600 image scales by
                // 0.25 to 300x400, and images 300 px wide or less are used as they are.
                int iconHeight = 300;
                if (b1.getWidth() > iconHeight) {
                    float scale = (float) iconHeight / (float) b1.getWidth();
                    b1 = DocUtils.scaleBitmap(b1, iconHeight, (int) (scale * b1.getHeight()));
                }
                Message message = new Message();
                message.what = R.id.jg; //original
                message.obj = b1;
                handler.sendMessage(message);

                Bitmap bitmapNew = SmartCropper.OooO0o(b1);
                message = new Message();
                message.what = R.id.jl;
                message.obj = bitmapNew;
                handler.sendMessage(message);

                bitmapNew = SmartCropper.OooO0oO(b1);
                message = new Message();
                message.what = R.id.jm;
                message.obj = bitmapNew;
                handler.sendMessage(message);

                bitmapNew = SmartCropper.OooO0OO(b1);
                message = new Message();
                message.what = R.id.jd;
                message.obj = bitmapNew;
                handler.sendMessage(message);

                bitmapNew = SmartCropper.OooO0O0(b1);
                message = new Message();
                message.what = R.id.jc;
                message.obj = bitmapNew;
                handler.sendMessage(message);


                // The handler gets messages in send order, so -1 arrives after all five thumbnails
                // and only then starts preloadAllEdits.
                message = new Message();
                message.what = -1;
                handler.sendMessage(message);
            }

        }.start();
    }

    /**
     * Shows the filter panel and hides the slider panel in both modes. Only when restore is false
     * are the stored and shown adjustments zeroed and previewBitmap, which has the filter but no
     * adjustments, put back.
     */
    public final void revertCurrentPage(boolean restore) {
        findViewById(R.id.je).setVisibility(View.VISIBLE);
        findViewById(R.id.jj).setVisibility(View.GONE);

        final PhotoView photoView = (PhotoView) viewPager.findViewWithTag(viewPager.getCurrentItem());
        ImageEdit editData = pageEdits.get(viewPager.getCurrentItem());
        if (!restore) {
            editData.brightness = 0;
            editData.contrast = 0.0F;
            editData.saturation = 0.0F;
            photoView.brightness = 0;
            photoView.contrast = 0.0F;
            photoView.saturation = 0.0F;
            photoView.setImageBitmap(previewBitmap);
        }

        if (syncEdits) {
            copyEditsToAll();
        }
    }


    /**
     * The worker uses copies taken on the UI thread, and the handler checks that each result still
     * fits the same entry and view before applying it.
     */
    public final void preloadAllEdits() {
        if (this.loadingEdits) {
            return;
        }
        this.loadingEdits = true;
        // The pages' edits, views and shown state are read here on the UI thread.
        final ImageEdit[] edits = pageEdits.toArray(new ImageEdit[0]);
        final int n = edits.length;
        final PhotoView[] views = new PhotoView[n];
        final Bitmap[] bases = new Bitmap[n];
        final int[] shownFilters = new int[n];
        final int[] shownBrights = new int[n];
        final float[] shownConts = new float[n];
        final float[] shownSats = new float[n];
        // findViewWithTag returns null for pages the pager has not built, so those pages get no
        // copy and are skipped later.
        for (int i = 0; i < n; i++) {
            PhotoView pv = (PhotoView) viewPager.findViewWithTag(i);
            if (pv != null) {
                views[i] = pv;
                bases[i] = pv.baseBitmap;
                shownFilters[i] = pv.filterId;
                shownBrights[i] = pv.brightness;
                shownConts[i] = pv.contrast;
                shownSats[i] = pv.saturation;
            }
        }
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int idx = msg.what;
                // A page deleted meanwhile shifts the list; its result is dropped.
                if (idx >= pageEdits.size() || pageEdits.get(idx) != edits[idx]) {
                    return;
                }
                ImageEdit q = pageEdits.get(idx);
                PhotoView pv = (PhotoView) viewPager.findViewWithTag(idx);
                // A view rebuilt meanwhile (after a rotate, for example) already shows its file.
                if (pv == null || pv != views[idx]) {
                    return;
                }
                Bitmap bitmapNew = (Bitmap) msg.obj;
                pv.filterId = q.filterId;
                pv.brightness = q.brightness;
                pv.contrast = q.contrast;
                pv.saturation = q.saturation;
                pv.setImageBitmap(bitmapNew);
            }
        };
        new Thread() {
            public void run() {
                for (int i = 0; i < n; i++) {
                    ImageEdit e = edits[i];
                    // Only pages whose PhotoView existed in the pager when the preload started are
                    // processed. The others are skipped.
                    if (views[i] == null) {
                        continue;
                    }
                    Bitmap src = bases[i]; //base bitmap
                    int shownFilter = shownFilters[i];
                    int shownBright = shownBrights[i];
                    float shownCont = shownConts[i];
                    float shownSat = shownSats[i];

                    // If the view's state differs from the stored edit in any way, the image is
                    // decoded again from the file. The shown state is then treated as original
                    // with no adjustments, so the filter and adjustments below are reapplied from
                    // scratch.
                    if (shownFilter != e.filterId || shownBright != e.brightness ||
                            shownCont != e.contrast || shownSat != e.saturation) {
                        src = DocUtils.decodeBitmap(e.path);
                        shownFilter = R.id.jg; //reset
                        shownBright = 0;
                        shownCont = 0.0F;
                        shownSat = 0.0F;
                    }
                    // After that reset this runs whenever the edit's filter is not R.id.jg. A page
                    // already in its stored state sends back its base bitmap unchanged.
                    if (shownFilter != e.filterId) {
                        if (e.filterId == R.id.jl) {
                            src = SmartCropper.OooO0o(src);
                        }
                        if (e.filterId == R.id.jm) {
                            src = SmartCropper.OooO0oO(src);
                        }
                        if (e.filterId == R.id.jd) {
                            src = SmartCropper.OooO0OO(src);
                        }
                        if (e.filterId == R.id.jc) {
                            src = SmartCropper.OooO0O0(src);
                        }
                    }
                    viewPager.getCurrentItem();
                    Bitmap bitmapNew = src;
                    if (shownBright != e.brightness
                            || shownCont != e.contrast
                            || shownSat != e.saturation) {
                        // Stored contrast is offset by 1, so a stored 0 is passed as 1.0.
                        // Brightness and saturation are passed as stored.
                        bitmapNew = SmartCropper.OooO0o0(src, e.contrast + 1.0F, e.brightness, e.saturation);
                    }
                    Message message = new Message();
                    message.what = i;
                    message.obj = bitmapNew;
                    handler.sendMessage(message);
                }
                // Cleared only after every page's message is queued, so later calls can start a
                // new preload.
                loadingEdits = false;
            }
        }.start();
    }

    //同步编辑功能
    public final void copyEditsToAll() {
        // Copies the current page's filter and adjustments into every entry, this one included,
        // then re-renders the pager views whose shown state now differs.
        ImageEdit pageEdit = pageEdits.get(viewPager.getCurrentItem());
        PhotoView photoView = (PhotoView) viewPager.findViewWithTag(viewPager.getCurrentItem());
        for (ImageEdit e : pageEdits) {
            e.filterId = pageEdit.filterId;
            e.brightness = pageEdit.brightness;
            e.contrast = pageEdit.contrast;
            e.saturation = pageEdit.saturation;
        }
        preloadAllEdits();
    }

    @Override
    public void onBackPressed() {
        // A page counts as edited if it has a filter other than R.id.jg or any adjustment that is
        // not 0.
        boolean dirty = false;
        for (int i = 0; i < pageEdits.size(); i++) {
            ImageEdit e = pageEdits.get(i);
            if (e.filterId != R.id.jg ||
                    e.brightness != 0 || e.contrast != 0.0F || e.saturation != 0.0F) {
                dirty = true;
            }
        }
        if (dirty) {
            DialogCheck alert2 = new DialogCheck(this);
            alert2.setTitleText(getString(R.string.m5));
            alert2.setMessageText(getString(R.string.m4));
            // Confirming closes the screen without saving the edits. Cancelling keeps it open.
            alert2.listener = new DialogCheck.DialogCheckListener() {
                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void onCancel() {

                }
            };
            alert2.show();
        } else {
            super.onBackPressed();
        }
    }

}
