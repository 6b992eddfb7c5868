/*
 * Runs a full-screen pager of scanned images where the user can draw strokes, add a text
 * watermark, place text labels and pick colours before exporting the set. onCreate reads a JSON
 * image list into pageList, and PageAdapter builds one AnnotPageView per entry. Every toolbar
 * action goes through onClick, which acts on whatever page currentPageView returns for the pager.
 * The flags isAnnotMode, isPanMode and isPickerOn together decide each page's PageState.
 * setPanMode, toggleAnnotMode and togglePicker keep the toolbar icons and visibility in step with
 * those flags, so they must be changed through these methods and not set directly.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.camera.scan.AppPathUtils;

import app.doclist.actions.AnnotDoneHandler;
import app.doclist.actions.AnnotModelRunnable;
import app.doclist.actions.AnnotSeekListener;
import app.doclist.actions.ImageAnnotSaveThread;

import static markup.html.core.TextUtilsKt.currentPageView;
import static markup.html.core.TextUtilsKt.scaleAndOffset;

import app.ui.colorpicker.ColorPickerDialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInk;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.AnnotDrawView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.AnnotPageView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.NormalViewPager;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.PintuImageItem;

import com.momohe.acfun.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is held in public fields shared with the listeners, the dialogs and the save thread
 * given this activity, so those fields form part of the contract with them.
 */
