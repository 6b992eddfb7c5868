/*
 * A Runnable that sizes the activity's empty view to the list's width, and to the list height
 * minus the header height. A missing header counts as zero.
 */
package app.doclist.actions;

import android.widget.AbsListView;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HtmlListActivity;

public class ListHeaderSizer implements Runnable {
   public final HtmlListActivity activity;

   public ListHeaderSizer(HtmlListActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      // The empty view fills the list area left below the header
      int listHeight = this.activity.listView.getHeight();
      int headerHeight = this.activity.headerView != null ? this.activity.headerView.getHeight() : 0;
      // For example, a 1200 px list with a 300 px header gives 900. getHeight reads 0 for a view
      // that has not been laid out yet.
      int viewHeight = listHeight - headerHeight;
      AbsListView.LayoutParams params = new AbsListView.LayoutParams(this.activity.listView.getWidth(), viewHeight);
      this.activity.emptyView.setLayoutParams(params);
   }
}
