/*
 * Dragging is timed in dispatchTouchEvent, which sees every event before any child does. If the
 * finger stays within the touch slop until the long-press timeout, longPress picks the tile under
 * the down point. From then on onInterceptTouchEvent claims the gesture, so moves and the lift
 * reach onTouchEvent. There the tile follows the finger and is swapped with the tile it is dropped
 * on. downX, downY and draggedItem are shared by these steps, and a non-null draggedItem is what
 * marks a drag in progress.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * Scrolling page grid where a long press picks up a page tile; dropping it on another tile swaps
 * the two tiles' places, ids (their positions) and numbers.
 */
public class ImageListScrollView extends ScrollView {
    /**
     * Non-null only between a successful long press and the next up or cancel; every touch down
     * clears it.
     */
    public ImageListItem draggedItem;
    public float downX, downY;
    /**
     * Runs on the UI thread once the long-press timeout passes; if no tile is under the down
     * point, no drag starts and the touch goes on as a normal scroll. bringToFront draws the tile
     * above its neighbours, and the disallow call keeps parents from taking the gesture mid-drag.
     */
    public Runnable longPress = new Runnable() {
        @Override
        public void run() {
            draggedItem = findItem(downX, downY, null);
            if (draggedItem != null) {
                draggedItem.bringToFront();
                draggedItem.setAlpha(0.7f);
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    };

    public ImageListScrollView(Context context) {
        super(context);
    }

    public ImageListScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The tile under a point of this view, other than the one given.
    public final ImageListItem findItem(float x, float y, View except) {
        if (getChildCount() == 0) {
            return null;
        }
        ViewGroup content = (ViewGroup) getChildAt(0);
        // Converts from this view's coordinates to the content's; the scroll offset is added
        // because tiles sit in content space, e.g. y 100 with scrollY 400 and content top 0 gives
        // cy 500. The edge checks below are inclusive.
        float cx = x - content.getLeft();
        float cy = y + getScrollY() - content.getTop();
        // Walks from the last child down so the tile drawn on top wins where tiles overlap; after
        // bringToFront the dragged tile is last, which is why a drop passes it as except.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof ImageListItem && child != except && cx >= child.getLeft() && cx <= child.getRight()
                    && cy >= child.getTop() && cy <= child.getBottom()) {
                return (ImageListItem) child;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Starts the long-press wait on touch down; moving away or lifting first cancels it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            draggedItem = null;
            postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
        } else if (ev.getAction() != MotionEvent.ACTION_MOVE || (draggedItem == null
                && Math.hypot(ev.getX() - downX, ev.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
            // Up and cancel stop the wait. A move stops it only before a drag has begun, and only
            // once the finger is further than the slop from the down point, e.g. slop 24 px and a
            // move of (15, 20) gives 25, which cancels.
            removeCallbacks(longPress);
        }
        // Always passes the event on, so children and normal scrolling see the press until a drag
        // takes over.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a tile is picked up, every later event of the gesture is taken from the children
        // and sent to onTouchEvent.
        return draggedItem != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (draggedItem == null) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // The offset from the down point becomes the translation, so the tile follows the
            // finger while its layout position stays put until the drop.
            draggedItem.setTranslationX(ev.getX() - downX);
            draggedItem.setTranslationY(ev.getY() - downY);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Only a lift looks for a drop target, and it skips the dragged tile itself; a cancel
            // just puts the tile back.
            ImageListItem target = ev.getAction() == MotionEvent.ACTION_UP ? findItem(ev.getX(), ev.getY(), draggedItem) : null;
            draggedItem.setTranslationX(0);
            draggedItem.setTranslationY(0);
            draggedItem.setAlpha(1.0f);
            if (target != null) {
                // Ids, layout params and page numbers are exchanged together, so the two tiles
                // trade places and labels; the params are cast to RelativeLayout ones.
                int id = target.getId();
                target.setId(draggedItem.getId());
                draggedItem.setId(id);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) target.getLayoutParams();
                target.setLayoutParams(draggedItem.getLayoutParams());
                draggedItem.setLayoutParams(params);
                CharSequence index = target.indexText.getText();
                target.indexText.setText(draggedItem.indexText.getText());
                draggedItem.indexText.setText(index);
            }
            draggedItem = null;
        }
        // Consumes every event of the drag.
        return true;
    }
}
