package app.scanner.misc;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import app.tbs.core.DialogHelper;

/**
 * Dialog listener with no behaviour of its own; the activity is not kept.
 */
public class NoopListener implements DialogHelper.DialogListener {
    public NoopListener(MainActivity activity) {

    }
}
