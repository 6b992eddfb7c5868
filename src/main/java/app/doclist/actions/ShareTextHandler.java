/*
 * Runs when a background step posts its message, whose content is ignored. It hides the progress
 * helper and opens a two-button dialog that shows the formatted size of firstPath as title and of
 * secondPath as content. Each button shares exactly one of the two files through
 * activity.shareFiles.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import app.scan.util.DocUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListTwo;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogShareText;

import java.util.ArrayList;

public class ShareTextHandler extends Handler {
    public final ImageListTwo activity;
    public final String firstPath;
    public final String secondPath;

    public ShareTextHandler(ImageListTwo activity, String firstPath, String secondPath) {
        this.activity = activity;
        this.firstPath = firstPath;
        this.secondPath = secondPath;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.contextHelper.dismiss();
        DialogShareText dialogShareText = new DialogShareText(activity);
        String title= DocUtils.formatFileSize(firstPath);
        String content = DocUtils.formatFileSize(secondPath);

        dialogShareText.title=title;
        dialogShareText.content=content;
        // The fields are set first so the dialog can use them later, and the views are updated now
        // only when they already exist.
        if (dialogShareText.titleView != null) {
            dialogShareText.titleView.setText(title);
        }
        if (dialogShareText.contentView != null) {
            dialogShareText.contentView.setText(dialogShareText.content);
        }
        dialogShareText.listener=new DialogShareText.ShareTextListener() {
            @Override
            public void onConfirm() {
                // Confirm shares only the second file.
                ArrayList<String> lst=new ArrayList<String>();
                lst.add(secondPath);
                activity.shareFiles(lst);
            }

            @Override
            public void onCancel() {
                // Cancel does not just close the dialog: it shares the first file.
                ArrayList<String> lst=new ArrayList<String>();
                lst.add(firstPath);
                activity.shareFiles(lst);
            }
        };
        dialogShareText.show();
    }
}
