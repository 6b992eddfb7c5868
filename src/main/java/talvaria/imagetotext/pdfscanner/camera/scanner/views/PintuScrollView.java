/*
 * Lays out image files as white pages inside a vertical scroll view, lets the user move, rotate,
 * resize and delete the images by touch, and renders any page to a bitmap. setImages or setModel
 * post rebuildPages, which fills pageContainer with one FrameLayout per page, places one
 * PintuImageItem per path in a rows-by-columns grid, then refreshes the watermark overlays and the
 * page indicator. An item being edited is lifted off its page into itemContainer, which is as tall
 * as all pages, and arrangeItems drops free items back onto the page under their center. Touches
 * pick an item on ACTION_DOWN, drag, rotate or scale it on ACTION_MOVE, and treat a short tap on
 * ACTION_UP as select, deselect or delete. renderPage reads the positions and rotations of one
 * page's item views to draw that page at output resolution.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import app.scan.util.DocUtils;

import app.camera.scan.AppPathUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.momohe.acfun.R;

import java.util.ArrayList;
import java.util.List;

public class PintuScrollView extends ScrollView {
    /**
     * pageContainer holds one FrameLayout per page, tagged with its page index. watermarkContainer
     * holds one ImageView per page, sized and spaced like the pages. itemContainer holds the items
     * lifted out for editing and is given the summed height of all pages.
     */
    public LinearLayout watermarkContainer, pageContainer;
    public FrameLayout itemContainer;
    /**
     * Height of a page in pixels at the current view width, set by rebuildPages. In fit-to-width
     * mode (model.pageHeight == 0) each page uses its image's height instead.
     */
    public float pageHeightPx;
    /**
     * Source paths, one item per path. Items built from a path carry it as their tag; renderPage
     * re-decodes from that tag, and the delete tap removes it from this list.
     */
    public List<String> imagePaths;
    public PageLayoutModel model;
    public PageChangeListener pageListener = null;
    public int pageMargin = 0;//页面上下间距

    /**
     * Finger position in view coordinates at ACTION_DOWN. ACTION_UP compares against it to detect
     * a tap, and ACTION_MOVE offsets the dragged item by the difference.
     */
    public float touchDownX, touchDownY;

    //handle item
    public PintuImageItem selectedItem = null;
    /**
     * True while an edit-mode item is being dragged, rotated or scaled. While it is set, both
     * touch methods consume events, so the ScrollView does not scroll.
     */
    public boolean isDraggingItem;
    /**
     * Item size and position captured at ACTION_DOWN, relative to the item's parent. Moves and
     * resizes are computed from these start values rather than added up step by step.
     */
    public int draggedItemWidth, draggedItemHeight, itemStartLeft, itemStartTop;
    /**
     * Fixed center, start angle and last scale of a rotate/scale gesture. itemScale is the ratio
     * to draggedItemWidth/Height and is read only as a floor for small items.
     */
    public float rotationCenterX, rotationCenterY, initialRotation, itemScale;

    //watermark
    public String watermarkText;
    /**
     * Passed to DocUtils.createWatermarkBitmap. A null or empty watermarkText turns the watermark
     * off in both the view and renderPage.
     */
    public int watermarkColor;
    public float watermarkTextSize, watermarkSpacing;


    /**
     * Reports the 1-based page whose top the scroll position has passed. Each page with a positive
     * top is checked in order, and the last one with scrollY (i1) at or past its top wins; a
     * scrollY above the first page's top leaves index 0. Example: pages at tops 16, 1560 and 3104
     * with scrollY 2000 give onPageChanged(2, 3).
     */
    public OnScrollChangeListener scrollChangeListener = new OnScrollChangeListener() {
        @Override
        public void onScrollChange(View view, int i, int i1, int i2, int i3) {
            int totalPage = pageContainer.getChildCount();
            if (imagePaths == null || imagePaths.size() == 0 || model == null) return;
            if (totalPage == 0) return;
            int pageIndex = 0;
            for (int idx = 0; idx < pageContainer.getChildCount(); idx++) {
                View frm = pageContainer.getChildAt(idx);
                if (frm.getTop() > 0) {
                    if (i1 >= frm.getTop()) pageIndex = idx;
                }
            }
            if (pageListener != null) pageListener.onPageChanged(pageIndex + 1, totalPage);
        }
    };

    /**
     * All items are collected into a list before any is moved, because moving a view while looping
     * over its parent's children would shift the indices. The exception item also passes through
     * the first loop. So if it sits in itemContainer, it is dropped onto a page there and then
     * lifted back out below.
     */
    public final void arrangeItems(PintuImageItem exception) {
        // Move free items onto the page under their center; the given item goes into edit mode
        ArrayList<PintuImageItem> items = new ArrayList<>();
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View item = itemContainer.getChildAt(i);
            if (item.getClass() == PintuImageItem.class) items.add((PintuImageItem) item);
        }
        for (int i = 0; i < pageContainer.getChildCount(); i++) {
            FrameLayout page = (FrameLayout) pageContainer.getChildAt(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                View child = page.getChildAt(j);
                if (child.getClass() == PintuImageItem.class) items.add((PintuImageItem) child);
            }
        }
        for (PintuImageItem item : items) {
            if (item.getClass() == PintuImageItem.class) {
                item.getEditMode();
                if (item.getParent() == itemContainer) {// from item container
                    int itemTop = item.getTop();
                    // Vertical center in itemContainer, compared directly with the page tops and
                    // bottoms. An item whose center falls between pages or below the last one
                    // stays in itemContainer.
                    int itemY = itemTop + item.getHeight() / 2;
                    for (int idx = 0; idx < pageContainer.getChildCount(); idx++) {
                        FrameLayout page = (FrameLayout) pageContainer.getChildAt(idx);
                        if (itemY >= page.getTop() && itemY <= page.getBottom()) {
                            //move item view
                            ((FrameLayout) item.getParent()).removeView(item);
                            page.addView(item);
                            //set margin top
                            FrameLayout.LayoutParams margin = (FrameLayout.LayoutParams) item.getLayoutParams();
                            // Converts the top from itemContainer to page-relative form; for
                            // example, top 1700 on a page starting at 1560 becomes 140. leftMargin
                            // is left unchanged.
                            margin.topMargin = itemTop - page.getTop();
                            item.setLayoutParams(margin);
                            break;
                        }
                    }
                }
                // Every collected item leaves edit mode, whether or not it was moved.
                item.setEditMode(false);
            }
        }
        if (exception != null) {
            if (exception.getParent() != itemContainer) {//from page
                int itemTop = exception.getTop();
                // Page-relative top plus the page's own top gives the top in itemContainer, the
                // inverse of the conversion above.
                int newTop = itemTop + ((FrameLayout) exception.getParent()).getTop();
                ((FrameLayout) exception.getParent()).removeView(exception);
                itemContainer.addView(exception);
                FrameLayout.LayoutParams margin = (FrameLayout.LayoutParams) exception.getLayoutParams();
                margin.topMargin = newTop;
                exception.setLayoutParams(margin);
            }
            // bringToFront puts the edited item above the other children of itemContainer, so it
            // is drawn on top.
            exception.setEditMode(true);
            exception.bringToFront();
        }
    }


    public interface PageChangeListener {
        void onPageChanged(int index, int total);
    }

    public PintuScrollView(Context context) {
        super(context);
        initViews();
    }

    public PintuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {
        // Inflates the container layout into this ScrollView, and the three containers are then
        // looked up in it. The default model is one image per page, with an outer margin of 10%
        // and a gap of 5% of the view width.
        inflate(getContext(), R.layout.ef, this);
        itemContainer = findViewById(R.id.n2);
        pageContainer = findViewById(R.id.sq);
        watermarkContainer = findViewById(R.id.oo);
        model = new PageLayoutModel(.1f, .05f, 1, 1);
        pageMargin = AppPathUtils.dpToPx(getContext(), 6.0F);
        // The listener keeps the page indicator current on every scroll.
        this.setOnScrollChangeListener(scrollChangeListener);
    }

    /**
     * Describes page geometry. rows*columns images go on each page. Margins are fractions of the
     * view width. pageWidth/pageHeight is a size ratio (210:297 by default): rebuildPages scales
     * it to the view width, and renderPage multiplies it by 5.9 to get output pixels. pageHeight 0
     * makes each page as tall as its image at view width. A nonzero orientation is an item width
     * in pageWidth units and turns on rounded corners in renderPage; orientation 0 with more rows
     * than columns turns images by -90 degrees. itemsLocked is copied to each built item, and
     * locked items ignore touches.
     */
    public static class PageLayoutModel {
        public int rows;
        public int columns;
        public int orientation;
        public float marginXRatio;
        public float marginYRatio;
        public int pageWidth;
        public int pageHeight;
        public boolean itemsLocked;

        public PageLayoutModel(float marginXRatio, float marginYRatio, int rows, int columns) {
            this.marginXRatio = marginXRatio;
            this.marginYRatio = marginYRatio;
            this.rows = rows;
            this.columns = columns;
            this.pageWidth = 210;
            this.pageHeight = 297;//zero for fit to width
        }
    }

    public PageLayoutModel getModel() {
        return this.model;
    }

    public int getTotalPage() {
        return this.pageContainer.getChildCount();
    }

    public void setPageListner(PageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * rebuildPages is posted so it runs on a later pass of the UI thread, once getWidth() normally
     * holds the laid-out width. With a width of 0, every page would be 0 pixels wide.
     */
    public void setModel(PageLayoutModel model) {
        this.model = model;
        post(new Runnable() {
            @Override
            public void run() {
                rebuildPages(PintuScrollView.this);
            }
        });
    }

    /**
     * The list is kept by reference, and the delete tap removes paths from it. Each rebuild
     * discards all current items along with their moves, rotations and sizes.
     */
    public void setImages(List<String> imagePaths) {
        this.imagePaths = imagePaths;
        post(new Runnable() {
            @Override
            public void run() {
                rebuildPages(PintuScrollView.this);
            }
        });
    }


    /**
     * Recreates all pages and items from scratch. It returns early when there are no paths or no
     * model, and leaves the old pages in place.
     */
    public static void rebuildPages(PintuScrollView ins) {
        //-- create pages
        if (ins.imagePaths == null || ins.imagePaths.size() == 0 || ins.model == null) return;
        float scrollWidth = ins.getWidth();
        ins.pageContainer.removeAllViews();
        ins.itemContainer.removeAllViews();
        // Page height follows the model's ratio at the view width; for example, 297 * 1080 / 210 ≈
        // 1527.4 px.
        ins.pageHeightPx = (ins.model.pageHeight * scrollWidth / ins.model.pageWidth);
        // Holds model.pageWidth in model units, not pixels. It is used below only to turn
        // orientation into a fraction of the page width.
        float pageWidthPx = ins.model.pageWidth;
        int totalImages = ins.imagePaths.size();
        // Despite its name, this is images per page. pageCount rounds up; for example, 5 images at
        // 2x2 give ceil(5/4) = 2 pages.
        int pageColumns = ins.model.rows * ins.model.columns;
        float marginXRatio = ins.model.marginXRatio;
        float marginYRatio = ins.model.marginYRatio;
        int height = 0;
        int pageCount = (int) Math.ceil((float) totalImages / pageColumns);
        for (int i = 0; i < pageCount; i++) {
            float pageHeightPx = ins.pageHeightPx;
            // In fit-to-width mode, page i takes the height of image i, so pages and images are
            // paired by index.
            if (ins.model.pageHeight == 0) pageHeightPx = ins.getImageHeight(ins.imagePaths.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) scrollWidth, (int) pageHeightPx);
            params.topMargin = ins.pageMargin;
            FrameLayout page = new FrameLayout(ins.getContext());
            page.setBackgroundColor(Color.WHITE);
            page.setLayoutParams(params);
            page.setTag(i);
            ins.pageContainer.addView(page);
            // The int += float compound assignment truncates each running sum. The total becomes
            // itemContainer's height, so free items can sit anywhere along the pages.
            height += (pageHeightPx) + ins.pageMargin;
        }

        //-- match item container height to the pages
        RelativeLayout.LayoutParams pagesParams = (RelativeLayout.LayoutParams) ins.itemContainer.getLayoutParams();
        pagesParams.height = height;
        ins.itemContainer.setLayoutParams(pagesParams);

        //--prepare data to place image
        float marginX = scrollWidth * marginXRatio;
        float marginY = scrollWidth * marginYRatio;
        //calculate size of each item view
        float itemMaxWidth = (scrollWidth - (2 * marginX) - (ins.model.columns - 1) * marginY) / ins.model.columns;
        // Each item view has this much padding on every side of its image, and renderPage
        // subtracts the same amount to find the image bounds.
        float paddingCalc = AppPathUtils.dpToPx(ins.getContext(), 12.0F);

        //--start adding to page
        float currentLeft = marginX, currentTop = marginX;
        // currentLeft/currentTop are the current cell's top-left within the page; pageColumn
        // counts the items already placed on the current page.
        int pageCur = 0, pageColumn = 0;
        FrameLayout page = ins.pageContainer.findViewWithTag(pageCur);
        for (String path : ins.imagePaths) {
            Bitmap image = DocUtils.decodeBitmap(path);
            // With orientation 0, grids with more rows than columns show images turned -90
            // degrees. renderPage applies the same turn to the re-decoded file.
            if (ins.model.columns < ins.model.rows && ins.model.orientation == 0) image = DocUtils.rotateBitmap(image, -90.0F);
            //custom item width
            float viewMaxWidth = itemMaxWidth;
            // A nonzero orientation sets the item width to orientation / pageWidth of the view
            // width, capped at the full width; for example, 105 / 210 * 1080 = 540.
            if (ins.model.orientation != 0) {
                float pageScaleXPx = ins.model.orientation / pageWidthPx;
                viewMaxWidth = (pageScaleXPx * scrollWidth);
                if (viewMaxWidth > scrollWidth) viewMaxWidth = scrollWidth;
            }
            // Cell height is the page height minus the outer margins and row gaps, divided by
            // rows. In fit-to-width mode it is the image's own height at view width.
            float viewMaxHeight = ((ins.model.pageHeight == 0) ? ins.getImageHeight(path) : (ins.pageHeightPx - 2 * marginX - (ins.model.rows - 1) * marginY) / ins.model.rows);
            // Fits the image inside the cell while keeping its aspect ratio. For example, a
            // 3000x4000 image in an 864 x 1311.4 cell scales by min(0.288, 0.328) = 0.288, giving
            // 864 x 1152.
            float scale = Math.min(viewMaxWidth / image.getWidth(), viewMaxHeight / image.getHeight());
            float scaledWidth = scale * image.getWidth();
            float scaledHeight = scale * image.getHeight();
            //-- create view instance
            FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams((int) (scaledWidth + 2 * paddingCalc), (int) (scaledHeight + 2 * paddingCalc));
            // Centers the image horizontally in an itemMaxWidth-wide slot and vertically in the
            // cell, then shifts out by the padding so the image itself lands centered.
            itemParams.leftMargin = (int) (currentLeft + (itemMaxWidth / 2 - scaledWidth / 2) - paddingCalc);
            itemParams.topMargin = (int) (currentTop + (viewMaxHeight / 2 - scaledHeight / 2) - paddingCalc);
            PintuImageItem imageView = new PintuImageItem(ins.getContext());
            imageView.setLayoutParams(itemParams);
            imageView.setTag(path);
            imageView.setImageBitmap(image);
            imageView.locked = ins.model.itemsLocked;
            page.addView(imageView);

            pageColumn++;
            currentLeft += itemMaxWidth + marginY;
            // When the cursor passes the right margin, the row is full. With one 864 px column,
            // currentLeft becomes 1026, which is past floor(971.9) = 971, so every item ends its
            // row.
            if (Math.floor(currentLeft) > Math.floor(scrollWidth - marginX - 0.1F)) {
                // A full page moves on to the next page's FrameLayout, found by its index tag, and
                // resets the cursor. Otherwise a new row starts one cell height plus a gap lower.
                if (pageColumn >= pageColumns) {
                    pageCur++;
                    page = ins.pageContainer.findViewWithTag(pageCur);
                    pageColumn = 0;
                    currentLeft = marginX;
                    currentTop = marginX;
                } else {
                    currentTop += (marginY + viewMaxHeight);
                    currentLeft = marginX;
                }
            }
        }
        //-- update page indicator and watermark
        ins.scrollChangeListener.onScrollChange(ins, 0, ins.getScrollY(), 0, 0);
        ins.refreshWatermark();
    }

    /**
     * The 24 dp added to each dimension is 12 dp of padding per side, the same padding used in
     * rebuildPages and renderPage. The item is put in itemContainer, centered in the visible part
     * of the view, and goes straight into edit mode through arrangeItems, which also drops every
     * other free item onto its page. It has no path tag, so renderPage draws it from its bitmap
     * field, and it is never added to imagePaths.
     */
    public void addImage(Bitmap image) {
        float sizePaddingDp = AppPathUtils.dpToPx(getContext(), 24.0F);
        FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(image.getWidth() + (int) sizePaddingDp, image.getHeight() + (int) sizePaddingDp);
        itemParams.leftMargin = getWidth() / 2 - itemParams.width / 2;
        itemParams.topMargin = getScrollY() + getHeight() / 2 - itemParams.height / 2;
        PintuImageItem imageView = new PintuImageItem(getContext());
        imageView.setLayoutParams(itemParams);
        imageView.setImageBitmap(image);
        itemContainer.addView(imageView);
        arrangeItems(imageView);
    }

    /**
     * Draws only the items that are children of the given page, so an item still lifted into
     * itemContainer is left out; returns null if the page has none. Output is the model size times
     * 5.9 px, e.g. 210 x 297 gives 1239 x 1752. View positions are multiplied by scale = output
     * width / view width, about 1.147 for a 1080 px view.
     */
    public Bitmap renderPage(int pageIdx) {
        float pageWidthPx = model.pageWidth * 5.9f;
        float pageHeightPx = model.pageHeight * 5.9f;
        // Fit-to-width pages render at view size, using the page index as the image index, so
        // scale is 1.
        if (model.pageHeight == 0) {
            pageWidthPx = getWidth();
            pageHeightPx = getImageHeight(imagePaths.get(pageIdx));
        }
        //check scale to fit
        float scale = pageWidthPx / getWidth();
        FrameLayout page = (FrameLayout) pageContainer.getChildAt(pageIdx);
        //add items to bitmap
        float paddingCalc = AppPathUtils.dpToPx(getContext(), 12.0F);
        Bitmap temp = Bitmap.createBitmap((int) pageWidthPx, (int) pageHeightPx, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(temp);
        tempCanvas.drawColor(Color.WHITE);
        int itemCount = 0;
        for (int j = 0; j < page.getChildCount(); j++) {
            PintuImageItem imageView = (PintuImageItem) page.getChildAt(j);
            if (imageView.getClass() != PintuImageItem.class) continue;
            Point topLeft = new Point(imageView.getLeft(), imageView.getTop());
            Point topRight = new Point(imageView.getRight(), imageView.getTop());
            Point bottomLeft = new Point(imageView.getLeft(), imageView.getBottom());
            Point bottomRight = new Point(imageView.getRight(), imageView.getBottom());
            Point rotateCenter = new Point(imageView.getLeft() + imageView.getWidth() / 2, imageView.getTop() + imageView.getHeight() / 2);
            if (imageView.getRotation() != 0) {
                topLeft = DocUtils.rotatePoint(rotateCenter, topLeft, imageView.getRotation());
                topRight = DocUtils.rotatePoint(rotateCenter, topRight, imageView.getRotation());
                bottomLeft = DocUtils.rotatePoint(rotateCenter, bottomLeft, imageView.getRotation());
                bottomRight = DocUtils.rotatePoint(rotateCenter, bottomRight, imageView.getRotation());
            }
            // Takes the axis-aligned bounding box of the item's corners, rotated where needed, in
            // page coordinates. The rotated bitmap is stretched into this box.
            Point topPoint = (topRight.y < topLeft.y ? topRight : topLeft);
            if (bottomLeft.y < topPoint.y) topPoint = bottomLeft;
            if (bottomRight.y < topPoint.y) topPoint = bottomRight;
            Point bottomPoint = (topRight.y > topLeft.y ? topRight : topLeft);
            if (bottomLeft.y > bottomPoint.y) bottomPoint = bottomLeft;
            if (bottomRight.y > bottomPoint.y) bottomPoint = bottomRight;
            Point leftPoint = (topRight.x < topLeft.x ? topRight : topLeft);
            if (bottomLeft.x < leftPoint.x) leftPoint = bottomLeft;
            if (bottomRight.x < leftPoint.x) leftPoint = bottomRight;
            Point rightPoint = (topRight.x > topLeft.x ? topRight : topLeft);
            if (bottomLeft.x > rightPoint.x) rightPoint = bottomLeft;
            if (bottomRight.x > rightPoint.x) rightPoint = bottomRight;

            // Items with a path are re-decoded from the file instead of using the view's bitmap.
            // Items added by addImage have no tag and use their bitmap field.
            Bitmap image = (imageView.getTag() == null ? imageView.bitmap : BitmapFactory.decodeFile((String) imageView.getTag()));
            //-- modify the image (rounded corners, rotation, scale, real location)
            //--to round image corners
            if (model.orientation > 0) {
                Bitmap roundedBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas roundedBitmapCanvas = new Canvas(roundedBitmap);
                final Paint paint = new Paint();
                final Rect rect = new Rect(0, 0, image.getWidth(), image.getHeight());
                final RectF rectF = new RectF(rect);
                final float roundPx = 20;
                paint.setAntiAlias(true);
                roundedBitmapCanvas.drawARGB(0, 0, 0, 0);
                paint.setColor(Color.RED);
                roundedBitmapCanvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                roundedBitmapCanvas.drawBitmap(image, rect, rect, paint);
                image = roundedBitmap;
            }
            //-- rotate model orientation if needed
            float rotateModelAngel = 0;
            // The file was decoded unrotated, so the -90 degree display turn from rebuildPages is
            // applied again, together with the item's own rotation.
            if (model.columns < model.rows && model.orientation == 0) rotateModelAngel = -90;
            float rotateItemAngle = imageView.getRotation() + rotateModelAngel;
            if (rotateItemAngle != 0) image = DocUtils.rotateBitmap(image, rotateItemAngle);
            // Strips the padding from the box before scaling to output pixels, so only the image
            // area is filled.
            float left = ((leftPoint.x + paddingCalc) * scale);
            float right = ((rightPoint.x - paddingCalc) * scale);
            float top = ((topPoint.y + paddingCalc) * scale);
            float bottom = ((bottomPoint.y - paddingCalc) * scale);
            Rect src = new Rect(0, 0, image.getWidth(), image.getHeight());
            Rect dst = new Rect((int) left, (int) top, (int) right, (int) bottom);
            tempCanvas.drawBitmap(image, src, dst, new Paint());
            itemCount++;
        }
        if (itemCount == 0) return null;
        //draw watermark
        if (watermarkText != null && !watermarkText.equals("")) {
            Bitmap watermarkBitmap = DocUtils.createWatermarkBitmap((int) pageWidthPx, (int) pageHeightPx, watermarkText, watermarkColor, watermarkTextSize * scale, watermarkSpacing);
            tempCanvas.drawBitmap(watermarkBitmap, 0, 0, new Paint());
        }
        return temp;
    }

    /**
     * Rebuilds one watermark ImageView per page. When text is set, it reads the first page's size,
     * so at least one page must exist. The first page's bitmap and params are shared by all pages
     * of the same height; new ones are made only for pages of another height, as in fit-to-width
     * mode.
     */
    public final void refreshWatermark() {
        //-- remove all watermarks
        watermarkContainer.removeAllViews();
        if (watermarkText == null || watermarkText.equals("")) return;
        //-- calculate watermark size
        int pageWidth = pageContainer.getChildAt(0).getLayoutParams().width;
        int pageHeight = pageContainer.getChildAt(0).getLayoutParams().height;
        Bitmap image = DocUtils.createWatermarkBitmap(pageWidth, pageHeight, watermarkText, watermarkColor, watermarkTextSize, watermarkSpacing);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(pageWidth, pageHeight);
        // Uses the same top margin as the pages, so each overlay stays lined up with its page.
        imageParams.topMargin = pageMargin;
        //-- add to each page of document
        for (int i = 0; i < pageContainer.getChildCount(); i++) {
            int height = pageContainer.getChildAt(i).getLayoutParams().height;
            Bitmap pageImage = image;
            LinearLayout.LayoutParams pageParams = imageParams;
            if (height != pageHeight) {
                pageImage = DocUtils.createWatermarkBitmap(pageWidth, height, watermarkText, watermarkColor, watermarkTextSize, watermarkSpacing);
                pageParams = new LinearLayout.LayoutParams(pageWidth, height);
                pageParams.topMargin = pageMargin;
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(pageParams);
            imageView.setImageBitmap(pageImage);
            watermarkContainer.addView(imageView);
        }
    }


    /**
     * Gives an item's top in one frame for both kinds of parent. A page item adds its page's top;
     * a free item uses its own top in itemContainer.
     */
    public final int getItemTop(PintuImageItem item) {
        if (item.getParent() == itemContainer) return item.getTop();
        else return ((FrameLayout) item.getParent()).getTop() + item.getTop();
    }

    public final int getItemBottom(PintuImageItem item) {
        if (item.getParent() == itemContainer) return item.getBottom();
        else return ((FrameLayout) item.getParent()).getTop() + item.getBottom();
    }


    /**
     * Decodes only the bounds, not the pixels, and scales the height to the view width; for
     * example, 3000x4000 at 1080 px gives 1440.
     */
    public final float getImageHeight(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        Size imageSize = new Size(options.outWidth, options.outHeight);
        float scale = ((float) getWidth()) / imageSize.getWidth();
        return (float) imageSize.getHeight() * scale;
    }

    /**
     * DOWN and UP are also handled here, so items are picked and taps resolved even when a child
     * would otherwise take the event. Once an item is being dragged, every event is intercepted
     * and goes to onTouchEvent instead of scrolling.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP) {
            onTouchEvent(ev);
        }
        if (isDraggingItem) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Pick the touched item
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isDraggingItem = false;
            touchDownX = ev.getX();
            touchDownY = ev.getY();
            float touchX = ev.getX();
            // touchY is shifted into content coordinates by adding the scroll, while touchDownX/Y
            // stay in view coordinates.
            float touchY = ev.getY() + getScrollY();

            ArrayList<PintuImageItem> items = new ArrayList<>();
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                View item = itemContainer.getChildAt(i);
                if (item.getClass() == PintuImageItem.class) items.add((PintuImageItem) item);
            }
            for (int i = 0; i < pageContainer.getChildCount(); i++) {
                FrameLayout page = (FrameLayout) pageContainer.getChildAt(i);
                for (int j = 0; j < page.getChildCount(); j++) {
                    View child = page.getChildAt(j);
                    if (child.getClass() == PintuImageItem.class) items.add((PintuImageItem) child);
                }
            }
            // Free items are listed before page items. Only a hit on an edit-mode item stops the
            // search, so otherwise the last matching non-edit item in this order wins.
            PintuImageItem clicked = null;
            for (PintuImageItem item : items) {
                if (item.locked) continue;
                if (item.getClass() == PintuImageItem.class) {
                    Point topLeft = new Point(item.getLeft(), getItemTop(item));
                    Point topRight = new Point(item.getRight(), getItemTop(item));
                    Point bottomLeft = new Point(item.getLeft(), getItemBottom(item));
                    Point bottomRight = new Point(item.getRight(), getItemBottom(item));
                    Point rotateCenter = new Point(item.getLeft() + item.getWidth() / 2, getItemTop(item) + item.getHeight() / 2);
                    Point zoomEdit = new Point(item.getLeft() + item.zoomEditIcon.getWidth() / 2, getItemTop(item) + item.zoomEditIcon.getHeight() / 2);
                    Point rotateEdit = new Point(item.getRight() - item.rotateEdigIcon.getWidth() / 2, getItemBottom(item) - item.rotateEdigIcon.getHeight() / 2);
                    Point originTouch = new Point((int) touchX, (int) touchY);
                    if (item.getRotation() != 0) {
                        topLeft = DocUtils.rotatePoint(rotateCenter, topLeft, item.getRotation());
                        topRight = DocUtils.rotatePoint(rotateCenter, topRight, item.getRotation());
                        bottomLeft = DocUtils.rotatePoint(rotateCenter, bottomLeft, item.getRotation());
                        bottomRight = DocUtils.rotatePoint(rotateCenter, bottomRight, item.getRotation());
                        rotateEdit = DocUtils.rotatePoint(rotateCenter, rotateEdit, item.getRotation());
                        zoomEdit = DocUtils.rotatePoint(rotateCenter, zoomEdit, item.getRotation());
                        // The touch is rotated back by the item's angle so the hit test can use
                        // the unrotated bounds. The icon centers are rotated forward and compared
                        // with the raw touch instead.
                        originTouch = DocUtils.rotatePoint(rotateCenter, originTouch, -item.getRotation());
                    }
                    Point touch = new Point((int) touchX, (int) touchY);

                    ArrayList<Point> region = new ArrayList<>();
                    region.add(topLeft);
                    region.add(topRight);
                    region.add(bottomRight);
                    region.add(bottomLeft);
                    if (originTouch.x >= item.getLeft()
                            && originTouch.x <= item.getRight()
                            && originTouch.y >= getItemTop(item)
                            && originTouch.y <= getItemBottom(item)) {
                        if (item.getEditMode()) {
                            item.editIconState = 0;
                            // A touch within half an icon's size of the rotate icon's center
                            // (bottom-right) sets state 1. A touch near the zoomEditIcon center
                            // (top-left) sets state 2, which is checked last and wins if both
                            // match. State 2 deletes the item when the tap is released.
                            int rotateErrorX = Math.max(touch.x, rotateEdit.x) - Math.min(touch.x, rotateEdit.x);
                            int rotateErrorY = Math.max(touch.y, rotateEdit.y) - Math.min(touch.y, rotateEdit.y);
                            if (rotateErrorX <= item.rotateEdigIcon.getWidth() / 2 && rotateErrorY <= item.rotateEdigIcon.getHeight() / 2)
                                item.editIconState = 1;

                            int zoomErrorX = Math.max(touch.x, zoomEdit.x) - Math.min(touch.x, zoomEdit.x);
                            int zoomErrorY = Math.max(touch.y, zoomEdit.y) - Math.min(touch.y, zoomEdit.y);
                            if (zoomErrorX <= item.zoomEditIcon.getWidth() / 2 && zoomErrorY <= item.zoomEditIcon.getHeight() / 2)
                                item.editIconState = 2;

                            clicked = item;
                            break;
                        } else {
                            item.editIconState = 0;
                            clicked = item;
                        }
                    }
                }
            }
            // Start values are layout positions relative to the item's parent, and only an
            // edit-mode item starts a drag. For the rotate icon, the center, size and angle are
            // frozen so the whole gesture is computed from its start.
            if (clicked != null) {
                selectedItem = clicked;
                itemStartLeft = selectedItem.getLeft();
                itemStartTop = selectedItem.getTop();
                if (selectedItem.getEditMode()) isDraggingItem = true;
                if (selectedItem.editIconState == 1) {
                    draggedItemWidth = selectedItem.getWidth();
                    draggedItemHeight = selectedItem.getHeight();
                    rotationCenterX = selectedItem.getLeft() + selectedItem.getWidth() / 2;
                    rotationCenterY = selectedItem.getTop() + selectedItem.getHeight() / 2;
                    initialRotation = selectedItem.getRotation();
                    itemScale = 1;
                }
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            //Handle remove item
            if (Math.max(touchDownX, ev.getX()) - Math.min(touchDownX, ev.getX()) < 10 && Math.max(touchDownY, ev.getY()) - Math.min(touchDownY, ev.getY()) < 10) {
                if (selectedItem == null) arrangeItems(null);
                else if (!isDraggingItem && selectedItem.editIconState == 0) {
                    arrangeItems(selectedItem);
                } else if (selectedItem.editIconState == 2) {
                    imagePaths.remove(selectedItem.getTag());
                    itemContainer.removeView(selectedItem);

                }
            }
            //reset item moving
            selectedItem = null;
            isDraggingItem = false;
        }
        // Handle dragging item move
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (isDraggingItem && selectedItem != null && selectedItem.editIconState == 0) {
                FrameLayout.LayoutParams itemMargin = (FrameLayout.LayoutParams) selectedItem.getLayoutParams();
                // Offsets are measured from the press in view coordinates and added to the start
                // margins, so the item follows the finger without piling up rounding error.
                float offsetSpaceX = ev.getX() - touchDownX;
                float offsetSpaceY = ev.getY() - touchDownY;
                itemMargin.leftMargin = itemStartLeft + (int) offsetSpaceX;
                itemMargin.topMargin = itemStartTop + (int) offsetSpaceY;
                selectedItem.setLayoutParams(itemMargin);
                // Auto-scrolls when a drag passes the visible edge. Moving down past the bottom
                // aligns the item's bottom with the view's bottom; moving up past the top scrolls
                // to the item's top. The margins are treated as scroll content coordinates.
                if (itemMargin.topMargin + itemMargin.height > getScrollY() + getHeight() && offsetSpaceY > 0) {
                    setScrollY(itemMargin.topMargin + itemMargin.height - getHeight());
                }
                if (itemMargin.topMargin < getScrollY() && offsetSpaceY < 0) {
                    setScrollY(itemMargin.topMargin);
                }
            } else if (isDraggingItem && selectedItem != null && selectedItem.editIconState == 1) {
                //-- for rotation
                float touchX = ev.getX();
                float touchY = ev.getY() + getScrollY();
                // Measures angles from the frozen center to the press point and to the current
                // point, both in content coordinates. Their difference turns the start rotation.
                float a1 = DocUtils.calcAngle(rotationCenterX, rotationCenterY, touchDownX, touchDownY + getScrollY());
                float a2 = DocUtils.calcAngle(rotationCenterX, rotationCenterY, touchX, touchY);
                float rotation = initialRotation + a1 - a2;
                // While the item sits at a multiple of 90 degrees, changes under 20 degrees are
                // ignored. For example, at 90 a computed 105 stays 90, while 112 is applied.
                if (Math.abs((int) selectedItem.getRotation()) % 90 == 0
                        && Math.max(rotation, selectedItem.getRotation()) - Math.min(rotation, selectedItem.getRotation()) < 20)
                    rotation = selectedItem.getRotation();
                selectedItem.setRotation(rotation);

                //-- for scaling
                float oldDistance = DocUtils.distance((int) rotationCenterX, (int) rotationCenterY, (int) touchDownX, getScrollY() + (int) touchDownY);
                float newDistance = DocUtils.distance((int) rotationCenterX, (int) rotationCenterY, (int) touchX, (int) touchY);
                float newScale = newDistance / oldDistance;
                // An item 100 px or smaller on either side may not shrink further, because the
                // scale is floored at the last value. For example, 0.9 after 1.2 stays 1.2, while
                // growing is still allowed.
                if (selectedItem.getWidth() <= 100 || selectedItem.getHeight() <= 100)
                    newScale = newScale < itemScale ? itemScale : newScale;
                itemScale = newScale;

                FrameLayout.LayoutParams itemMargin = (FrameLayout.LayoutParams) selectedItem.getLayoutParams();
                // Resizes around the frozen center from the start size. For example, 400x300
                // centered at (500,600) at scale 1.5 becomes 600x450, with left 200 and top 375.
                float newWidth = draggedItemWidth * newScale;
                float newHeight = draggedItemHeight * newScale;
                float newLeft = rotationCenterX - newWidth / 2;
                float newTop = rotationCenterY - newHeight / 2;
                itemMargin.leftMargin = (int) newLeft;
                itemMargin.topMargin = (int) newTop;
                itemMargin.width = (int) newWidth;
                itemMargin.height = (int) newHeight;
                selectedItem.setLayoutParams(itemMargin);
            }
        }

        // Consuming the event while dragging stops the ScrollView from scrolling under the finger.
        if (isDraggingItem) return true;
        return super.onTouchEvent(ev);
    }


}
