// Stand-in for Tiny's resource compressor (com.zxy.android:tiny, not served): decodes each
// drawable resource and writes it like BitmapCompressTask.
package lib.compress.engine.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zxy.tiny.Tiny;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class ResIdCompressTask implements Callable<ArrayList<String>> {

    private final Tiny.FileCompressOptions options;
    private final int[] resIds;

    public ResIdCompressTask(Tiny.FileCompressOptions options, boolean withBitmap, int[] resIds) {
        this.options = options;
        this.resIds = resIds;
    }

    @Override
    public ArrayList<String> call() throws Exception {
        Bitmap[] bitmaps = new Bitmap[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            bitmaps[i] = BitmapFactory.decodeResource(Tiny.getInstance().getApplication().getResources(), resIds[i]);
        }
        return new BitmapCompressTask(options, false, bitmaps).call();
    }
}
