/*
 * Runs PicProgressActivity straight from an intent and checks what each run leaves behind: the
 * files in the output folder, the list stored in Hawk under "result", and the result screen it
 * opens. The intent carries the paths to process, an empty skip list, a fixed original size, the
 * compressor's options and a type. Type 1 leads to the compress result screen and type 2 to the
 * resize result screen. Each test draws its source JPEG in the cache and points the saved output
 * folder at a cache folder. The last test holds the compressor's executor so that the stop comes
 * before the run begins.
 */
package photo.compress.video.compressor.videocompress.imagecompress.pic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import com.orhanobut.hawk.Hawk;
import com.zxy.tiny.Tiny;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lib.compress.engine.util.TaskExecutor;

import photo.compress.video.compressor.videocompress.imagecompress.PhotoTestSupport;
import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.entities.ResultBean;

/** The progress screen compresses the files, records them and opens the result screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoBatchRunTest {

    /**
     * Folder the source images are drawn into.
     */
    private File dir;
    /**
     * Output folder, also stored in Hawk as the compress path.
     */
    private File out;

    @Before
    public void setUp() {
        // Sets up the host app state the screens read before any activity is built.
        PhotoTestSupport.initHost();
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick");
        out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out");
        Hawk.put("pic_compress_path", out.getAbsolutePath());
    }

    /** Starts the run as PicCompressActivity / PicResizeActivity do. */
    private PicProgressActivity start(int type, Tiny.FileCompressOptions options, ArrayList<String> action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicProgressActivity.class);
        intent.putStringArrayListExtra("action", action);
        intent.putStringArrayListExtra("skip", new ArrayList<String>());
        // A fixed original byte count; the compress test checks that it comes back unchanged as
        // the result's origin extra.
        intent.putExtra("size", 1234L);
        intent.putExtra("option", options);
        // 1 for compress, 2 for resize, as the tests show by the screen each run opens.
        intent.putExtra("type", type);
        return Robolectric.buildActivity(PicProgressActivity.class, intent).setup().get();
    }

    @Test
    public void compressRunWritesSmallerJpegsAndOpensTheCompressResult() throws Exception {
        // A 600 x 400 drawing, tagged with a camera make so that keeping Exif can be checked on
        // the output.
        File source = PhotoTestSupport.drawJpeg(dir, "a.jpg", 600, 400);
        ExifInterface exif = new ExifInterface(source.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "TestCam");
        exif.saveAttributes();
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        options.quality = 60;
        // Keeping the sampling holds the output at the source's 600 x 400, which the size check
        // below relies on.
        options.isKeepSampling = true;
        options.isKeepExif = true;
        options.outFilePath = out.getAbsolutePath();
        options.compressFormat = Bitmap.CompressFormat.JPEG;

        PicProgressActivity activity = start(1, options, new ArrayList<>(Arrays.asList(source.getAbsolutePath())));
        assertEquals("图片压缩", activity.tvTitle.getText().toString());
        // Waits for the run to start its next screen and returns that intent.
        Intent next = PhotoTestSupport.awaitNextActivity(activity);

        assertEquals(PicCompressResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1234L, next.getLongExtra("origin", 0));
        ArrayList<String> result = next.getStringArrayListExtra("result");
        assertEquals(1, result.size());
        File written = new File(result.get(0));
        assertEquals(out, written.getParentFile());
        assertTrue(written.getName().endsWith(".jpg"));
        // Quality 60 must yield a non-empty file smaller than the source.
        assertTrue(written.length() > 0 && written.length() < source.length());
        assertArrayEquals(new int[]{600, 400}, PhotoTestSupport.size(written.getPath()));
        assertEquals("TestCam", new ExifInterface(written.getPath()).getAttribute(ExifInterface.TAG_MAKE));
        // Without the delete option the source stays.
        assertTrue(source.exists());

        // The run stores one record with the run's type, pointing at the written file.
        ArrayList<ResultBean> stored = Hawk.get("result");
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).type);
        assertEquals(written.getAbsolutePath(), stored.get(0).path);
        // The progress screen closes itself once it hands off.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resizeRunWritesPngsOfTheAskedSizeAndKeepsEarlierResults() throws Exception {
        // Seeds an earlier record to check that the run adds to the list instead of replacing it.
        Hawk.put("result", new ArrayList<>(Arrays.asList(new ResultBean(1, "/old.jpg"))));
        File source = PhotoTestSupport.drawJpeg(dir, "b.jpg", 300, 200);
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        options.quality = 100;
        options.width = 64;
        options.height = 48;
        // With this option set, the source is expected to be gone after the run.
        options.isDeleteOldFile = true;
        options.outFilePath = out.getAbsolutePath();
        options.compressFormat = Bitmap.CompressFormat.PNG;

        PicProgressActivity activity = start(2, options, new ArrayList<>(Arrays.asList(source.getAbsolutePath())));
        Intent next = PhotoTestSupport.awaitNextActivity(activity);

        assertEquals(PicResizeResultActivity.class.getName(), next.getComponent().getClassName());
        String path = next.getStringArrayListExtra("result").get(0);
        byte[] magic = new byte[4];
        try (FileInputStream in = new FileInputStream(path)) {
            in.read(magic);
        }
        // The first four bytes are the PNG file signature, so the output is a real PNG and not a
        // JPEG under another name.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, magic);
        // The asked 64 x 48 is the exact output size, even though it keeps neither the source's
        // 300 x 200 nor its 3:2 shape.
        assertArrayEquals(new int[]{64, 48}, PhotoTestSupport.size(path));
        assertFalse(source.exists());
        ArrayList<ResultBean> stored = Hawk.get("result");
        assertEquals(2, stored.size());
        // The new record goes first with type 2, and the seeded one moves to index 1.
        assertEquals(path, stored.get(0).path);
        assertEquals(2, stored.get(0).type);
        assertEquals("/old.jpg", stored.get(1).path);
    }

    @Test
    public void sizeLimitLowersTheQualityUntilTheFileFits() throws Exception {
        File source = PhotoTestSupport.drawJpeg(dir, "c.jpg", 400, 400);
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        options.quality = 95;
        // The limit is in kilobytes: 40 means at most 40 * 1024 = 40960 bytes, which is checked
        // below.
        options.size = 40;
        options.isKeepSampling = true;
        options.outFilePath = out.getAbsolutePath();

        PicProgressActivity activity = start(1, options, new ArrayList<>(Arrays.asList(source.getAbsolutePath())));
        Intent next = PhotoTestSupport.awaitNextActivity(activity);

        File written = new File(next.getStringArrayListExtra("result").get(0));
        assertTrue(written.length() <= 40 * 1024);
        // Meeting the limit must not shrink the 400 x 400 picture, since sampling is kept.
        assertArrayEquals(new int[]{400, 400}, PhotoTestSupport.size(written.getPath()));
    }

    @Test
    public void stopCancelsTheRunAndNothingIsRecorded() throws Exception {
        File source = PhotoTestSupport.drawJpeg(dir, "d.jpg", 100, 100);
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        options.outFilePath = out.getAbsolutePath();
        // hold the compressor's worker so the stop lands before the run begins
        CountDownLatch hold = new CountDownLatch(1);
        // The first queued task blocks on the latch, so the run's task queues behind it.
        TaskExecutor.EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        PicProgressActivity activity = start(1, options, new ArrayList<>(Arrays.asList(source.getAbsolutePath())));
        activity.findViewById(R.id.tv_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The prompt's negative button is the choice that ends the run here.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Releasing the latch lets the held task end, and the run's task gets its turn after the
        // stop.
        hold.countDown();
        CountDownLatch drained = new CountDownLatch(1);
        // A marker task queued last; waiting up to 10 s for it gives the tasks before it time to
        // finish.
        TaskExecutor.EXECUTOR.execute(drained::countDown);
        drained.await(10, TimeUnit.SECONDS);
        // Drains anything the worker posted back to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(Hawk.get("result"));
        // The output folder must be either absent or empty.
        assertFalse(out.exists() && out.list().length > 0);
    }
}
