package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import app.camera.scan.CosSync;
import app.scan.util.DocUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogCheck;

import com.momohe.acfun.R;

import java.util.ArrayList;

/**
 * Handler used to manage the delete operation for selected documents.
 *
 * Prompts the user for confirmation before deletion.
 * If confirmed, removes the images and documents of the selection,
 * then leaves edit mode and refreshes the list.
 */
public class DocListDeleteHandler extends Handler {
    public final DocListActivity activity;

    public DocListDeleteHandler(DocListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        DocListActivity a = activity;
        // Any message opens the dialog; nothing is deleted until the user confirms.

        // Show the delete confirmation dialog
        DialogCheck dialog = new DialogCheck(a.parentNavigation != null ? a.parentNavigation : a);
        dialog.setTitleText(a.getString(R.string.m8));
        dialog.setMessageText(a.getString(R.string.m7));

        // Set the listener for confirm/cancel actions
        dialog.listener = new DialogCheck.DialogCheckListener() {
            @Override
            public void onConfirm() {
                // Remove the images of the selected documents, including edited copies
                ArrayList<String> imageNames = (ArrayList<String>) a.collectImageNames(a.selectedPaths);
                for (String fileName : imageNames) {
                    // Both the original and the "_edit" remote object are removed for every name,
                    // whether or not an edited copy exists.
                    CosSync.removeRemoteObject(a, DocUtils.getJsonImagePath(fileName));
                    CosSync.removeRemoteObject(a, DocUtils.getJsonImagePath(fileName + "_edit"));
                }

                // Delete the documents
                for (String path : a.selectedPaths) {
                    // Each document is deleted locally first, then its remote copy is removed.
                    DocUtils.deleteDocRecursive(path);
                    CosSync.removeRemoteObject(a, path);
                }

                // Exit edit mode and reload the document list
                a.setEditMode(false);
                a.loadDocList();
            }

            @Override
            public void onCancel() {
                // Do nothing
            }
        };
        dialog.show();
    }
}
