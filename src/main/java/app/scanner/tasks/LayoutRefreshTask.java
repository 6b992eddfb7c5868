/*
 * Wraps ScannerImageLayout.refreshLayout in a Runnable so the refresh can be posted or scheduled.
 */
package app.scanner.tasks;

import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImageLayout;

public class LayoutRefreshTask implements Runnable {


    public final ScannerImageLayout layout;

    public LayoutRefreshTask(ScannerImageLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.refreshLayout();
    }
}
