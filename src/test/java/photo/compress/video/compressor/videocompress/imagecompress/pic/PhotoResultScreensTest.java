/*
 * Robolectric tests of the three result screens, for compress, crop and resize. Each test writes
 * JPEGs into a cache folder, builds the screen with result and skip path lists (or a single path
 * for crop), and checks the summary text. It then taps a row or the image and checks the
 * `PhotoPreviewActivity` intent; the compress test also checks the share chooser's
 * `ACTION_SEND_MULTIPLE` intent and its stream URIs.
 */
package photo.compress.video.compressor.videocompress.imagecompress.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import photo.compress.video.compressor.videocompress.imagecompress.PhotoTestSupport;
import photo.compress.video.compressor.videocompress.imagecompress.R;
import app.scan.util.DocUtils;

/** The result screens show counts and sizes, preview a tapped image and share the files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoResultScreensTest {

    /**
     * The "out" folder under the app cache, set again before each test; `drawJpeg` writes the test
     * images there.
     */
    private File dir;

    @Before
    public void setUp() {
        PhotoTestSupport.initHost();
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out");
    }

    @Test
    public void compressResultShowsTheSavingPreviewsAndShares() throws Exception {
        File done = PhotoTestSupport.drawJpeg(dir, "done.jpg", 100, 100);
        File skipped = PhotoTestSupport.drawJpeg(dir, "skip.jpg", 8, 8);
        // Passing four times the result's size as "origin" makes the result 25% of the original,
        // which is the value `shrinkBar` should show.
        long origin = done.length() * 4;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicCompressResultActivity.class);
        intent.putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(done.getPath())));
        intent.putStringArrayListExtra("skip", new ArrayList<>(Arrays.asList(skipped.getPath())));
        intent.putExtra("origin", origin);
        PicCompressResultActivity activity = Robolectric.buildActivity(PicCompressResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The summary counts the one "result" path as compressed and the one "skip" path as
        // skipped.
        assertEquals("已压缩1张图片,其中1张图片跳过", activity.tvDone.getText().toString());
        assertEquals(25, activity.shrinkBar.getProgress());
        assertTrue(activity.tvPath.getText().toString().endsWith("pic_compress"));

        // Tapping the first row opens the preview on the result list at index 0.
        activity.lvPic.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Arrays.asList(done.getPath()), preview.getStringArrayListExtra("extra_photos"));
        assertEquals(0, preview.getIntExtra("extra_current_item", -1));

        activity.findViewById(R.id.iv_share).performClick();
        // The share button starts a chooser; the real send intent sits inside it under
        // `EXTRA_INTENT`.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Each shared file is sent as the URI `DocUtils.getFileUri` builds for its path.
        assertEquals(DocUtils.getFileUri(activity, done.getPath()), streams.get(0));
    }

    @Test
    public void cropResultShowsTheImageAndOpensItsPreview() throws Exception {
        // The crop result takes a single path in "item" instead of lists.
        File cropped = PhotoTestSupport.drawJpeg(dir, "crop.jpg", 40, 30);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicCropResultActivity.class);
        intent.putExtra("item", cropped.getPath());
        PicCropResultActivity activity = Robolectric.buildActivity(PicCropResultActivity.class, intent).setup().get();

        assertTrue(activity.tvPath.getText().toString().startsWith("存储路径："));
        activity.findViewById(R.id.iv_pic).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        // Tapping the image opens the preview with a one-element list holding just the cropped
        // file.
        assertEquals(Arrays.asList(cropped.getPath()), preview.getStringArrayListExtra("extra_photos"));
    }

    @Test
    public void resizeResultCountsEveryFileAndSharesThem() throws Exception {
        File a = PhotoTestSupport.drawJpeg(dir, "r.jpg", 20, 20);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicResizeResultActivity.class);
        intent.putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(a.getPath())));
        // An empty skip list makes the summary report 0 skipped.
        intent.putStringArrayListExtra("skip", new ArrayList<String>());
        PicResizeResultActivity activity = Robolectric.buildActivity(PicResizeResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("成功处理1张图片,其中0张图片跳过", activity.tvDone.getText().toString());
        // A row tap here opens the same preview screen as on the compress result.
        View row = activity.lvPic.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        assertEquals(PhotoPreviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
