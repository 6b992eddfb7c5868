/*
 * Edits one page image taken from MainActivity's shared params: the user places saved signature
 * images on it, or switches into a drawing mode to create a new signature. Drawing mode offers pan
 * and Xiangpi states, a Xiguan filter state, pen colour, a stroke width from the seek bar, and
 * undo/redo whose icons are tinted when strokes exist. Signatures are files in DocUtils' sign
 * directory, shown as a strip of previews that can be placed on the page or deleted. Confirming in
 * drawing mode copies the drawn signature into that directory and returns to the page. Confirming
 * outside drawing mode starts SignSaveThread once.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.camera.scan.AppPathUtils;
import app.dialog.AnchoredSelectDialog;
import app.doclist.actions.SignFinishHandler;
import app.doclist.actions.SignSourceListener;
import app.doclist.actions.SignOptionListener;
import app.doclist.actions.SignDeleteListener;
import app.doclist.actions.SignSaveThread;

import markup.html.core.TextUtilsKt;

import app.ui.colorpicker.ColorPickerDialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogCheck;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.AnnotDrawView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.AnnotPageView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.PintuImageItem;

import com.momohe.acfun.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SignActivity extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_MODE;

    public AnnotPageView.PageData pageModel;
    public AnnotPageView pageView;

    public String imagePath;
    public LinearLayout signListLayout;
    public SeekBar sizeSeekBar;
    /**
     * Sent to pageView.setStyle together with the stroke width and panEnabled each time the style
     * is reapplied.
     */
    public int currentColor = -1;
    public boolean panEnabled = true;
    public boolean filterOn;
    public boolean signMode;
    /**
     * Prevents a second SignSaveThread from starting; this class only ever sets it to true.
     */
    public boolean saving;
    /**
     * Recoloured copies of the undo and redo icons, built once in onCreate and swapped in by
     * updateUndoRedoIcons.
     */
    public Bitmap undoBitmap;
    public Bitmap redoBitmap;

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bk);

        // The param is read once and then removed, so a later opening of this screen does not pick
        // up a stale image.
        imagePath = (String) MainActivity.getParams(this).get("sign_image");
        MainActivity.getParams(this).remove("sign_image");

        // The same replaceColor call tints the filter icon in toggleFilter.
        undoBitmap = DocUtils.replaceColor(BitmapFactory.decodeResource(getResources(), R.drawable.i7), 0, -12748801);
        redoBitmap = DocUtils.replaceColor(BitmapFactory.decodeResource(getResources(), R.drawable.i8), 0, -12748801);

        ImageButton backButton = findViewById(R.id.d8);
        ImageButton undoButton = findViewById(R.id.er);
        ImageButton redoButton = findViewById(R.id.es);
        TextView titleText = findViewById(R.id.yj);

        signListLayout = findViewById(R.id.ut);
        sizeSeekBar = findViewById(R.id.vv);
        sizeSeekBar.setMax(100);
        // With min 1 and max 100, the fraction used by getStrokeWidth ranges from 0.01 to 1.0.
        sizeSeekBar.setMin(1);
        // Progress is set before the listener is attached, so setStyle is not called while
        // pageView is still unassigned.
        sizeSeekBar.setProgress(10);
        ((TextView) findViewById(R.id.yb)).setText("10");
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ((TextView) findViewById(R.id.yb)).setText("" + progress);
                // Every change reapplies the full style, so colour and pan state are resent along
                // with the new width.
                pageView.setStyle(currentColor, getStrokeWidth(), panEnabled);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // An earlier edit is preferred: for "/x/p.jpg", the page loads "/x/p.jpg_edit" if that
        // file exists.
        String pageFilePath = imagePath;
        File editFile = new File(pageFilePath + "_edit");
        if (editFile.exists()) {
            pageFilePath = pageFilePath + "_edit";
        }
        pageModel = new AnnotPageView.PageData(pageFilePath);
        pageView = (AnnotPageView) findViewById(R.id.st);
        // Both listeners are attached before setModel, so callbacks raised while the model loads
        // reach this activity.
        pageView.setAnnotPageListner(pageListener);
        pageView.setAnnotDrawListner(drawListener);
        pageView.setModel(pageModel);

        findViewById(R.id.d8).setOnClickListener(this);
        findViewById(R.id.dg).setOnClickListener(this);
        findViewById(R.id.er).setOnClickListener(this);
        findViewById(R.id.es).setOnClickListener(this);
        findViewById(R.id.d1).setOnClickListener(this);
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
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so the layout has been measured first; refreshSignList sizes its items from the
        // strip's height, which is 0 before layout.
        signListLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshSignList();
            }
        });
    }

    public final float getStrokeWidth() {
        // Progress becomes a fraction (10 gives 0.1) and is passed to scaleAndOffset together with
        // 60 dp and 1 dp, both converted to pixels.
        float minStroke = AppPathUtils.dpToPx(this, 1f);
        return TextUtilsKt.scaleAndOffset(AppPathUtils.dpToPx(this, 60f), minStroke, sizeSeekBar.getProgress() / 100f, minStroke);
    }

    public final void setPenColor(int color) {
        // The swatch with id om shows the pen colour, and the new colour is pushed straight to
        // pageView.
        findViewById(R.id.om).setBackgroundColor(color);
        currentColor = color;
        pageView.setStyle(currentColor, getStrokeWidth(), panEnabled);
    }

    public final void saveSignature(String path) {
        // Only the last path segment is kept: "/a/b/s.png" is copied to the sign directory as
        // "s.png", and the strip is then rebuilt.
        String[] parts = path.split("/");
        String fileName = parts[parts.length - 1];
        DocUtils.copyFile(path, DocUtils.getSignPath(fileName));
        refreshSignList();
    }

    public final void refreshSignList() {
        signListLayout.removeAllViews();
        File signDir = new File(DocUtils.getSignPath(""));
        int padding = AppPathUtils.dpToPx(this, 2f);
        // Items are square and fill the strip's height minus top and bottom margins, e.g. a 100 px
        // strip with a 4 px padding gives 92 px items with a 20 px left margin.
        int itemSize = signListLayout.getHeight() - padding * 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
        params.topMargin = padding;
        params.leftMargin = padding * 5;
        params.bottomMargin = padding;

        for (File file : signDir.listFiles()) {
            View itemView = View.inflate(this, R.layout.e0, null);
            itemView.setLayoutParams(params);
            ImageView imageView = itemView.findViewById(R.id.pd);
            // Both the preview and the view with id pg carry the file path as their tag, which
            // onClick reads to place or delete that signature.
            imageView.setTag(file.getPath());
            Bitmap preview = DocUtils.decodeSampledBitmap(file.getPath(), 200);
            imageView.setImageBitmap(preview);
            imageView.setOnClickListener(this);
            itemView.findViewById(R.id.pg).setTag(file.getPath());
            itemView.findViewById(R.id.pg).setOnClickListener(this);
            signListLayout.addView(itemView);
        }
    }

    public final void toggleSignMode() {
        // Entering the mode shows the drawing controls and dims the page overlay to 0.3. Leaving
        // sets the page back to Normal and clears every stroke, so anything not saved with the
        // confirm action is lost.
        signMode = !signMode;
        if (signMode) {
            BitmapFactory.decodeResource(getResources(), R.drawable.jb);
            findViewById(R.id.jf).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.d8)).setImageResource(R.drawable.mu);
            findViewById(R.id.bn).setVisibility(View.INVISIBLE);
            findViewById(R.id.er).setVisibility(View.VISIBLE);
            findViewById(R.id.es).setVisibility(View.VISIBLE);
            // Reapplied on entry so the page state matches panEnabled as it was left last time.
            setPanMode(panEnabled);
            pageView.pageOverlay.setAlpha(0.3f);
        } else {
            findViewById(R.id.jf).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.d8)).setImageResource(R.drawable.mo);
            findViewById(R.id.bn).setVisibility(View.VISIBLE);
            findViewById(R.id.er).setVisibility(View.GONE);
            findViewById(R.id.es).setVisibility(View.GONE);
            pageView.setPageState(AnnotPageView.PageState.Normal);
            pageView.drawView.clearStrokes();
            pageView.pageOverlay.setAlpha(1f);
        }
        // Runs in both directions so the icons match the strokes, including the empty list after
        // clearStrokes.
        updateUndoRedoIcons();
    }

    public final void setPanMode(boolean enabled) {
        // true selects the Pan state and shows the view with id je; false selects Xiangpi and
        // hides it. The views with ids fn and hd swap backgrounds and text colours to show which
        // one is active.
        panEnabled = enabled;
        pageView.setStyle(currentColor, getStrokeWidth(), panEnabled);
        if (panEnabled) {
            findViewById(R.id.fn).setBackgroundResource(R.drawable.d2);
            findViewById(R.id.hd).setBackgroundResource(R.drawable.d5);
            ((Button) findViewById(R.id.fn)).setTextColor(-1);
            ((Button) findViewById(R.id.hd)).setTextColor(-11974327);
            findViewById(R.id.je).setVisibility(View.VISIBLE);
            pageView.setPageState(AnnotPageView.PageState.Pan);
        } else {
            findViewById(R.id.hd).setBackgroundResource(R.drawable.d2);
            findViewById(R.id.fn).setBackgroundResource(R.drawable.d5);
            ((Button) findViewById(R.id.hd)).setTextColor(-1);
            ((Button) findViewById(R.id.fn)).setTextColor(-11974327);
            findViewById(R.id.je).setVisibility(View.GONE);
            pageView.setPageState(AnnotPageView.PageState.Xiangpi);
        }
    }

    public final void updateUndoRedoIcons() {
        // Active strokes can be undone, so they tint the undo icon; inactive ones can be redone,
        // so they tint the redo icon. Each icon is tinted independently.
        boolean hasSelectedStroke = false;
        boolean hasUnselectedStroke = false;
        Iterator<AnnotDrawView.StrokeItem> iterator = pageView.getPaths().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().active) {
                hasSelectedStroke = true;
            } else {
                hasUnselectedStroke = true;
            }
        }
        if (hasSelectedStroke) {
            ((ImageView) findViewById(R.id.er)).setImageBitmap(undoBitmap);
        } else {
            ((ImageView) findViewById(R.id.er)).setImageResource(R.drawable.i7);
        }
        if (hasUnselectedStroke) {
            ((ImageView) findViewById(R.id.es)).setImageBitmap(redoBitmap);
        } else {
            ((ImageView) findViewById(R.id.es)).setImageResource(R.drawable.i8);
        }
    }

    public final void toggleFilter() {
        // Turning the filter on puts the page in Xiguan. Turning it off goes through setPanMode,
        // so the page returns to Pan or Xiangpi as before.
        filterOn = !filterOn;
        if (filterOn) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.je);
            ((ImageView) findViewById(R.id.op)).setImageBitmap(DocUtils.replaceColor(bitmap, 0, -12748801));
            pageView.setPageState(AnnotPageView.PageState.Xiguan);
        } else {
            ((ImageView) findViewById(R.id.op)).setImageResource(R.drawable.je);
            setPanMode(panEnabled);
        }
    }

    public final void addSignatureImage(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Only images larger than the container are scaled, keeping the aspect ratio. For example,
        // 800×400 in a 400×600 container gives ratios 0.5 and 1.5, so the scale is 0.5 and the
        // size 400×200.
        if (width > pageView.imageContainer.getWidth() || height > pageView.imageContainer.getHeight()) {
            float imageWidth = width;
            float widthRatio = pageView.imageContainer.getWidth() / imageWidth;
            float imageHeight = height;
            float scale = Math.min(widthRatio, pageView.imageContainer.getHeight() / imageHeight);
            width = (int) (imageWidth * scale);
            height = (int) (imageHeight * scale);
        }
        // center the image inside the page container
        int left = pageView.imageContainer.getWidth() / 2 - width / 2;
        int top = pageView.imageContainer.getHeight() / 2 - height / 2;
        int padding = AppPathUtils.dpToPx(pageView.getContext(), 12f);
        int doublePadding = padding * 2;
        // The frame is 12 dp larger on each side than the scaled image; the bitmap itself is not
        // resized, only the view that shows it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width + doublePadding, height + doublePadding);
        params.leftMargin = left;
        params.topMargin = top;
        PintuImageItem item = new PintuImageItem(pageView.getContext());
        item.setImageBitmap(bitmap);
        item.setLayoutParams(params);
        Point position = new Point(params.leftMargin, params.topMargin);
        Size size = new Size(params.width, params.height);
        // The model records the same margins and padded size as the view, and the tag links the
        // view back to that model entry.
        AnnotPageView.ImageItem imageItem = new AnnotPageView.ImageItem(path, position, size);
        pageView.pageData.images.add(imageItem);
        item.setTag(imageItem);
        pageView.imageContainer.addView(item);
        pageView.selectItem(item);
    }

    public final void selectColor(int viewId) {
        // Each swatch must be a LinearLayout whose first child has a ColorDrawable background;
        // that colour becomes the pen colour.
        setPenColor(((ColorDrawable) ((LinearLayout) findViewById(viewId)).getChildAt(0).getBackground()).getColor());
    }

    @Override
    public void onBackPressed() {
        // In drawing mode, Back leaves the filter first and then leaves drawing mode instead of
        // closing the screen.
        if (signMode) {
            if (filterOn) {
                toggleFilter();
            }
            toggleSignMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // The checks are separate ifs rather than else-ifs, so every one of them is tested on each
        // click.
        if (view.getId() == R.id.d8) {
            onBackPressed();
        }
        if (view.getId() == R.id.dg) {
            if (signMode) {
                // The drawn signature is saved before toggleSignMode, because toggling clears the
                // strokes.
                saveSignature(pageView.getSignaturePath());
                toggleSignMode();
            } else if (!saving) {
                saving = true;
                contextHelper.show();
                new SignSaveThread(this, new SignFinishHandler(this)).start();
            }
        }
        if (view.getId() == R.id.er) {
            pageView.drawView.undo();
            updateUndoRedoIcons();
        }
        if (view.getId() == R.id.es) {
            pageView.drawView.redo();
            updateUndoRedoIcons();
        }
        if (view.getId() == R.id.ol) {
            // The picker starts from the current colour and allows alpha; the chosen colour goes
            // to SignOptionListener.
            ColorPickerDialog.ColorPickerBuilder builder = new ColorPickerDialog.ColorPickerBuilder(this);
            builder.initialColor = currentColor;
            builder.alphaEnabled = true;
            builder.okText = getString(R.string.bm);
            builder.cancelText = getString(R.string.bk);
            builder.showIndicator = true;
            builder.showHex = true;
            builder.build().show(new SignOptionListener(this));
        }
        if (view.getId() == R.id.op || filterOn) {
            toggleFilter();
        }
        if (view.getId() == R.id.oa) {
            selectColor(view.getId());
        }
        if (view.getId() == R.id.ob) {
            selectColor(view.getId());
        }
        if (view.getId() == R.id.oc) {
            selectColor(view.getId());
        }
        if (view.getId() == R.id.od) {
            selectColor(view.getId());
        }
        if (view.getId() == R.id.oe) {
            selectColor(view.getId());
        }
        if (view.getId() == R.id.of) {
            selectColor(view.getId());
        }
        if (view.getId() == R.id.og) {
            selectColor(view.getId());
        }
        if (view.getId() == R.id.fn) {
            setPanMode(true);
        }
        if (view.getId() == R.id.hd) {
            setPanMode(false);
        }
        if (view.getId() == R.id.pd) {
            // Places the tapped saved signature on the page.
            addSignatureImage((String) view.getTag());
        }
        if (view.getId() == R.id.pg) {
            // Deletion happens only after the confirmation dialog, through SignDeleteListener
            // holding the file path.
            String path = (String) view.getTag();
            DialogCheck dialogCheck = new DialogCheck(this);
            dialogCheck.setTitleText(getString(R.string.md));
            dialogCheck.setMessageText(getString(R.string.mc));
            dialogCheck.listener = new SignDeleteListener(this, path);
            dialogCheck.show();
        }
        if (view.getId() == R.id.d1) {
            ArrayList<String> items = new ArrayList<>();
            items.add(getString(R.string.q3));
            items.add(getString(R.string.q4));
            items.add(getString(R.string.q5));
            // The dialog with three source choices is anchored at the centre of the view with id
            // d1, and the choice goes to SignSourceListener.
            android.graphics.Point center = DocUtils.getViewCenter(findViewById(R.id.d1));
            AnchoredSelectDialog dialog = new AnchoredSelectDialog(this, items, -1, center.x, center.y);
            dialog.listener = new SignSourceListener(this);
            dialog.show();
        }
    }

    /**
     * A colour picked on the page becomes the pen colour, and touching the page leaves the filter
     * state.
     */
    public AnnotPageView.PageEventListener pageListener = new AnnotPageView.PageEventListener() {
        @Override
        public void onColorSelected(int color) {
            setPenColor(color);
        }

        @Override
        public void onPageTouched(int page) {
            if (filterOn) {
                toggleFilter();
            }
        }
    };

    public AnnotDrawView.TouchListener drawListener = new AnnotDrawView.TouchListener() {
        @Override
        public void onAnnotTouch(MotionEvent event) {
            // Icons are refreshed once per finished stroke, on ACTION_UP, rather than on every
            // move event.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                updateUndoRedoIcons();
            }
        }
    };

    public ImageClipActivity.ClipListener clipListener = new ImageClipActivity.ClipListener() {
        @Override
        public void onConfirm(List<String> files) {
            // Only the first file is used, so the list must not be empty. That image is placed on
            // the page and also stored as a saved signature.
            String path = DocUtils.getTempImagePath(files.get(0));
            addSignatureImage(path);
            saveSignature(path);
        }

        @Override
        public void onImagesUpdated(List<String> files) {
        }
    };
}
