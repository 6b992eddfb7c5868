/*
 * Handles the four-entry option list anchored to an item on the document list screen and reuses
 * handler classes from the full item menu. Key 0 builds RenameItemHandler, 1 DeleteConfirmHandler,
 * 2 DocListMoveHandler2 and 3 DocListPasswordHandler. As in the full menu, each branch stores the
 * item path as currentPath, refreshes selectedPaths and passes the handler to confirmDeleteFrom
 * with 0.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import app.dialog.AnchoredSelectDialog;

public class DocListSortMenuListener implements AnchoredSelectDialog.OptionListener {
   public final DocListMoreActivity activity;
   public final String path;

   public DocListSortMenuListener(DocListMoreActivity activity, String path) {
      this.activity = activity;
      this.path = path;
   }

   @Override
   public void onSelected(int key) {
      this.activity.currentPath = this.path;
      if (key == 0) {
         // The numbering differs from the full menu, where rename is id 5: only the handler
         // classes are shared, not the keys.
         RenameItemHandler handler = new RenameItemHandler(this.activity, this.path);
         this.activity.selectedPaths = this.activity.getSelectedPaths();
         this.activity.confirmDeleteFrom(0, handler);
      }

      if (key == 1) {
         DeleteConfirmHandler handler = new DeleteConfirmHandler(this.activity);
         this.activity.selectedPaths = this.activity.getSelectedPaths();
         this.activity.confirmDeleteFrom(0, handler);
      }

      if (key == 2) {
         DocListMoveHandler2 handler = new DocListMoveHandler2(this.activity);
         this.activity.selectedPaths = this.activity.getSelectedPaths();
         this.activity.confirmDeleteFrom(0, handler);
      }

      if (key == 3) {
         DocListPasswordHandler handler = new DocListPasswordHandler(this.activity);
         this.activity.selectedPaths = this.activity.getSelectedPaths();
         this.activity.confirmDeleteFrom(0, handler);
      }

   }
}
