/*
 * Handles a message for the ImageListActivity by dismissing its contextHelper and then calling
 * reloadImageList; the message contents are not read.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;

/**
 * 文件列表页面的消息响应
 */
public class ImageListHandler extends Handler {
    public final ImageListActivity activity;

    public ImageListHandler(ImageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.contextHelper.dismiss();
        activity.reloadImageList();
    }
}