public class ImageAnnotActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_INDEX = 0;
    public DialogInk inkDialog;
    public DialogInk textDialog;
    public boolean isAnnotMode;
    public boolean isExporting;
    public boolean isPanMode;
    public boolean isPickerOn;
    /**
     * Temp image path for "camera_file". onCreate compares it with openListPath to decide whether
     * image names resolve to temp paths or JSON image paths.
     */
    public String cameraDir;
    /**
     * Starts at -1, which as an ARGB int is opaque white, until a swatch, the colour picker or the
     * page eyedropper supplies a colour.
     */
    public int currentColor;
    public List<AnnotPageView.PageData> pageList;
    public NormalViewPager viewPager;
    public JSONObject imageListJson;
    public String openListPath;
    public SeekBar strokeSeekBar;
    /**
     * Tinted copies of the undo and redo icons, built once in onCreate. They stay null until then,
     * so updateUndoRedoIcons must not run before onCreate.
     */
    public Bitmap redoBitmap;
    public Bitmap undoBitmap;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public AnnotPageView.PageEventListener pageEventListener;
    public AnnotDrawView.TouchListener drawTouchListener;

    /**
     * Creates the three listeners here so every page built by PageAdapter shares the same
     * instances. Pan mode starts true, so entering annotation mode first selects PageState.Pan.
     */
    public ImageAnnotActivity() {
        super();
        this.cameraDir = null;
        this.currentColor = -1;
        this.pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(final int arg0) {
            }
            
            @Override
            public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
            }
            
            // Shows a one-based counter: selecting index 2 in a five-page list gives "3/5".
            @Override
            public void onPageSelected(final int index) {
                ((TextView)ImageAnnotActivity.this.findViewById(R.id.y8)).setText(String.valueOf(index + 1) + "/" + ImageAnnotActivity.this.pageList.size());
            }
        };
        this.pageEventListener = new AnnotPageView.PageEventListener() {
            @Override
            public void onColorSelected(final int color) {
                ImageAnnotActivity.this.applyColor(color);
            }
            
            // A touch on the page while the picker is on ends eyedropper mode, so the picker works
            // once per activation.
            @Override
            public void onPageTouched(final int page) {
                if (ImageAnnotActivity.this.isPickerOn) {
                    ImageAnnotActivity.this.togglePicker();
                }
            }
        };
        this.drawTouchListener = new AnnotDrawView.TouchListener() {
            @Override
            public void onAnnotTouch(final MotionEvent event) {
                // Action 1 is MotionEvent.ACTION_UP. The icons refresh when a stroke is finished,
                // not on every move event.
                if (event.getAction() == 1) {
                    ImageAnnotActivity.this.updateUndoRedoIcons();
                }
            }
        };
        this.isPanMode = true;
    }
    
    /**
     * Updates the swatch preview, then restyles only the current page with the new colour and the
     * width from the seek bar.
     */
    public final void applyColor(final int color) {
        this.findViewById(R.id.om).setBackgroundColor(color);
        this.currentColor = color;
        final AnnotPageView page = (AnnotPageView)currentPageView(this.viewPager);
        page.setStyle(this.currentColor, this.computeStrokeWidth(), this.isPanMode);
    }
    
    /**
     * Passes a 60dp maximum and a 1dp minimum with the seek bar fraction to scaleAndOffset.
     * Progress is kept in 1..100, so the fraction runs from 0.01 to 1.0, and the default progress
     * of 10 gives 0.1.
     */
    public final float computeStrokeWidth() {
        final float dot = AppPathUtils.dpToPx(this, 1.0f);
        return scaleAndOffset(AppPathUtils.dpToPx(this, 60.0f), dot, this.strokeSeekBar.getProgress() / 100.0f, dot);
    }
    
    /**
     * Switches between the two drawing tools. The style is pushed before the page state so the
     * page has current colour and width when the state changes.
     */
    public final void setPanMode(final boolean enabled) {
        this.isPanMode = enabled;
        final AnnotPageView view = (AnnotPageView)currentPageView(this.viewPager);
        view.setStyle(this.currentColor, this.computeStrokeWidth(), this.isPanMode);
        if (this.isPanMode) {
            this.findViewById(R.id.fn).setBackgroundResource(R.drawable.d2);
            this.findViewById(R.id.hd).setBackgroundResource(R.drawable.d5);
            ((Button)this.findViewById(R.id.fn)).setTextColor(-1);
            ((Button)this.findViewById(R.id.hd)).setTextColor(-11974327);
            // Visibility 0 is View.VISIBLE and 8 is View.GONE, so the je group only takes layout
            // space in Pan mode.
            this.findViewById(R.id.je).setVisibility(0);
            view.setPageState(AnnotPageView.PageState.Pan);
        }
        else {
            this.findViewById(R.id.hd).setBackgroundResource(R.drawable.d2);
            this.findViewById(R.id.fn).setBackgroundResource(R.drawable.d5);
            ((Button)this.findViewById(R.id.hd)).setTextColor(-1);
            ((Button)this.findViewById(R.id.fn)).setTextColor(-11974327);
            this.findViewById(R.id.je).setVisibility(8);
            view.setPageState(AnnotPageView.PageState.Xiangpi);
        }
    }
    
    /**
     * Flips annotation mode and reshapes the toolbar to match.
     */
    public final void toggleAnnotMode() {
        this.isAnnotMode = !this.isAnnotMode;
        final AnnotPageView page = (AnnotPageView)currentPageView(this.viewPager);
        if (this.isAnnotMode) {
            final Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.jb);
            ((ImageView)this.findViewById(R.id.o7)).setImageBitmap(DocUtils.replaceColor(icon, 0, -12748801));
            ((TextView)this.findViewById(R.id.a2c)).setTextColor(-12748801);
            this.findViewById(R.id.jf).setVisibility(0);
            ((TextView)this.findViewById(R.id.yj)).setText(R.string.af);
            ((ImageView)this.findViewById(R.id.d8)).setImageResource(R.drawable.mu);
            // Visibility 4 is View.INVISIBLE, so bn keeps its layout space and the toolbar does
            // not shift.
            this.findViewById(R.id.bn).setVisibility(4);
            this.findViewById(R.id.er).setVisibility(0);
            this.findViewById(R.id.es).setVisibility(0);
            // Reapplies the remembered tool so the page gets the Pan or Xiangpi state and current
            // style, rather than staying in Normal.
            this.setPanMode(this.isPanMode);
        }
        else {
            ((ImageView)this.findViewById(R.id.o7)).setImageResource(R.drawable.jb);
            ((TextView)this.findViewById(R.id.a2c)).setTextColor(-10790053);
            this.findViewById(R.id.jf).setVisibility(8);
            ((TextView)this.findViewById(R.id.yj)).setText(R.string.f0);
            ((ImageView)this.findViewById(R.id.d8)).setImageResource(R.drawable.mo);
            this.findViewById(R.id.bn).setVisibility(0);
            this.findViewById(R.id.er).setVisibility(8);
            this.findViewById(R.id.es).setVisibility(8);
            // Leaving annotation mode returns the page to Normal and clears its draw view's
            // strokes, discarding any that were not applied earlier.
            page.setPageState(AnnotPageView.PageState.Normal);
            page.drawView.clearStrokes();
        }
        // Runs in both branches so the undo and redo buttons match the current page's stroke list.
        this.updateUndoRedoIcons();
    }
    
    /**
     * Entering picker mode puts the page into the Xiguan state and shows a tinted icon. Leaving
     * restores the drawing tool state only when annotation mode is still on.
     */
    public final void togglePicker() {
        this.isPickerOn = !this.isPickerOn;
        final AnnotPageView page = (AnnotPageView)currentPageView(this.viewPager);
        if (this.isPickerOn) {
            ((ImageView)this.findViewById(R.id.op)).setImageBitmap(DocUtils.replaceColor(BitmapFactory.decodeResource(this.getResources(), R.drawable.je), 0, -12748801));
            page.setPageState(AnnotPageView.PageState.Xiguan);
        }
        else {
            ((ImageView)this.findViewById(R.id.op)).setImageResource(R.drawable.je);
            if (this.isAnnotMode) {
                this.setPanMode(this.isPanMode);
            }
        }
    }
    
    /**
     * A stroke with active set can be undone, and an inactive one can be redone. For example, two
     * active strokes and one inactive stroke light up both buttons, while an empty list shows both
     * plain icons.
     */
    public final void updateUndoRedoIcons() {
        boolean canUndo = false;
        boolean canRedo = false;
        final AnnotPageView page = (AnnotPageView)currentPageView(this.viewPager);
        for (final AnnotDrawView.StrokeItem item : page.getPaths()) {
            if (item.active) {
                canUndo = true;
            }
            else {
                canRedo = true;
            }
        }
        if (canUndo) {
            ((ImageView)this.findViewById(R.id.er)).setImageBitmap(this.undoBitmap);
        }
        else {
            ((ImageView)this.findViewById(R.id.er)).setImageResource(R.drawable.i7);
        }
        if (canRedo) {
            ((ImageView)this.findViewById(R.id.es)).setImageBitmap(this.redoBitmap);
        }
        else {
            ((ImageView)this.findViewById(R.id.es)).setImageResource(R.drawable.i8);
        }
    }
    
    /**
     * Reads the colour from the ColorDrawable background of the swatch layout's first child, so
     * each swatch must hold a child with a plain colour background.
     */
    public final void pickColorFromView(final int id) {
        final int color = ((ColorDrawable)((LinearLayout)this.findViewById(id)).getChildAt(0).getBackground()).getColor();
        this.applyColor(color);
    }
    
    /**
     * Back first leaves annotation mode, turning the picker off beforehand so togglePicker still
     * sees isAnnotMode true and restores the tool state. Only outside annotation mode does it
     * close the activity.
     */
    @Override
    public void onBackPressed() {
        if (this.isAnnotMode) {
            if (this.isPickerOn) {
                this.togglePicker();
            }
            this.toggleAnnotMode();
        }
        else {
            super.onBackPressed();
        }
    }
    
    /**
     * Uses independent if checks rather than else-if, so every check runs on each click. The
     * picker check below also depends on state, not just on the view id.
     */
    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.d8) {
            this.onBackPressed();
        }
        if (v.getId() == R.id.dg) {
            final AnnotPageView page = (AnnotPageView)currentPageView(this.viewPager);
            // In annotation mode this button resets the page and then leaves the mode, instead of
            // exporting.
            if (this.isAnnotMode) {
                page.resetPage();
                this.toggleAnnotMode();
            }
            else if (!this.isExporting) {
                this.isExporting = true;
                this.contextHelper.show();
                final AnnotDoneHandler doneHandler = new AnnotDoneHandler(this);
                new ImageAnnotSaveThread(this, doneHandler).start();
            }
        }
        if (v.getId() == R.id.er) {
            ((AnnotPageView)currentPageView(this.viewPager)).drawView.undo();
            this.updateUndoRedoIcons();
        }
        if (v.getId() == R.id.es) {
            ((AnnotPageView)currentPageView(this.viewPager)).drawView.redo();
            this.updateUndoRedoIcons();
        }
        if (v.getId() == R.id.h2) {
            this.toggleAnnotMode();
        }
        if (v.getId() == R.id.d0) {
            this.inkDialog.show();
        }
        v.getId();
        if (v.getId() == R.id.d2) {
            this.textDialog.show();
        }
        // Opens the colour picker seeded with the current colour and with alpha enabled. The
        // chosen colour comes back through AnnotSeekListener.
        if (v.getId() == R.id.ol) {
            final AnnotPageView.PageData pageData = this.pageList.get(this.viewPager.getCurrentItem());
            final ColorPickerDialog.ColorPickerBuilder colorPickerBuilder = new ColorPickerDialog.ColorPickerBuilder(this);
            colorPickerBuilder.initialColor = this.currentColor;
            colorPickerBuilder.alphaEnabled = true;
            colorPickerBuilder.okText = this.getString(R.string.bm);
            colorPickerBuilder.cancelText = this.getString(R.string.bk);
            colorPickerBuilder.showIndicator = true;
            colorPickerBuilder.showHex = true;
            colorPickerBuilder.build().show(new AnnotSeekListener(this));
        }
        // while the picker is active, any click turns it off
        if (v.getId() == R.id.op || this.isPickerOn) {
            this.togglePicker();
        }
        if (v.getId() == R.id.oa) {
            this.pickColorFromView(v.getId());
        }
        if (v.getId() == R.id.ob) {
            this.pickColorFromView(v.getId());
        }
        if (v.getId() == R.id.oc) {
            this.pickColorFromView(v.getId());
        }
        if (v.getId() == R.id.od) {
            this.pickColorFromView(v.getId());
        }
        if (v.getId() == R.id.oe) {
            this.pickColorFromView(v.getId());
        }
        if (v.getId() == R.id.of) {
            this.pickColorFromView(v.getId());
        }
        if (v.getId() == R.id.og) {
            this.pickColorFromView(v.getId());
        }
        // fn selects the Pan tool and hd selects the Xiangpi tool.
        if (v.getId() == R.id.fn) {
            this.setPanMode(true);
        }
        if (v.getId() == R.id.hd) {
            this.setPanMode(false);
        }
    }
    
    /**
     * Builds the page list from the JSON file at open_list_path, starting at image_list_current,
     * or at 0 when that is absent. It then wires the pager, the stroke seek bar, both DialogInk
     * instances and the click listeners.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.af);
        this.undoBitmap = DocUtils.replaceColor(BitmapFactory.decodeResource(this.getResources(), R.drawable.i7), 0, -12748801);
        this.redoBitmap = DocUtils.replaceColor(BitmapFactory.decodeResource(this.getResources(), R.drawable.i8), 0, -12748801);
        int index = 0;
        this.cameraDir = DocUtils.getTempImagePath("camera_file");
        this.openListPath = (String)MainActivity.getParams(this).get("open_list_path");
        if (MainActivity.getParams(this).get("image_list_current") != null) {
            index = (int)MainActivity.getParams(this).get("image_list_current");
        }
        this.pageList = new ArrayList<AnnotPageView.PageData>();
        final String jsonStr = DocUtils.readFileToString(this.openListPath);
        try {
            this.imageListJson = new JSONObject(jsonStr);
            final JSONArray images = this.imageListJson.getJSONArray("img");
            // Each entry of the "img" array becomes one PageData in list order. If parsing fails
            // partway, entries added before the failure stay and the pager shows only those.
            for (int i = 0; i < images.length(); ++i) {
                final String iname = images.getString(i);
                String imgPath;
                if (this.openListPath.equals(this.cameraDir)) {
                    imgPath = DocUtils.getTempImagePath(iname);
                }
                else {
                    imgPath = DocUtils.getJsonImagePath(iname);
                }
                // prefer the edited copy of the image when one exists
                final File fp = new File(imgPath + "_edit");
                // Picks the "_edit" copy when it exists, so a page previously edited opens in its
                // edited form rather than the original.
                if (fp.exists()) {
                    imgPath = imgPath + "_edit";
                }
                final AnnotPageView.PageData pageData = new AnnotPageView.PageData(imgPath);
                this.pageList.add(pageData);
            }
        }
        catch (JSONException e2) {
            e2.printStackTrace();
        }
        final ImageButton backBtn = (ImageButton)this.findViewById(R.id.d8);
        final ImageButton undoBtn = (ImageButton)this.findViewById(R.id.er);
        final ImageButton redoBtn = (ImageButton)this.findViewById(R.id.es);
        final TextView titleTxt = (TextView)this.findViewById(R.id.yj);
        (this.viewPager = (NormalViewPager)this.findViewById(R.id.a2v)).setAdapter(new PageAdapter());
        // An offscreen limit equal to the page count keeps every page view alive, so drawings and
        // text items on other pages survive swiping.
        this.viewPager.setOffscreenPageLimit(this.pageList.size());
        this.viewPager.addOnPageChangeListener(this.pageChangeListener);
        this.viewPager.setCurrentItem(index);
        // Returning true consumes the touch in annotation mode, which stops the pager from swiping
        // while the user draws on a page.
        this.viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return ImageAnnotActivity.this.isAnnotMode;
            }
        });
        // Called directly because setCurrentItem does not report a selection when the index is
        // already current, such as 0, and the counter would stay blank.
        this.pageChangeListener.onPageSelected(index);
        (this.strokeSeekBar = (SeekBar)this.findViewById(R.id.vv)).setMax(100);
        this.strokeSeekBar.setMin(1);
        this.strokeSeekBar.setProgress(10);
        ((TextView)this.findViewById(R.id.yb)).setText("10");
        this.strokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                ((TextView)ImageAnnotActivity.this.findViewById(R.id.yb)).setText("" + progress);
                final AnnotPageView page = (AnnotPageView)currentPageView(ImageAnnotActivity.this.viewPager);
                page.setStyle(ImageAnnotActivity.this.currentColor, ImageAnnotActivity.this.computeStrokeWidth(), ImageAnnotActivity.this.isPanMode);
            }
            
            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }
            
            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
            }
        });
        (this.inkDialog = new DialogInk(this)).listener = new DialogInk.DialogInkListener() {
            @Override
            public void onInkConfirmed(final String text, final int color, final float size, final float al) {
                final AnnotPageView pageView = (AnnotPageView)currentPageView(ImageAnnotActivity.this.viewPager);
                pageView.pageData.alpha = al;
                pageView.pageData.size = size;
                pageView.pageData.color = color;
                pageView.pageData.text = text;
                pageView.imageView.setImageBitmap(null);
                if (pageView.pageData.text != null && !pageView.pageData.text.equals("")) {
                    final int w = pageView.imageView.getWidth();
                    final int h = pageView.imageView.getHeight();
                    final Bitmap bitmap = DocUtils.createWatermarkBitmap(w, h, pageView.pageData.text, pageView.pageData.color, pageView.pageData.size, pageView.pageData.alpha);
                    pageView.imageView.setImageBitmap(bitmap);
                }
            }
        };
        (this.textDialog = new DialogInk(this)).defaultSize = 30;
        this.textDialog.defaultAlpha = 100;
        this.textDialog.clearAfterConfirm = true;
        this.textDialog.hint = this.getString(R.string.ev);
        this.textDialog.listener = new DialogInk.DialogInkListener() {
            @Override
            public void onInkConfirmed(final String text, final int color, final float size, final float al) {
                final AnnotPageView pageView = (AnnotPageView)currentPageView(ImageAnnotActivity.this.viewPager);
                final Bitmap bitmap = DocUtils.createTextBitmap(text, color, size, al);
                final int width = bitmap.getWidth();
                final int height = bitmap.getHeight();
                // center the new text item on the page
                final int left = pageView.imageContainer.getWidth() / 2 - width / 2;
                final int top = pageView.imageContainer.getHeight() / 2 - height / 2;
                final int padding = AppPathUtils.dpToPx(pageView.getContext(), 12.0f);
                final int doublePadding = padding * 2;
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bitmap.getWidth() + doublePadding, bitmap.getHeight() + doublePadding);
                params.leftMargin = left;
                params.topMargin = top;
                final PintuImageItem item = new PintuImageItem(pageView.getContext());
                item.setImageBitmap(bitmap);
                item.setLayoutParams(params);
                final Point point = new Point(params.leftMargin, params.topMargin);
                // The TextItem records text, colour and top-left margin in pageData. The view's
                // tag links the on-screen item back to that model entry.
                final AnnotPageView.TextItem textItem = new AnnotPageView.TextItem(text, color, point);
                new Size(params.width, params.height);
                pageView.pageData.textItems.add(textItem);
                item.setTag(textItem);
                pageView.imageContainer.addView(item);
                pageView.selectItem(item);
            }
        };
        // Every toolbar view shares this activity as its click listener, so each new control needs
        // a matching branch in onClick.
        this.findViewById(R.id.d8).setOnClickListener(this);
        this.findViewById(R.id.dg).setOnClickListener(this);
        this.findViewById(R.id.er).setOnClickListener(this);
        this.findViewById(R.id.es).setOnClickListener(this);
        this.findViewById(R.id.h2).setOnClickListener(this);
        this.findViewById(R.id.d0).setOnClickListener(this);
        this.findViewById(R.id.cz).setOnClickListener(this);
        this.findViewById(R.id.d2).setOnClickListener(this);
        this.findViewById(R.id.ol).setOnClickListener(this);
        this.findViewById(R.id.op).setOnClickListener(this);
        this.findViewById(R.id.oa).setOnClickListener(this);
        this.findViewById(R.id.ob).setOnClickListener(this);
        this.findViewById(R.id.oc).setOnClickListener(this);
        this.findViewById(R.id.od).setOnClickListener(this);
        this.findViewById(R.id.oe).setOnClickListener(this);
        this.findViewById(R.id.of).setOnClickListener(this);
        this.findViewById(R.id.og).setOnClickListener(this);
        this.findViewById(R.id.fn).setOnClickListener(this);
        this.findViewById(R.id.hd).setOnClickListener(this);
    }
    
    /**
     * Supplies one AnnotPageView per PageData, each filling the pager.
     */
    public class PageAdapter extends PagerAdapter {
        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // With the offscreen limit equal to the page count, pages are normally kept rather
            // than destroyed here.
            container.removeView((View)object);
        }
        
        @Override
        public int getCount() {
            return ImageAnnotActivity.this.pageList.size();
        }
        
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final AnnotPageView.PageData pageData = ImageAnnotActivity.this.pageList.get(position);
            final AnnotPageView page = new AnnotPageView(container.getContext());
            // The position tag plus the shared listeners let the activity treat every page the
            // same way.
            page.setTag(position);
            page.setAnnotPageListner(ImageAnnotActivity.this.pageEventListener);
            page.setAnnotDrawListner(ImageAnnotActivity.this.drawTouchListener);
            container.addView(page, -1, -1);
            // Binds the PageData in a posted runnable, so it runs on a later pass of the UI
            // thread's message queue after the page has been added to the container.
            page.post(new AnnotModelRunnable(this, page, pageData));
            return page;
        }
        
        @Override
        public float getPageWidth(final int position) {
            return 1.0f;
        }
        
        @Override
        public boolean isViewFromObject(final View arg0, final Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            return arg0 == arg1;
        }
    }
}
