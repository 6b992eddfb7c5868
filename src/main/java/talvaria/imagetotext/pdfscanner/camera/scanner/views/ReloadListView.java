/*
 * onTouchEvent arms a pull on touch down only when the list is scrolled to its very top. On lift
 * it compares the distance travelled with a 60 dp threshold. refreshing blocks further onRefresh
 * calls until finishRefresh clears it. Every event still goes to the normal ListView handling, so
 * scrolling is unaffected.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * List with pull-to-refresh: pulling down past the threshold while the first row is at the top
 * calls onRefresh once; finishRefresh() or reload() ends the refreshing state.
 */
public class ReloadListView extends ListView {

    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public RefreshListener refreshListener;
    public boolean refreshing;
    /**
     * Touch-down y of an armed pull; -1 means no pull is armed.
     */
    public float downY = -1;

    public ReloadListView(Context context) {
        super(context);
    }

    public ReloadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setonRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void reload() {
        finishRefresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // At the top means the first row is position 0 and its top is not above the top
                // padding; an empty list also counts as at the top.
                boolean atTop = getFirstVisiblePosition() == 0
                        && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
                downY = atTop ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // The threshold scales with density, e.g. 180 px at density 3; a pull from y 100
                // to y 300 (200 px) starts a refresh, while one to y 250 does not.
                float threshold = 60 * getResources().getDisplayMetrics().density;
                if (downY >= 0 && ev.getY() - downY > threshold && !refreshing && refreshListener != null) {
                    refreshing = true;
                    refreshListener.onRefresh();
                }
                // Cleared after every lift, so the next gesture has to arm again.
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
