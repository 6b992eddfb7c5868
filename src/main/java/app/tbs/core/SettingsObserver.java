/*
 * Reacts only to the confirm event of ActionListener. On confirm it opens DownloadTask's dialog
 * with the context and callback fixed at construction. Start and end events do nothing, and none
 * of the delay arguments are read.
 */
package app.tbs.core;

import android.content.Context;

/**
 * 设置观察者类，在确认时显示对话框
 */
public final class SettingsObserver implements ActionListener {

    // 应用程序上下文
    public final Context context;
    // 对话框监听器回调
    public final DownloadTask.DialogListener callback;

    /**
     * 构造函数 @param context 应用程序上下文 @param callback 对话框回调接口
     */
    public SettingsObserver(final Context context, final DownloadTask.DialogListener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onStart(final int showDelay) {
        // 无需处理开始事件
    }

    // 确认时显示对话框
    @Override
    public void onConfirm(final int commitDelay) {
        DownloadTask.showDialog(this.context, this.callback);
    }

    @Override
    public void onEnd(final int commitDelay) {
        // 无需处理结束事件
    }
}
