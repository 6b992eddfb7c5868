/*
 * Arranges the tag views in the activity's suggested-tag layout and then makes that layout
 * visible, so it appears with its tags already placed.
 */
package app.doclist.actions;

import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TagAddActivity;

public class TagAddShowRunnable2 implements Runnable {

    public final TagAddActivity activity;

    public TagAddShowRunnable2(TagAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TagAddActivity.arrangeTagViews(activity, activity.suggestedTagLayout);
        activity.suggestedTagLayout.setVisibility(View.VISIBLE);
    }
}
