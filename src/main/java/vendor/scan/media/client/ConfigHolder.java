package vendor.scan.media.client;

import android.media.MediaScannerConnection;
import android.net.Uri;

import vendor.gallery.media.store.util.ReflectUtil;

/**
 * Scans one written file once the shared scanner connection is up, then disconnects it.
 */
public class ConfigHolder implements MediaScannerConnection.MediaScannerConnectionClient {
    public final String path;
    public final String mime;

    public ConfigHolder(String path, String mime) {
        this.path = path;
        this.mime = mime;
    }

    @Override
    public void onMediaScannerConnected() {
        ReflectUtil.scannerConnection.scanFile(path, mime);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        ReflectUtil.scannerConnection.disconnect();
    }
}
