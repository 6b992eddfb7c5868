/*
 * Reserves a strip as tall as the system status bar: the constructor looks up the platform's
 * status_bar_height dimension once, and onMeasure reports that height at whatever width the parent
 * offers.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.statusbar;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarView extends View {

    public int statusBarHeight;

    public StatusBarView(Context context) {
        this(context, null);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // If the platform has no such resource, statusBarHeight stays 0 and the view measures zero
        // pixels high.
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, statusBarHeight);
    }
}
