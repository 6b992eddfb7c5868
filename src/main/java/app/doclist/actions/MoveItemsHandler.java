/*
 * Handles a message by putting a copy flag of 1 and the selected paths into the
 * MainActivity.getParams map. It then starts DocListMoveActivity and leaves edit mode.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoveActivity;

/**
 * 打开目录选择页面，处理选中的条目
 */
public class MoveItemsHandler extends Handler {
    public final DocListMoreActivity activity;

    public MoveItemsHandler(DocListMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        MainActivity.getParams(activity).put("move_item_is_copy", 1);
        MainActivity.getParams(activity).put("move_item_list", activity.selectedPaths);
        // The intent carries no extras; the params are written before it starts.
        Intent intent = new Intent(activity, DocListMoveActivity.class);
        activity.startActivity(intent);
        activity.setEditMode(false);
    }
}
