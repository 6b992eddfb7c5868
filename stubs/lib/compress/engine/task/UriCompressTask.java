// Stand-in for Tiny's Uri compressor (com.zxy.android:tiny, not served): decodes each Uri through
// the content resolver and writes it like BitmapCompressTask.
package lib.compress.engine.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zxy.tiny.Tiny;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class UriCompressTask implements Callable<ArrayList<String>> {

    private final Tiny.FileCompressOptions options;
    private final Uri[] uris;

    public UriCompressTask(Tiny.FileCompressOptions options, boolean withBitmap, Uri[] uris) {
        this.options = options;
        this.uris = uris;
    }

    @Override
    public ArrayList<String> call() throws Exception {
        Bitmap[] bitmaps = new Bitmap[uris.length];
        for (int i = 0; i < uris.length; i++) {
            try (InputStream in = Tiny.getInstance().getApplication().getContentResolver().openInputStream(uris[i])) {
                bitmaps[i] = BitmapFactory.decodeStream(in);
            }
            if (bitmaps[i] == null) {
                throw new IOException("cannot decode " + uris[i]);
            }
        }
        return new BitmapCompressTask(options, false, bitmaps).call();
    }
}
