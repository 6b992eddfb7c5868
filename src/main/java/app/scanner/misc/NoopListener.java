/*
 * Preinit callback for QbSdk whose callbacks are both empty and whose constructor ignores the
 * activity, so the core and view init results are discarded.
 */
package app.scanner.misc;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import com.tencent.smtt.sdk.QbSdk;

public class NoopListener implements QbSdk.PreInitCallback {
    public NoopListener(MainActivity activity) {

    }

    @Override
    public void onCoreInitFinished() {
    }

    @Override
    public void onViewInitFinished(boolean isX5Core) {
    }
}
