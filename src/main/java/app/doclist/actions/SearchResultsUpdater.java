/*
 * A Runnable that rearranges the search screen's tag layout and shows its wrapper only when the
 * result list is not empty.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocSearchActivity;

import java.util.List;

public class SearchResultsUpdater implements Runnable {
   public final DocSearchActivity activity;
   public final List results;

   public SearchResultsUpdater(DocSearchActivity activity, List results) {
      this.activity = activity;
      this.results = results;
   }

   @Override
   public void run() {
      DocSearchActivity.arrangeFlowLayout(this.activity, this.activity.tagsLayout);
      // 0 is View.VISIBLE and 8 is View.GONE; the results list is used only for its size.
      this.activity.tagsWrapper.setVisibility(this.results.size() > 0 ? 0 : 8);
   }
}
