package app.scanner.misc;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import app.common.core.BaseCallbackHandler;
import app.common.core.ActivityCallback;

/**
 * Response handler that returns false for every response code and data.
 */
public class DefaultResponseHandler extends BaseCallbackHandler {
    public DefaultResponseHandler(MainActivity activity, ActivityCallback callback) {
        super(callback);
    }

    @Override
    public boolean handleResponse(int responseCode, String data) {
        return false;
    }
}
