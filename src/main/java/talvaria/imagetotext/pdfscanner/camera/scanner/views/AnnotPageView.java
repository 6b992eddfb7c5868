/*
 * Shows one page image fitted into the view and handles touch in four states. Normal moves,
 * resizes, rotates, selects or deletes placed items; Xiguan reads the page pixel under the finger;
 * Pan and Xiangpi leave touches to drawView. setModel decodes the page, and fitPage sizes
 * pageFrame and a fresh stroke bitmap to the fitted page. resetPage folds strokes into pageBitmap,
 * while getEditedBitmap and getSignaturePath turn the on-screen state into output images. PageData
 * holds the watermark settings and the item models that item views carry as tags.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.scan.util.DocUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One page to annotate or sign. The page image is fitted into the view; the watermark layer
 * (imageView), the item layer (imageContainer, holding PintuImageItems) and the drawing layer
 * (drawView) lie exactly over it, so all of them share the page's on-screen coordinates.
 */
public class AnnotPageView extends FrameLayout {

    /**
     * Model of one page: the image file, the watermark settings (a null or empty text means no
     * watermark) and the items placed on it.
     */
    public static class PageData {
        public String imagePath;
        public float alpha;
        public float size;
        public int color;
        public String text;
        public List<TextItem> textItems = new ArrayList<>();
        public List<ImageItem> images = new ArrayList<>();

        public PageData(String imagePath) {
            this.imagePath = imagePath;
        }
    }

    /**
     * A text item with its colour and position. When it is an item view's tag, deleting that view
     * also removes it from textItems.
     */
    public static class TextItem {
        public String text;
        public int color;
        public Point pos;

        public TextItem(String text, int color, Point pos) {
            this.text = text;
            this.color = color;
            this.pos = pos;
        }
    }

    /**
     * An image item whose pos and size are in page-layer pixels. They are rewritten from the item
     * view's bounds whenever a Normal-state touch on it ends.
     */
    public static class ImageItem {
        public String path;
        public Point pos;
        public Size size;

        public ImageItem(String path, Point pos, Size size) {
            this.path = path;
            this.pos = pos;
            this.size = size;
        }
    }

    /**
     * Pan and Xiangpi enable drawing on drawView, Xiguan samples page colours, and Normal edits
     * items.
     */
    public enum PageState {Normal, Pan, Xiangpi, Xiguan}

    /**
     * onColorSelected gets each sampled pixel in Xiguan state. onPageTouched gets pageIndex after
     * a tap in Normal state, or after any lifted finger in Xiguan state.
     */
    public interface PageEventListener {
        void onColorSelected(int color);

        void onPageTouched(int page);
    }

    public PageData pageData;
    public PageState pageState = PageState.Normal;
    public PageEventListener pageListener;
    /**
     * The decoded page, which resetPage replaces with a merged copy. It is the source for colour
     * sampling and for every output.
     */
    public Bitmap pageBitmap;
    /**
     * Set once strokes are merged, so getEditedBitmap treats the page as changed even with no
     * watermark and no items.
     */
    public boolean strokesMerged;
    public FrameLayout pageFrame;
    public ImageView pageOverlay;
    public ImageView imageView;
    public FrameLayout imageContainer;
    public AnnotDrawView drawView;

    public PintuImageItem selectedItem;
    /**
     * Gesture state taken at ACTION_DOWN in page-layer coordinates. Each move is computed from
     * these values, not from the previous move.
     */
    public float touchDownX, touchDownY, startRotation, centerX, centerY;
    public int startLeft, startTop, startWidth, startHeight;

    public AnnotPageView(Context context) {
        super(context);
        initViews();
    }

