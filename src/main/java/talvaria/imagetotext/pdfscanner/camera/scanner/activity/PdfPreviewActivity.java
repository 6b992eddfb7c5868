/*
 * Shows a list of document images as scrollable pages and exports them as a PDF, either to share
 * or to save. onCreate reads a JSON list file named by the launch parameters, resolves each image
 * path (preferring an "_edit" copy), hands the paths to pintuScrollView and registers this
 * activity as the click listener for every control. onClick then sends each tap to a helper.
 * Paper-size buttons reshape the page model, the dialogs add a watermark or text images, and
 * drawing mode lets the user sketch on annotDrawView and crop the result into a new image. Pen
 * colour, solidMode and the size seek bar together feed annotDrawView.setBrush. The exporting flag
 * keeps a second export from starting while the worker thread renders pages and reports back
 * through a Handler.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.camera.scan.AppPathUtils;
import app.dialog.AnchoredSelectDialog;
import app.doclist.actions.PdfPreviewListener;
import app.doclist.actions.PdfRenameListener;
import app.doclist.actions.PdfSaveListener;

import markup.html.core.TextUtilsKt;

import app.ui.colorpicker.ColorPickerDialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInk;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.AnnotDrawView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.PintuScrollView;

import com.momohe.acfun.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdfPreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Drawing overlay, found in onCreate. Its strokes list drives the undo/redo icons and the
     * crop-to-image action.
     */
    public AnnotDrawView annotDrawView;

    /**
     * Page container that receives the images, page model, watermark settings and added bitmaps,
     * and renders each page for export.
     */
    public PintuScrollView pintuScrollView;

    /**
     * Sets the watermark fields on pintuScrollView; textInkDialog instead turns its text into a
     * bitmap that is added as a new image.
     */
    public DialogInk penDialog;
    public DialogInk textInkDialog;

    /**
     * Built once in onCreate by tinting the plain icons. They are shown only while an undo or redo
     * is possible.
     */
    public Bitmap undoIconBitmap,redoIconBitmap;

    /**
     * Starts as -1, which as an ARGB int is 0xFFFFFFFF, opaque white.
     */
    public int penColor = -1;

    /**
     * toggleTopPanel and toggleBottomPanel each close the other panel first, so at most one of
     * these two flags is true.
     */
    public boolean topPanelVisible;
    public boolean bottomPanelVisible;
    /**
     * True while drawing mode is open; onBackPressed closes that mode before leaving the activity.
     */
    public boolean controlsVisible;

    public JSONObject imageListJson;
    /**
     * Compared with openListPath to tell a camera session (images in the temp camera folder) from
     * a saved list.
     */
    public String cameraDirPath = null;
    public String openListPath;

    public static final int DEFAULT_INDEX = 0;
    /**
     * Set before an export starts and cleared only in the export Handler, so taps during an export
     * are ignored.
     */
    public boolean exporting;

    public SeekBar sizeSeekBar;
    public boolean solidMode = true;
    /**
     * Passed unchanged to DocUtils.bitmapsToPdf for every export.
     */
    public String pdfPassword = "";

    /**
     * The nested toggleBottomPanel call stops after one step: when it checks topPanelVisible, that
     * flag is still false because the top panel is being opened.
     */
    public final void toggleTopPanel() {
        if(bottomPanelVisible){
            toggleBottomPanel();
        }
        topPanelVisible = !topPanelVisible;
        if(topPanelVisible){
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nw);
            // Turns the icon's fully transparent pixels into the accent blue to mark the active
            // tab. The off branch reloads the untinted resource and grey text.
            bitmap = DocUtils.replaceColor(bitmap, 0x00000000, 0xFF3D77FF);
            ((ImageView)findViewById(R.id.mm)).setImageBitmap(bitmap);
            ((TextView)findViewById(R.id.a1q)).setTextColor(0xFF3D77FF);
        }else{
            ((ImageView)findViewById(R.id.mm)).setImageResource(R.drawable.nw);
            ((TextView)findViewById(R.id.a1q)).setTextColor(0xFF5B5B5B);
        }
        findViewById(R.id.b_).setVisibility(topPanelVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the colour, shows it on the preview view, and reapplies the brush with the current
     * width and mode so the next strokes use it.
     */
    public final void setPenColor(int color) {
        findViewById(R.id.om).setBackgroundColor(color);
        penColor = color;
        annotDrawView.setBrush(penColor, getStrokeWidth(), solidMode);
    }

    /**
     * Converts 1dp and 60dp to pixels and passes them, with progress as a fraction (progress 10
     * gives 0.1), to TextUtilsKt.scaleAndOffset.
     */
    public final float getStrokeWidth(){
        float minWidth = AppPathUtils.dpToPx(this,1);
        float maxWidth = AppPathUtils.dpToPx(this,60);
        return TextUtilsKt.scaleAndOffset(maxWidth, minWidth, sizeSeekBar.getProgress() / 100f, minWidth);
    }

    /**
     * Mode 0 shares the written file and mode 1 shows a toast; any other mode only writes the
     * file. Pages render on a worker thread, and the result comes back on the thread that built
     * updateHandler.
     */
    public final void exportPdf(final String filePath,final int mode){
        if(exporting){
            return;
        }
        exporting = true;
        contextHelper.show();
        // Runs on the calling thread before the worker starts rendering pages.
        pintuScrollView.arrangeItems(null);

        // The no-argument Handler binds to the current thread's Looper, here the UI thread that
        // called onClick, so handleMessage may touch views.
        final Handler updateHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Clears the guard and dismisses contextHelper before reading msg.what, so the
                // failure message 1 also ends the busy state.
                exporting = false;
                contextHelper.dismiss();
                if (msg.what != 0) {
                    return;
                }
                if(mode == 0){
                    ArrayList<String> fileList = new ArrayList<>();
                    fileList.add(filePath);
                    shareFiles(fileList);
                } else if (mode == 1) {
                    Toast.makeText(PdfPreviewActivity.this, R.string.lk, 0).show();
                }
            }
        };
        new Thread(){
            @Override
            public void run() {
                ArrayList<Bitmap> bitmapList = new ArrayList<>();
                // Pages whose render returns null are skipped, so the PDF can have fewer pages
                // than getTotalPage reports.
                for (int i = 0; i < pintuScrollView.getTotalPage(); i++) {
                    Bitmap bitmap = pintuScrollView.renderPage(i);
                    if (bitmap != null) {
                        bitmapList.add(bitmap);
                    }
                }

                if (bitmapList.size() > 0) {
                    // Defaults to the model's own width and height. With the zero size set by the
                    // d7 button, height is 0, the scaling below is skipped, and 0x0 is passed on.
                    Size pdfSize = new Size(pintuScrollView.getModel().pageWidth, pintuScrollView.getModel().pageHeight);
                    if (pintuScrollView.getModel().pageHeight > 0) {
                        // Scale the paper size up to the output pixel size
                        float widthFactor = pintuScrollView.getModel().pageWidth;
                        float heightFactor = pintuScrollView.getModel().pageHeight;
                        // Each page unit becomes 5.9 pixels: 210x297 gives (int)1239.0 by
                        // (int)1752.3, that is 1239x1752.
                        float displayFactor = 5.9f;
                        pdfSize = new Size((int) (widthFactor * displayFactor), (int) (heightFactor * displayFactor));
                    }
                    DocUtils.bitmapsToPdf(filePath, bitmapList, pdfSize, pdfPassword);
                    // Message 0 is sent when at least one page was rendered, and message 1 otherwise.
                    updateHandler.sendEmptyMessage(0);
                } else {
                    updateHandler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * An id of 0 falls back to the first paper option. The three arrays are index-aligned, so
     * entry i pairs a view, its icon and its label.
     */
    public final void highlightPaperSize(int id){

        if(id == 0){
            id = R.id.nn;
        }
        int[] paperViews = new int[]{R.id.nn, R.id.nj, R.id.ni, R.id.nh, R.id.ng, R.id.nl, R.id.nk};
        int[] paperIcons = new int[]{R.drawable.ju,R.drawable.jr,R.drawable.jq,R.drawable.jp,R.drawable.jo,R.drawable.jt,R.drawable.js};
        int[] paperTexts = new int[]{R.id.a1r, R.id.a1n, R.id.a1m, R.id.a1l, R.id.a1k, R.id.a1p, R.id.a1o};
        // Every entry is either tinted or reset, so exactly one option is highlighted when id
        // matches and none when it does not.
        for (int i = 0; i < paperViews.length; i++) {
            if(id == paperViews[i]){
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), paperIcons[i]);
                bitmap = DocUtils.replaceColor(bitmap, 0x00000000, 0xFF3D77FF);
                ((ImageView)findViewById(paperViews[i])).setImageBitmap(bitmap);
                ((TextView)findViewById(paperTexts[i])).setTextColor(0xFF3D77FF);
            }else{
                ((ImageView)findViewById(paperViews[i])).setImageResource(paperIcons[i]);
                ((TextView)findViewById(paperTexts[i])).setTextColor(0xFF5B5B5B);
            }
        }
    }

    /**
     * Mirrors toggleTopPanel: it closes the top panel first, then flips and tints its own tab.
     */
    public final void toggleBottomPanel(){
        if(topPanelVisible){
            toggleTopPanel();
        }
        bottomPanelVisible = !bottomPanelVisible;
        if(bottomPanelVisible){
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.oq);
            bitmap = DocUtils.replaceColor(bitmap, 0x00000000, 0xFF3D77FF);
            ((ImageView)findViewById(R.id.mo)).setImageBitmap(bitmap);
            ((TextView)findViewById(R.id.a1u)).setTextColor(0xFF3D77FF);
        }else{
            ((ImageView)findViewById(R.id.mo)).setImageResource(R.drawable.oq);
            ((TextView)findViewById(R.id.a1u)).setTextColor(0xFF5B5B5B);
        }
        findViewById(R.id.bp).setVisibility(bottomPanelVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reuses the current model, or builds one when none exists, and overwrites its size and
     * margins. onClick passes portrait and landscape pairs such as 210x297 and 297x210, and
     * exportPdf later scales them.
     */
    public final void setPageSize(int width, int height){
        PintuScrollView.PageLayoutModel model = pintuScrollView.getModel();
        if(model == null){
            model = new PintuScrollView.PageLayoutModel(0,0,1,1);
        }
        model.pageWidth = width;
        model.pageHeight = height;
        model.marginXRatio = 0;
        model.marginYRatio = 0;
        model.itemsLocked = true;
        pintuScrollView.setModel(model);
    }

    /**
     * Reapplies the brush in the new mode, swaps the highlighted style between the fn and hd
     * buttons, and shows the je view only in solid mode.
     */
    public final void setSolidMode(boolean solidMode){
        this.solidMode = solidMode;
        annotDrawView.setBrush(penColor, getStrokeWidth(), this.solidMode);
        if(this.solidMode){
            findViewById(R.id.fn).setBackgroundResource(R.drawable.d2);
            findViewById(R.id.hd).setBackgroundResource(R.drawable.d5);
            ((Button)findViewById(R.id.fn)).setTextColor(0xFFFFFFFF);
            ((Button)findViewById(R.id.hd)).setTextColor(0xFF494949);
            findViewById(R.id.je).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.hd).setBackgroundResource(R.drawable.d2);
            findViewById(R.id.fn).setBackgroundResource(R.drawable.d5);
            ((Button)findViewById(R.id.hd)).setTextColor(0xFFFFFFFF);
            ((Button)findViewById(R.id.fn)).setTextColor(0xFF494949);
            findViewById(R.id.je).setVisibility(View.GONE);
        }
    }

    /**
     * Entering the mode reapplies the brush and button styles and flips the top panel. Leaving it
     * clears every stroke and disables drawing, so anything not cropped into an image first is
     * lost.
     */
    public final void toggleControls(){
        controlsVisible = !controlsVisible;
        findViewById(R.id.z9).setVisibility(controlsVisible ? View.VISIBLE : View.GONE);
        findViewById(R.id.kv).setVisibility(controlsVisible ? View.VISIBLE : View.GONE);
        findViewById(R.id.jf).setVisibility(controlsVisible ? View.VISIBLE : View.GONE);
        if(controlsVisible){
            setSolidMode(solidMode);
            toggleTopPanel();
            annotDrawView.setCanDraw(true);
        }else{
            annotDrawView.clearStrokes();
            annotDrawView.setCanDraw(false);
        }
    }

    /**
     * The swatch's first child must have a ColorDrawable background; any other drawable makes this
     * cast throw ClassCastException.
     */
    public final void pickColorFromSwatch(int swatchId){
        LinearLayout swatch = findViewById(swatchId);
        ColorDrawable drawable = (ColorDrawable) swatch.getChildAt(0).getBackground();
        int color = drawable.getColor();
        setPenColor(color);
    }

    /**
     * An active stroke means something can be undone; an inactive one means something can be
     * redone. Both icons stay plain when the stroke list is empty.
     */
    public final void updateUndoRedoIcons(){
        boolean enableUndo = false;
        boolean enableRedo = false;
        for(AnnotDrawView.StrokeItem stroke : annotDrawView.strokes){
            if(stroke.active){
                enableUndo = true;
            }else{
                enableRedo = true;
            }
        }
        if(enableUndo){
            ((ImageView) findViewById(R.id.er)).setImageBitmap(undoIconBitmap);
        }else{
            ((ImageView) findViewById(R.id.er)).setImageResource(R.drawable.i7);
        }
        if(enableRedo){
            ((ImageView) findViewById(R.id.es)).setImageBitmap(redoIconBitmap);
        }else{
            ((ImageView) findViewById(R.id.es)).setImageResource(R.drawable.i8);
        }
    }

    @Override
    public void onBackPressed() {
        if(controlsVisible){
            toggleControls();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Each branch tests a different id, so one tap runs at most one of these independent checks.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.d8){
            onBackPressed();
        }
        if(view.getId() == R.id.h0){
            DialogInputMore dialogInputMore = new DialogInputMore(this);
            dialogInputMore.title = getString(R.string.fn);
            dialogInputMore.addItem(getString(R.string.gw), ((TextView)findViewById(R.id.yj)).getText().toString(),0);
            dialogInputMore.listener = (new PdfRenameListener(this, dialogInputMore));
            dialogInputMore.show();
        }
        if(view.getId() == R.id.e3){
            // The PDF is named after the title text plus ".pdf" and written to the export folder
            // in mode 1, which saves the file and shows a toast.
            String filePath = DocUtils.getExportPath2(((TextView)findViewById(R.id.yj)).getText().toString() + ".pdf");
            exportPdf(filePath, 1);
        }
        if(view.getId() == R.id.g7){
            // Writes to a temp path in mode 0, which shares the file once the export finishes.
            String filePath = DocUtils.getTempPath(((TextView)findViewById(R.id.yj)).getText().toString() + ".pdf");
            exportPdf(filePath, 0);
        }
        if(view.getId() == R.id.ew){
            penDialog.show();
        }
        if(view.getId() == R.id.d5){
            toggleTopPanel();
        }
        if(view.getId() == R.id.fk){
            toggleBottomPanel();
        }
        // Shows a one-item menu anchored at the centre of the tapped button; the choice is handled
        // by PdfSaveListener.
        if(view.getId() == R.id.d_){
            ArrayList<String> items = new ArrayList<>();
            items.add(getString(R.string.x9));
            Point center = DocUtils.getViewCenter(findViewById(R.id.d_));
            AnchoredSelectDialog dialog = new AnchoredSelectDialog(this, items, -1, center.x, center.y);
            dialog.listener = new PdfSaveListener(this);
            dialog.show();
        }
        if(view.getId() == R.id.d7){
            // Zero size: exportPdf then skips the 5.9 scaling because pageHeight is 0.
            highlightPaperSize(R.id.nn);
            setPageSize(0,0);
        }
        if(view.getId() == R.id.cu){
            highlightPaperSize(R.id.nj);
            setPageSize(210,297);
        }
        if(view.getId() == R.id.ct){
            highlightPaperSize(R.id.ni);
            setPageSize(297,210);
        }
        if(view.getId() == R.id.cs){
            highlightPaperSize(R.id.nh);
            setPageSize(297,420);
        }
        if(view.getId() == R.id.cr){
            highlightPaperSize(R.id.ng);
            setPageSize(420,297);
        }
        if(view.getId() == R.id.cw){
            highlightPaperSize(R.id.nl);
            setPageSize(148,210);
        }
        if(view.getId() == R.id.cv){
            highlightPaperSize(R.id.nk);
            setPageSize(210,148);
        }
        if(view.getId() == R.id.h2){
            toggleControls();
        }
        if(view.getId() == R.id.d2){
            textInkDialog.show();
        }
        if(view.getId() == R.id.dd){
            toggleControls();
        }
        // Only strokes that are both active and smooth count. Each point is padded by half the
        // stroke width: width 10 at (50,80) widens the box to x 45..55 and y 75..85.
        if(view.getId() == R.id.dg){
            // Crop the bounding box of the drawn strokes and add it as an image
            int right = 0;
            // Large starting values for the minimum edges and 0 for the maximum edges, so the
            // first point sets all four.
            int left = 99999;
            int bottom = 0;
            int top = 99999;
            int pointCount = 0;
            for(AnnotDrawView.StrokeItem stroke : annotDrawView.strokes){
                if(stroke.active && stroke.smooth){
                    int pointRange = (int)(stroke.width / 2);
                    for(Point point : stroke.points){
                        left = Math.min(left, point.x - pointRange);
                        right = Math.max(right, point.x + pointRange);
                        top = Math.min(top, point.y - pointRange);
                        bottom = Math.max(bottom, point.y + pointRange);
                        pointCount += 1;
                    }
                }
            }
            // Needs at least 3 points in total across the counted strokes; with fewer, no image is
            // added, but drawing mode still closes.
            if(pointCount >= 3){
                int width = right - left;
                int height = bottom - top;
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Drawing at -left,-top moves the box's top-left corner to 0,0 in the new bitmap.
                canvas.drawBitmap(annotDrawView.bitmap, -left, -top, new Paint());
                pintuScrollView.addImage(bitmap);
            }
            // Must come after the copy, because leaving drawing mode clears the strokes the crop
            // read.
            toggleControls();
        }
        // Each undo or redo changes the strokes' active flags, so the icons are recomputed right
        // after.
        if(view.getId() == R.id.er){
            annotDrawView.undo();
            updateUndoRedoIcons();
        }
        if(view.getId() == R.id.es){
            annotDrawView.redo();
            updateUndoRedoIcons();
        }
        // Opens the picker with the current pen colour and alpha enabled; PdfPreviewListener
        // receives the result.
        if(view.getId() == R.id.ol){
            ColorPickerDialog.ColorPickerBuilder builder = new ColorPickerDialog.ColorPickerBuilder(this);
            builder.initialColor = penColor;
            builder.alphaEnabled = true;
            builder.okText = getString(R.string.bm);
            builder.cancelText = getString(R.string.bk);
            builder.showIndicator = true;
            builder.showHex = true;
            builder.build().show(new PdfPreviewListener(PdfPreviewActivity.this));
        }
        if(view.getId() == R.id.oa){
            pickColorFromSwatch(view.getId());
        }
        if(view.getId() == R.id.ob){
            pickColorFromSwatch(view.getId());
        }
        if(view.getId() == R.id.oc){
            pickColorFromSwatch(view.getId());
        }
        if(view.getId() == R.id.od){
            pickColorFromSwatch(view.getId());
        }
        if(view.getId() == R.id.oe){
            pickColorFromSwatch(view.getId());
        }
        if(view.getId() == R.id.of){
            pickColorFromSwatch(view.getId());
        }
        if(view.getId() == R.id.og){
            pickColorFromSwatch(view.getId());
        }
        if(view.getId() == R.id.fn){
            setSolidMode(true);
        }
        if(view.getId() == R.id.hd){
            setSolidMode(false);
        }
    }

    /**
     * Registers the click handlers and sets the default page size only after the list is loaded,
     * and ends by highlighting the option that matches that default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b3);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.i7);
        undoIconBitmap = DocUtils.replaceColor(bitmap, 0x00000000, 0xFF3D77FF);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.i8);
        redoIconBitmap = DocUtils.replaceColor(bitmap, 0x00000000, 0xFF3D77FF);

        sizeSeekBar = findViewById(R.id.vv);
        // Seek bar range is 1 to 100, starting at 10, and the label yb mirrors the value.
        sizeSeekBar.setMax(100);
        sizeSeekBar.setMin(1);
        sizeSeekBar.setProgress(10);
        ((TextView)findViewById(R.id.yb)).setText("10");
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                ((TextView)findViewById(R.id.yb)).setText("" + i);
                // Every change reapplies the brush, so the width applies to the next stroke right
                // away.
                annotDrawView.setBrush(penColor, getStrokeWidth(), solidMode);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // annotDrawListener is a field initializer, which runs at construction before onCreate, so
        // it is already set here.
        annotDrawView = (AnnotDrawView) findViewById(R.id.kv);
        annotDrawView.setAnnotDrawListner(annotDrawListener);
        pintuScrollView = (PintuScrollView) findViewById(R.id.sr);

        cameraDirPath = DocUtils.getTempImagePath("camera_file");
        // equals is called on this value below, so the "open_list_path" parameter must be present.
        openListPath = (String) MainActivity.getParams(this).get("open_list_path");

        openListPath = (String) MainActivity.getParams(this).get("open_list_path");
        // The default name is a localised prefix followed by a 14-digit timestamp. It is kept only
        // for camera sessions.
        String defaultFileName = getString(R.string.fl)+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String fileName = defaultFileName;
        if(!openListPath.equals(cameraDirPath)){
            fileName =  DocUtils.getFileName(openListPath);
        }
        ((TextView)findViewById(R.id.yj)).setText(fileName);

        String listData = DocUtils.readFileToString(openListPath);
        ArrayList<String> imageList = new ArrayList<>();
        try {
            // The list file must be JSON with an "img" array. A parse failure goes to the catch
            // below, and no images reach pintuScrollView.
            imageListJson = new JSONObject(listData);
            JSONArray imgArray = imageListJson.getJSONArray("img");
            // When the parameters carry "image_selected_item", that list replaces the "img" array,
            // so only the selected paths are shown.
            if(MainActivity.getParams(this).get("image_selected_item") != null){
                List<String> imgArray2 = (List<String>) MainActivity.getParams(this).get("image_selected_item");
                imgArray = new JSONArray();
                for(String path : imgArray2){
                    imgArray.put(path);
                }
            }
            for(int i = 0; i < imgArray.length(); i++){
                String pathData = "";
                // Camera entries resolve against the temp image folder and saved-list entries
                // against the JSON image folder.
                if(openListPath.equals(cameraDirPath)){
                    pathData = DocUtils.getTempImagePath(imgArray.getString(i));
                }else{
                    pathData = DocUtils.getJsonImagePath(imgArray.getString(i));
                }
                // Prefer the edited copy of an image when it exists
                String editImgPath = pathData+"_edit";
                File imgFile = new File(editImgPath);
                if(imgFile.exists()){
                    pathData = editImgPath;
                }
                imageList.add(pathData);
            }

            // Reached only when parsing succeeds. The same path list order becomes the page order.
            pintuScrollView.setImages(imageList);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        findViewById(R.id.d8).setOnClickListener(this);
        findViewById(R.id.h0).setOnClickListener(this);
        findViewById(R.id.e3).setOnClickListener(this);
        findViewById(R.id.g7).setOnClickListener(this);
        findViewById(R.id.ew).setOnClickListener(this);
        findViewById(R.id.d5).setOnClickListener(this);
        findViewById(R.id.fk).setOnClickListener(this);
        findViewById(R.id.d_).setOnClickListener(this);
        findViewById(R.id.d7).setOnClickListener(this);
        findViewById(R.id.ct).setOnClickListener(this);
        findViewById(R.id.cu).setOnClickListener(this);
        findViewById(R.id.cr).setOnClickListener(this);
        findViewById(R.id.cs).setOnClickListener(this);
        findViewById(R.id.cv).setOnClickListener(this);
        findViewById(R.id.cw).setOnClickListener(this);
        findViewById(R.id.h2).setOnClickListener(this);
        findViewById(R.id.d2).setOnClickListener(this);
        findViewById(R.id.dg).setOnClickListener(this);
        findViewById(R.id.er).setOnClickListener(this);
        findViewById(R.id.es).setOnClickListener(this);
        findViewById(R.id.ol).setOnClickListener(this);
        findViewById(R.id.op).setOnClickListener(this);
        findViewById(R.id.oa).setOnClickListener(this);
        findViewById(R.id.ob).setOnClickListener(this);
        findViewById(R.id.oc).setOnClickListener(this);
        findViewById(R.id.od).setOnClickListener(this);
        findViewById(R.id.oe).setOnClickListener(this);
        findViewById(R.id.of).setOnClickListener(this);
        findViewById(R.id.og).setOnClickListener(this);
        findViewById(R.id.fn).setOnClickListener(this);
        findViewById(R.id.hd).setOnClickListener(this);
        // Starts at 210x297, which matches the cu button and the nj option highlighted at the end
        // of onCreate.
        setPageSize(210, 297);

        // The page label reads "index/count" using the values passed to onPageChanged.
        pintuScrollView.setPageListner(new PintuScrollView.PageChangeListener() {
            @Override
            public void onPageChanged(int i, int count) {
                ((TextView)findViewById(R.id.y8)).setText(i+"/"+count);
            }
        });

        // A confirmed watermark sets all four fields on the scroll view, then refreshWatermark
        // applies them.
        penDialog = new DialogInk(this);
        penDialog.listener = new DialogInk.DialogInkListener() {
            @Override
            public void onInkConfirmed(String watermarkText, int watermarkColor, float watermarkTextSize, float watermarkSpacing) {
                pintuScrollView.watermarkText = watermarkText;
                pintuScrollView.watermarkColor = watermarkColor;
                pintuScrollView.watermarkTextSize = watermarkTextSize;
                pintuScrollView.watermarkSpacing = watermarkSpacing;
                pintuScrollView.refreshWatermark();
            }
        };

        textInkDialog = new DialogInk(this);
        textInkDialog.defaultSize = 30;
        textInkDialog.defaultAlpha = 100;
        // Configured for free text: its own default size and alpha, a hint, and clearing after
        // each confirm so every entry starts empty.
        textInkDialog.clearAfterConfirm = true;
        textInkDialog.hint = getString(R.string.ev);

        textInkDialog.listener = new DialogInk.DialogInkListener() {
            @Override
            public void onInkConfirmed(String watermarkText, int watermarkColor, float watermarkTextSize, float watermarkSpacing) {
                // The confirmed text becomes a bitmap that is added as one more image.
                Bitmap bitmap = DocUtils.createTextBitmap(watermarkText, watermarkColor, watermarkTextSize, watermarkSpacing);
                pintuScrollView.addImage(bitmap);
            }
        };

        highlightPaperSize(R.id.nj);
    }

    /**
     * Refreshes the undo/redo icons when a finger lifts, since a stroke may have just been added.
     */
    public AnnotDrawView.TouchListener annotDrawListener = new AnnotDrawView.TouchListener() {
        @Override
        public void onAnnotTouch(MotionEvent motionEvent) {
            if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                updateUndoRedoIcons();
            }
        }
    };
}
