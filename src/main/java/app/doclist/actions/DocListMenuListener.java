package app.doclist.actions;

import android.content.Intent;

import app.dialog.AnchoredSelectDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfSelectInterfaceActivity;

import com.momohe.acfun.R;

/**
 * Listener for the main options list
 */
public class DocListMenuListener implements AnchoredSelectDialog.OptionListener {
    public final DocListActivity activity;

    public DocListMenuListener(DocListActivity activity) {
        this.activity = activity;
    }

    /**
     * Index 0 imports a PDF, 1 an image, 2 selects all; any other index does nothing.
     */
    @Override
    public void onSelected(int selectedIndex) {
        // If the selected index is 0, launch the PdfSelectInterfaceActivity
        if (selectedIndex == 0) {
            // import PDF
            Intent intent = new Intent(activity,
                    PdfSelectInterfaceActivity.class);
            // Extras use plain string keys that the started activity must read under the same
            // names.
            intent.putExtra("app_type", 0);
            intent.putExtra("title",
                    activity.getString(R.string.c2));
            activity.startActivity(intent);
        }

        // If the selected index is 1, invoke the openImageSelect function in the activity
        if (selectedIndex == 1) {
            // import an image
            activity.openImageSelect();
        }

        // If the selected index is 2, toggle select all, enter edit mode, and update selection count
        if (selectedIndex == 2) {
            // selectAll is set before the toggle call, and edit mode and the count update follow
            // in that order.
            activity.selectAll = true;
            activity.toggleSelectAll();
            activity.setEditMode(true);
            activity.updateSelectionCount();
        }
    }
}
