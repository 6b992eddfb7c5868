/*
 * Tints the status bar by making it translucent and laying a StatusBarView, tagged
 * "ghStatusBarView", across the top of the decor view, with the requested background color. The
 * tag lets later calls find and recolor the same view instead of adding another one. The content's
 * first child is then set to fit system windows, so it is laid out below the bar.
 */
package app.statusbar;

import android.annotation.TargetApi;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import talvaria.imagetotext.pdfscanner.camera.scanner.statusbar.StatusBarView;

public class StatusBarViewTinter implements StatusBarTinter {
    @Override
    @TargetApi(19)
    public void applyTint(Window win, int color) {
            //透明状态栏
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
            // The tag lookup is what keeps repeated calls from stacking extra bar views.
            View statusBarView = decorViewGroup.findViewWithTag("ghStatusBarView");
            if (statusBarView == null) {
                StatusBarView sb = new StatusBarView(win.getContext());
                statusBarView = sb;
                statusBarView.setTag("ghStatusBarView");
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.TOP;
                sb.setLayoutParams(lp);
                decorViewGroup.addView(statusBarView);
            }
            statusBarView.setBackgroundColor(color);

            ViewGroup contentView = (ViewGroup) win.findViewById(android.R.id.content);
            View cv = contentView.getChildAt(0);
            // Fitting system windows pads the content, so it does not sit under the colored bar.
            if (cv != null) {
                cv.setFitsSystemWindows(true);
            }
    }
}
