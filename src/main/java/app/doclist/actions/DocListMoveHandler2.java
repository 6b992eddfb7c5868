/*
 * On any message it puts the move request into MainActivity's parameter map, starts the folder
 * picker and then leaves edit mode.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoveActivity;

/**
 * Opens the folder picker to move the selected items (move_item_is_copy 0); the twin of
 * MoveItemsHandler, which copies.
 */
public class DocListMoveHandler2 extends Handler {
    public final DocListMoreActivity activity;

    public DocListMoveHandler2(DocListMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Both entries are written before startActivity so they are already in the map when the
        // picker opens; 0 chooses a move, not a copy.
        MainActivity.getParams(activity).put("move_item_is_copy", 0);
        MainActivity.getParams(activity).put("move_item_list", activity.selectedPaths);
        Intent intent = new Intent(activity, DocListMoveActivity.class);
        activity.startActivity(intent);
        // Edit mode ends as soon as the picker has been launched, whatever the user picks there.
        activity.setEditMode(false);
    }
}
