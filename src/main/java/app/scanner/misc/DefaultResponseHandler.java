package app.scanner.misc;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;

/**
 * Log adapter that keeps logging off: isLoggable is false for every priority and tag.
 */
public class DefaultResponseHandler extends AndroidLogAdapter {
    public DefaultResponseHandler(MainActivity activity, FormatStrategy callback) {
        super(callback);
    }

    @Override
    public boolean isLoggable(int responseCode, String data) {
        return false;
    }
}
