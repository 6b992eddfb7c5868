/*
 * Starts the move screen for the selected documents. It stores a move_item_is_copy value of 0 and
 * the selected paths in the params of the navigation parent, or of the activity itself when there
 * is none. Then it opens DocListMoveActivity.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoveActivity;

/**
 * Handler used to manage the user request to move selected items.
 */
public class DocListMoveHandler extends Handler {
    public final DocListActivity activity;

    public DocListMoveHandler(DocListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        DocListActivity a = activity;

        MainActivity.getParams(a.parentNavigation != null ? a.parentNavigation : a).put("move_item_is_copy", 0);
        MainActivity.getParams(a.parentNavigation != null ? a.parentNavigation : a).put("move_item_list", a.selectedPaths);

        Intent intent = new Intent(a, DocListMoveActivity.class);
        a.startActivity(intent);
        // Edit mode is left only after the paths are stored and the move screen is requested.
        a.setEditMode(false);
    }
}
