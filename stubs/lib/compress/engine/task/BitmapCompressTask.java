// Stand-in for Tiny's bitmap compressor (com.zxy.android:tiny, not served): writes each bitmap
// into the output folder with the options of FileCompressTask.
package lib.compress.engine.task;

import android.graphics.Bitmap;

import com.zxy.tiny.Tiny;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class BitmapCompressTask implements Callable<ArrayList<String>> {

    private final Tiny.FileCompressOptions options;
    private final Bitmap[] bitmaps;

    public BitmapCompressTask(Tiny.FileCompressOptions options, boolean withBitmap, Bitmap[] bitmaps) {
        this.options = options;
        this.bitmaps = bitmaps;
    }

    @Override
    public ArrayList<String> call() throws Exception {
        ArrayList<String> outPaths = new ArrayList<>();
        for (Bitmap bitmap : bitmaps) {
            FileCompressTask.checkCancel();
            int[] size = FileCompressTask.targetSize(options, bitmap.getWidth(), bitmap.getHeight());
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);
            File out = FileCompressTask.outputFile(options, null);
            FileCompressTask.write(scaled, options, out);
            outPaths.add(out.getAbsolutePath());
        }
        return outPaths;
    }
}
