package app.doclist.actions;

import app.dialog.AnchoredSelectDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;

/**
 * Listener for the sort options list.
 */
public class DocListSelectListener implements AnchoredSelectDialog.OptionListener {
    public final DocListActivity activity;

    public DocListSelectListener(DocListActivity activity) {
        this.activity = activity;
    }

    /**
     * The index is passed through unchanged; sortDocs decides what each value means.
     */
    @Override
    public void onSelected(int selected) {
        DocListActivity a = activity;

        // Sort the documents by the selected option
        a.sortDocs(selected);
    }
}
