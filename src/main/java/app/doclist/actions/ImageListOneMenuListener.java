/*
 * Dispatches choices from an anchored option menu on ImageListOne by position. 0 enters
 * multi-select mode, 1 opens TagAddActivity, 2 starts setting a document password, 3 shares and 4
 * deletes the selection. Any other position does nothing.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TagAddActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ImageListItem;

import com.momohe.acfun.R;

import app.dialog.AnchoredSelectDialog;
import app.scan.util.DocUtils;

public class ImageListOneMenuListener implements AnchoredSelectDialog.OptionListener {
    public final ImageListOne activity;

    public ImageListOneMenuListener(ImageListOne activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int position) {
        // Select mode swaps the visibility of z8/z9 and bo/bn, puts each ImageListItem child of
        // itemContainer into the CHECK state and disables the now hidden bn group. It then
        // refreshes the selection count.
        if (position == 0) {
            activity.selectMode = true;
            activity.findViewById(R.id.z8).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.z9).setVisibility(View.VISIBLE);
            for (int i = 0; i < activity.itemContainer.getChildCount(); i++) {
                View iView = activity.itemContainer.getChildAt(i);
                // The exact class comparison skips other child views and also any subclass of
                // ImageListItem.
                if (iView.getClass() == ImageListItem.class) {
                    ImageListItem iItem = (ImageListItem) iView;
                    iItem.setItemState(ImageListItem.ImageListItemState.CHECK);
                }
            }
            activity.findViewById(R.id.bo).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.bn).setVisibility(View.INVISIBLE);
            DocUtils.setViewGroupEnabled((ViewGroup) activity.findViewById(R.id.bn), false);
            activity.updateSelectCount();
        }
        if (position == 1) {
            activity.startActivity(new Intent(activity, TagAddActivity.class));
        }
        if (position == 2) {
            Handler handler = new PasswordDialogHandler(activity);
            // A non-empty saved password must be re-entered first. ImageListOneRenameListener
            // compares the entry with it and, on a match, sends message 1 to the
            // PasswordDialogHandler. With no saved password, the handler is messaged at once.
            String password = DocUtils.getSavedPassword(activity, activity.listPath);
            // Ask for the current password first when one is set
            if (!password.equals("")) {
                DialogInputMore dialog = new DialogInputMore(activity);
                dialog.title = activity.getString(R.string.h5);
                // The "%t" placeholder is replaced by the document's file name taken from
                // listPath.
                dialog.message = activity.getString(R.string.gt).replace("%t",
                        DocUtils.getFileName(activity.listPath));
                dialog.addItem(activity.getString(R.string.gz), "",
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                dialog.listener = new ImageListOneRenameListener(activity, password, handler, dialog);
                dialog.show();
            } else {
                handler.sendEmptyMessage(1);
            }
        }
        if (position == 3) {
            activity.shareSelected();
        }
        if (position == 4) {
            activity.deleteSelected();
        }
    }
}
