/*
 * Maps a choice in the document list item menu to one of nine handler objects and passes it to the
 * activity. Each branch does the same three steps: store this item's path as the activity's
 * currentPath, refresh selectedPaths from getSelectedPaths, then call confirmDeleteFrom with 0 and
 * the handler. The activity decides when the handler runs. An id outside 0 to 8 only updates
 * currentPath.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import app.dialog.VideoMenuDialog;

public class DocListMenuListener2 implements VideoMenuDialog.MenuClickListener {
   public final DocListMoreActivity activity;
   /**
    * Path of the list item the menu was opened for; it is copied into the activity on every
    * selection.
    */
   public final String path;

   public DocListMenuListener2(DocListMoreActivity activity, String path) {
      this.activity = activity;
      this.path = path;
   }

   @Override
   public void onSelected(int id) {
      // Set before any branch, so the activity already holds this item's path when the handler is
      // built, even for an id that matches nothing.
      this.activity.currentPath = this.path;
      // These are independent if tests rather than else-if, but each compares against a different
      // constant, so at most one branch runs per call.
      if (id == 0) {
         DocListRefreshHandler2 handler = new DocListRefreshHandler2(this.activity);
         // selectedPaths is refreshed just before confirmDeleteFrom, so it holds the selection as
         // it was when the menu entry was clicked.
         this.activity.selectedPaths = this.activity.getSelectedPaths();
         this.activity.confirmDeleteFrom(0, handler);
      }

      if (id == 1) {
         DocListMoreHandler handler = new DocListMoreHandler(this.activity);
         this.activity.selectedPaths = this.activity.getSelectedPaths();
         this.activity.confirmDeleteFrom(0, handler);
      }

      if (id == 2) {
         DocListPasswordHandler handler = new DocListPasswordHandler(this.activity);
         this.activity.selectedPaths = this.activity.getSelectedPaths();
         this.activity.confirmDeleteFrom(0, handler);
      }

      if (id == 3) {
         DocListHandler3 handler = new DocListHandler3(this.activity);
         this.activity.selectedPaths = this.activity.getSelectedPaths();
         this.activity.confirmDeleteFrom(0, handler);
      }

      if (id == 4) {
         DocListHandler2 handler = new DocListHandler2(this.activity);
         this.activity.selectedPaths = this.activity.getSelectedPaths();
         this.activity.confirmDeleteFrom(0, handler);
      }

      if (id == 5) {
         // The rename handler is the only one here given the item path directly; every other
         // handler gets just the activity.
         RenameItemHandler handler = new RenameItemHandler(this.activity, this.path);
         this.activity.selectedPaths = this.activity.getSelectedPaths();
         this.activity.confirmDeleteFrom(0, handler);
      }

      if (id == 6) {
         DocListMoveHandler2 handler = new DocListMoveHandler2(this.activity);
         this.activity.selectedPaths = this.activity.getSelectedPaths();
         this.activity.confirmDeleteFrom(0, handler);
      }

      if (id == 7) {
         MoveItemsHandler handler = new MoveItemsHandler(this.activity);
         this.activity.selectedPaths = this.activity.getSelectedPaths();
         this.activity.confirmDeleteFrom(0, handler);
      }

      if (id == 8) {
         DeleteConfirmHandler handler = new DeleteConfirmHandler(this.activity);
         this.activity.selectedPaths = this.activity.getSelectedPaths();
         this.activity.confirmDeleteFrom(0, handler);
      }

   }
}
