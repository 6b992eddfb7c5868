/*
 * Passes the option position chosen in the anchored select dialog straight to the activity's
 * sortList. The mapping from position to sort order therefore lives in the activity.
 */
package app.doclist.actions;

import app.dialog.AnchoredSelectDialog;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;

public class DocListMoreListener implements AnchoredSelectDialog.OptionListener {

    public final DocListMoreActivity activity;

    public DocListMoreListener(DocListMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int position) {
        activity.sortList(position);
    }
}
