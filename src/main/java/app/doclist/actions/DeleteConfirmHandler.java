/*
 * Handles a message by asking the user, in a DialogCheck, to confirm deleting the items selected
 * in the DocListMoreActivity. On confirm, it removes the remote objects for each image and its
 * _edit variant. It then deletes each selected path locally and remotely, leaves edit mode and
 * reloads the list. Cancel does nothing.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import app.camera.scan.CosSync;
import app.scan.util.DocUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogCheck;

import com.momohe.acfun.R;

import java.util.ArrayList;

/**
 * 确认删除
 */
public class DeleteConfirmHandler extends Handler {
    public final DocListMoreActivity activity;

    public DeleteConfirmHandler(DocListMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.getSelectedPaths();
        DialogCheck dialog = new DialogCheck(activity);
        dialog.setTitleText(activity.getString(R.string.m8));
        dialog.setMessageText(activity.getString(R.string.m7));
        dialog.listener = new DialogCheck.DialogCheckListener() {
            @Override
            public void onConfirm() {
                // 移除各图片及其 _edit 版本
                ArrayList<String> paths = (ArrayList<String>) (ArrayList) activity.collectImageNames(activity.selectedPaths);
                // The image names come from selectedPaths before the loop below deletes those
                // paths.
                for (String p : paths) {
                    CosSync.removeRemoteObject(activity, DocUtils.getJsonImagePath(p));
                    CosSync.removeRemoteObject(activity, DocUtils.getJsonImagePath(p + "_edit"));
                }
                // 删除选中的文件并移除对应对象
                for (String p : activity.selectedPaths) {
                    DocUtils.deleteDocRecursive(p);
                    CosSync.removeRemoteObject(activity, p);
                }
                // Edit mode ends and the list reloads only after every delete call has been made.
                activity.setEditMode(false);
                activity.refreshList();
            }

            @Override
            public void onCancel() {

            }
        };
        dialog.show();
    }
}