    public AnnotPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {
        pageFrame = new FrameLayout(getContext());
        pageFrame.setBackgroundColor(Color.WHITE);
        // Stays 0x0 until fitPage knows both the bitmap and the view size. Centre gravity keeps
        // the fitted page centred in the view.
        addView(pageFrame, new LayoutParams(0, 0, Gravity.CENTER));
        pageOverlay = new ImageView(getContext());
        pageOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageContainer = new FrameLayout(getContext());
        drawView = new AnnotDrawView(getContext());
        // The layers are added in drawing order: page, watermark, items and strokes, so strokes
        // draw over the items.
        pageFrame.addView(pageOverlay, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pageFrame.addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pageFrame.addView(imageContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pageFrame.addView(drawView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setAnnotPageListner(PageEventListener listener) {
        this.pageListener = listener;
    }

    public void setAnnotDrawListner(AnnotDrawView.TouchListener listener) {
        drawView.setAnnotDrawListner(listener);
    }

    public void setModel(PageData data) {
        this.pageData = data;
        // If the file can't be decoded the bitmap is null, and fitPage then leaves the layers
        // unsized.
        pageBitmap = BitmapFactory.decodeFile(data.imagePath);
        pageOverlay.setImageBitmap(pageBitmap);
        fitPage();
    }

    public PageData getModel() {
        return pageData;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs fitPage after the current layout pass, so the new size of pageFrame is applied
        // outside onSizeChanged.
        post(new Runnable() {
            @Override
            public void run() {
                fitPage();
            }
        });
    }

    // Sizes the page layers to the page image fitted (centred) into this view.
    public final void fitPage() {
        if (pageBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The fit scale is the smaller ratio. For example, a 2000x1000 page in a 1000x1000 view
        // gives min(0.5, 1) = 0.5, so the layer is 1000x500.
        float scale = Math.min((float) getWidth() / pageBitmap.getWidth(), (float) getHeight() / pageBitmap.getHeight());
        LayoutParams params = (LayoutParams) pageFrame.getLayoutParams();
        params.width = Math.max(1, (int) (pageBitmap.getWidth() * scale));
        params.height = Math.max(1, (int) (pageBitmap.getHeight() * scale));
        pageFrame.setLayoutParams(params);
        // Each fit creates a new empty stroke bitmap of the layer size; the old bitmap's pixels
        // are not carried over.
        drawView.bitmap = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888);
        drawView.bitmapCanvas = new Canvas(drawView.bitmap);
    }

    public void setStyle(int color, float width, boolean pen) {
        drawView.setBrush(color, width, pen);
    }

    public void setPageState(PageState state) {
        this.pageState = state;
        // Only the two drawing states let drawView draw. Leaving Normal also deselects every item,
        // so no edit handles stay shown.
        drawView.setCanDraw(state == PageState.Pan || state == PageState.Xiangpi);
        if (state != PageState.Normal) {
            selectItem(null);
        }
    }

    public List<AnnotDrawView.StrokeItem> getPaths() {
        return drawView.strokes;
    }

    // The active strokes as drawn on screen, on a transparent bitmap of the page layer's size.
    public final Bitmap renderStrokes() {
        int w = Math.max(1, pageFrame.getWidth());
        int h = Math.max(1, pageFrame.getHeight());
        // Recreates the stroke bitmap when it no longer matches the layer, for example after a
        // layout change that fitPage has not yet handled.
        if (drawView.bitmap == null || drawView.bitmap.getWidth() != w || drawView.bitmap.getHeight() != h) {
            drawView.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawView.bitmapCanvas = new Canvas(drawView.bitmap);
        }
        // canDraw is set to true only for this draw call and then restored, so the caller's
        // drawing state is left as it was.
        boolean canDraw = drawView.canDraw;
        drawView.canDraw = true;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawView.draw(new Canvas(out));
        drawView.canDraw = canDraw;
        return out;
    }

    // Merges the current strokes into the page image, before the caller clears them.
    public void resetPage() {
        if (pageBitmap == null) {
            return;
        }
        // Only active strokes count. With none active the page stays as it is and strokesMerged is
        // not set.
        boolean hasStroke = false;
        for (AnnotDrawView.StrokeItem item : drawView.strokes) {
            hasStroke |= item.active;
        }
        if (!hasStroke) {
            return;
        }
        Bitmap merged = pageBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The strokes are at layer size and are stretched over the whole page. For example, a
        // 1000x500 layer over a 2000x1000 page is scaled by 2.
        new Canvas(merged).drawBitmap(renderStrokes(), null, new Rect(0, 0, merged.getWidth(), merged.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        pageBitmap = merged;
        pageOverlay.setImageBitmap(pageBitmap);
        strokesMerged = true;
    }

    // Saves the active strokes, cut to their bounds, as a transparent PNG and returns its path.
    public String getSignaturePath() {
        Bitmap strokes = renderStrokes();
        Rect bounds = null;
        for (AnnotDrawView.StrokeItem item : drawView.strokes) {
            if (!item.active) {
                continue;
            }
            // Each point is padded by the stroke width so thick lines are not cut off. For
            // example, width 8 at (50, 60) adds the rectangle (42, 52) to (58, 68).
            int margin = (int) item.width;
            for (Point p : item.points) {
                Rect r = new Rect(p.x - margin, p.y - margin, p.x + margin, p.y + margin);
                if (bounds == null) {
                    bounds = r;
                } else {
                    bounds.union(r);
                }
            }
        }
        // The bounds are clipped to the bitmap. With no active stroke, or with bounds wholly
        // outside, the whole layer-size bitmap is saved uncropped.
        if (bounds != null && bounds.intersect(0, 0, strokes.getWidth(), strokes.getHeight())) {
            strokes = Bitmap.createBitmap(strokes, bounds.left, bounds.top, bounds.width(), bounds.height());
        }
        String path = DocUtils.getTempImagePath("sign_" + DocUtils.generateTimestampId() + ".png");
        DocUtils.saveBitmapPng(strokes, path);
        return path;
    }

    // The page with merged strokes, watermark and items at the image's own size; null if unchanged.
    public Bitmap getEditedBitmap() {
        boolean hasWatermark = pageData != null && pageData.text != null && !pageData.text.equals("");
        // Returns null when there is nothing to add: no merged strokes, no watermark text and no
        // items.
        if (pageBitmap == null || (!strokesMerged && !hasWatermark && imageContainer.getChildCount() == 0)) {
            return null;
        }
        Bitmap out = pageBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        // The ratio of page pixels to layer pixels. For example, a 2000-wide page in a 1000-wide
        // layer gives 2, which scales both the watermark text size and every item rectangle from
        // screen to page.
        float scale = (float) out.getWidth() / Math.max(1, pageFrame.getWidth());
        if (hasWatermark) {
            canvas.drawBitmap(DocUtils.createWatermarkBitmap(out.getWidth(), out.getHeight(), pageData.text,
                    pageData.color, pageData.size * scale, pageData.alpha), 0, 0, new Paint());
        }
        // The first item's image offset is used as the inset for every item, so each bitmap is
        // drawn without the space around the item's image.
        float padding = imageContainer.getChildCount() > 0 ? ((PintuImageItem) imageContainer.getChildAt(0)).imageView.getLeft() : 0;
        for (int i = 0; i < imageContainer.getChildCount(); i++) {
            PintuImageItem item = (PintuImageItem) imageContainer.getChildAt(i);
            canvas.save();
            canvas.scale(scale, scale);
            // The rotation is given in layer coordinates around the item centre, and the earlier
            // canvas.scale maps the result to page pixels.
            canvas.rotate(item.getRotation(), item.getLeft() + item.getWidth() / 2.0f, item.getTop() + item.getHeight() / 2.0f);
            canvas.drawBitmap(item.bitmap, null, new RectF(item.getLeft() + padding, item.getTop() + padding,
                    item.getRight() - padding, item.getBottom() - padding), new Paint(Paint.FILTER_BITMAP_FLAG));
            canvas.restore();
        }
        return out;
    }

    // Puts one item in edit mode (null: none).
    public void selectItem(PintuImageItem item) {
        for (int i = 0; i < imageContainer.getChildCount(); i++) {
            PintuImageItem child = (PintuImageItem) imageContainer.getChildAt(i);
            child.setEditMode(child == item);
        }
        if (item != null) {
            // Bringing the item to the front makes it draw over the others and be hit first, since
            // the touch search starts from the last child.
            item.bringToFront();
        }
    }

    public final int pageIndex() {
        // The page number comes from the view's tag; it is 0 when there is no Integer tag.
        return getTag() instanceof Integer ? (Integer) getTag() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Drawing states leave the touch to the draw layer; the others are handled here.
        return pageState == PageState.Normal || pageState == PageState.Xiguan;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Removes the offset of the centred layer, so touches are in page-layer coordinates.
        float x = ev.getX() - pageFrame.getLeft();
        float y = ev.getY() - pageFrame.getTop();
        if (pageState == PageState.Xiguan) {
            if (pageBitmap != null && x >= 0 && y >= 0 && x < pageFrame.getWidth() && y < pageFrame.getHeight()) {
                // Maps layer pixels to bitmap pixels: x 250 in a 500-wide layer over a 2000-wide
                // page gives px 1000. The bounds check above keeps px and py inside the bitmap.
                int px = (int) (x * pageBitmap.getWidth() / pageFrame.getWidth());
                int py = (int) (y * pageBitmap.getHeight() / pageFrame.getHeight());
                if (pageListener != null) {
                    pageListener.onColorSelected(pageBitmap.getPixel(px, py));
                }
            }
            if (ev.getAction() == MotionEvent.ACTION_UP && pageListener != null) {
                pageListener.onPageTouched(pageIndex());
            }
            return true;
        }
        if (pageState != PageState.Normal) {
            // Drawing states get the default handling; these touches are not intercepted, so
            // drawView receives them.
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = x;
            touchDownY = y;
            selectedItem = null;
            // Searches from the topmost child down and stops at the first hit, so overlapping
            // items give the one drawn on top.
            for (int i = imageContainer.getChildCount() - 1; i >= 0 && selectedItem == null; i--) {
                PintuImageItem item = (PintuImageItem) imageContainer.getChildAt(i);
                Point center = new Point(item.getLeft() + item.getWidth() / 2, item.getTop() + item.getHeight() / 2);
                // The touch turned back by the item's rotation, to test against its plain bounds.
                Point local = DocUtils.rotatePoint(center, new Point((int) x, (int) y), -item.getRotation());
                if (local.x < item.getLeft() || local.x > item.getRight() || local.y < item.getTop() || local.y > item.getBottom()) {
                    continue;
                }
                selectedItem = item;
                item.editIconState = 0;
                // Handles are checked only on an item already in edit mode. The top-left corner
                // sets state 2, which deletes on release; the bottom-right corner sets state 1,
                // which rotates and scales while moving.
                if (item.getEditMode()) {
                    int handle = item.zoomEditIcon.getWidth();
                    if (local.x <= item.getLeft() + handle && local.y <= item.getTop() + handle) {
                        item.editIconState = 2;
                    } else if (local.x >= item.getRight() - handle && local.y >= item.getBottom() - handle) {
                        item.editIconState = 1;
                    }
                }
            }
            if (selectedItem != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
                startLeft = selectedItem.getLeft();
                startTop = selectedItem.getTop();
                startWidth = selectedItem.getWidth();
                startHeight = selectedItem.getHeight();
                startRotation = selectedItem.getRotation();
                centerX = startLeft + startWidth / 2.0f;
                centerY = startTop + startHeight / 2.0f;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && selectedItem != null && selectedItem.getEditMode()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) selectedItem.getLayoutParams();
            if (selectedItem.editIconState == 0) {
                // Moves by the total offset since the touch went down, added to the start
                // position.
                params.leftMargin = startLeft + (int) (x - touchDownX);
                params.topMargin = startTop + (int) (y - touchDownY);
            } else if (selectedItem.editIconState == 1) {
                // Rotates and scales around the item's centre, following the handle.
                selectedItem.setRotation(startRotation + DocUtils.calcAngle(centerX, centerY, touchDownX, touchDownY)
                        - DocUtils.calcAngle(centerX, centerY, x, y));
                // The scale is the finger's distance from the centre now divided by its distance
                // at touch-down; 150 against 100 turns a 200x100 item into 300x150. The divisor is
                // at least 1 so it is never zero.
                float scale = DocUtils.distance((int) centerX, (int) centerY, (int) x, (int) y)
                        / Math.max(1.0f, DocUtils.distance((int) centerX, (int) centerY, (int) touchDownX, (int) touchDownY));
                // Each side stays at least twice the handle width, and the margins are recomputed
                // so the centre does not move.
                params.width = Math.max(selectedItem.zoomEditIcon.getWidth() * 2, (int) (startWidth * scale));
                params.height = Math.max(selectedItem.zoomEditIcon.getWidth() * 2, (int) (startHeight * scale));
                params.leftMargin = (int) (centerX - params.width / 2.0f);
                params.topMargin = (int) (centerY - params.height / 2.0f);
            }
            selectedItem.setLayoutParams(params);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // A release within 10 px of the down point on both axes counts as a tap.
            boolean tap = Math.abs(x - touchDownX) < 10 && Math.abs(y - touchDownY) < 10;
            if (tap && selectedItem != null && selectedItem.getEditMode() && selectedItem.editIconState == 2) {
                imageContainer.removeView(selectedItem);
                if (pageData != null) {
                    // The tag is removed from both lists; only the list that holds it changes.
                    pageData.images.remove(selectedItem.getTag());
                    pageData.textItems.remove(selectedItem.getTag());
                }
            } else if (tap) {
                // A tap anywhere else selects the hit item, or deselects all items when nothing
                // was hit.
                selectItem(selectedItem);
            }
            if (selectedItem != null && selectedItem.getTag() instanceof ImageItem) {
                ImageItem model = (ImageItem) selectedItem.getTag();
                // The image model takes the view's final bounds after any move or resize.
                model.pos = new Point(selectedItem.getLeft(), selectedItem.getTop());
                model.size = new Size(selectedItem.getWidth(), selectedItem.getHeight());
            }
            if (tap && pageListener != null) {
                pageListener.onPageTouched(pageIndex());
            }
            selectedItem = null;
        }
        return true;
    }
}
