/*
 * A Runnable that applies a stored page model to its page view when it runs. The view and the
 * model are both fixed at construction, so the model can be built first and applied later.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageAnnotActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.AnnotPageView;

public class AnnotModelRunnable implements Runnable {

    public final AnnotPageView view;
    public final AnnotPageView.PageData model;

    public AnnotModelRunnable(ImageAnnotActivity.PageAdapter adapter, AnnotPageView view, AnnotPageView.PageData model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void run() {
        view.setModel(model);
    }
}
