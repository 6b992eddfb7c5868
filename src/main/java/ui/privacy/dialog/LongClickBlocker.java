/*
 * Consumes every long click on the view it is attached to; the activity passed in is not kept.
 */
package ui.privacy.dialog;

import android.view.View;

import cn.com.chinatelecom.account.sdk.ui.PrivacyWebviewActivity;

/**
 * 内置WebView屏蔽长按事件
 */
public class LongClickBlocker implements View.OnLongClickListener {
    public LongClickBlocker(PrivacyWebviewActivity activity) {

    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true marks the event as handled, so the view's own long-press handling does
        // not run.
        return true;
    }
}
