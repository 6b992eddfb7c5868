/*
 * The constructor lays out three children in one frame. The image view is inset on every side, and
 * two round handles are laid over its opposite corners. The edit decorations then start hidden.
 * setEditMode shows or hides the outline and both handles together, and setImageBitmap keeps the
 * bitmap it shows in a field.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.camera.scan.AppPathUtils;

/**
 * A movable picture on a page: the bitmap sits inside 12 dp of padding. In edit mode a border
 * and two corner handles show: top-left deletes (editIconState 2), bottom-right rotates and
 * scales (editIconState 1). The owning view does the touch handling.
 */
public class PintuImageItem extends FrameLayout {
    public Bitmap bitmap;
    public boolean locked;
    public boolean editMode;
    public int editIconState;
    public ImageView imageView;
    public View zoomEditIcon;
    public View rotateEdigIcon;

    public PintuImageItem(Context context) {
        super(context);
        // 12 dp in pixels; it is both the image margin and half the handle size.
        int padding = AppPathUtils.dpToPx(context, 12.0f);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageParams.setMargins(padding, padding, padding, padding);
        addView(imageView, imageParams);
        // Handles are twice the margin wide, so a corner handle has its centre exactly on the
        // image's corner, e.g. a 36 px margin at density 3 gives 72 px handles centred 36 px in
        // from each edge. They are added after the image so they draw above it.
        zoomEditIcon = createHandle(context, Color.RED, Gravity.TOP | Gravity.LEFT, padding * 2);
        rotateEdigIcon = createHandle(context, 0xff3d77ff, Gravity.BOTTOM | Gravity.RIGHT, padding * 2);
        // Must come after the handles exist, since setEditMode changes their visibility.
        setEditMode(false);
    }

    /**
     * Builds a filled circle view of the given colour and size and adds it to this frame at the
     * given corner gravity.
     */
    public final View createHandle(Context context, int color, int gravity, int size) {
        View handle = new View(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        handle.setBackground(circle);
        addView(handle, new LayoutParams(size, size, gravity));
        return handle;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    public boolean getEditMode() {
        return editMode;
    }

    public void setEditMode(boolean flag) {
        editMode = flag;
        if (flag) {
            GradientDrawable border = new GradientDrawable();
            // A 1 dp outline drawable, set as the image view's background, marks the item as being
            // edited.
            border.setStroke(AppPathUtils.dpToPx(getContext(), 1.0f), 0xff3d77ff);
            imageView.setBackground(border);
        } else {
            imageView.setBackground(null);
        }
        // INVISIBLE rather than GONE keeps the handles in the layout, so showing them moves
        // nothing.
        zoomEditIcon.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
        rotateEdigIcon.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
    }
}
