/*
 * Builds PicCompressActivity with picked image paths and checks what its shrink button hands on.
 * The images are split into a list to compress and a list to skip. When some remain to compress,
 * it starts PicProgressActivity with both lists, their size and the compressor options set by the
 * screen's controls. When none remain, it goes straight to the compress result screen. The choose
 * helper taps a row of whichever popup was shown last, so it must follow the click that opens that
 * popup.
 */
package photo.compress.video.compressor.videocompress.imagecompress.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zxy.tiny.Tiny;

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

/** The compress settings screen splits the picked images and hands the options on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCompressSettingsTest {

    /**
     * Cache folder the test images are drawn into.
     */
    private File dir;

    @Before
    public void setUp() {
        PhotoTestSupport.initHost();
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick");
    }

    private PicCompressActivity start(ArrayList<String> items) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicCompressActivity.class);
        intent.putStringArrayListExtra("item", items);
        // setup() takes the activity through create, start and resume, so its views are filled
        // before the test reads them.
        return Robolectric.buildActivity(PicCompressActivity.class, intent).setup().get();
    }

    private void choose(int rowId, int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lv_list);
        // Clicks the row at that position in the popup's list, then drains the main looper so the
        // choice reaches the screen.
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bigImagesGoToTheRunAndSmallOnesAreSkipped() throws Exception {
        // A 600 x 400 drawing for the compress list and a 16 x 16 one expected to land in the skip
        // list.
        String big = PhotoTestSupport.drawJpeg(dir, "big.jpg", 600, 400).getAbsolutePath();
        String small = PhotoTestSupport.drawJpeg(dir, "small.jpg", 16, 16).getAbsolutePath();
        PicCompressActivity activity = start(new ArrayList<>(Arrays.asList(big, small)));

        assertEquals("2 images selected", activity.tvTotal.getText().toString());
        // The default size option, which reappears below as an ignoreBy of 50.
        assertEquals("50K以下", activity.tvSize.getText().toString());
        assertTrue(activity.tvPath.getText().toString().endsWith("/Pictures/pic_compress"));

        activity.findViewById(R.id.btnFormat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The third row of the format list selects WEBP.
        choose(R.id.btnFormat, 2);
        assertEquals("WEBP", activity.tvFormat.getText().toString());
        activity.checkRestoreExif.setChecked(true);

        activity.findViewById(R.id.btnShrink).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicProgressActivity.class.getName(), next.getComponent().getClassName());
        // Only the big image is compressed; the small one is passed on as skipped.
        assertEquals(Arrays.asList(big), next.getStringArrayListExtra("action"));
        assertEquals(Arrays.asList(small), next.getStringArrayListExtra("skip"));
        assertEquals(1, next.getIntExtra("type", 0));
        // The size extra counts only the images to compress, so here it equals the big file's
        // length.
        assertEquals(new File(big).length(), next.getLongExtra("size", 0));
        Tiny.FileCompressOptions options = (Tiny.FileCompressOptions) next.getSerializableExtra("option");
        // The default quality is 80.
        assertEquals(80, options.quality);
        assertEquals(50, options.ignoreBy);
        assertEquals(Bitmap.CompressFormat.WEBP, options.compressFormat);
        assertTrue(options.isKeepExif);
        // Without a replace setting, the originals are kept.
        assertFalse(options.isReplaceOldFile);
        // The settings screen closes after handing off.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allImagesUnderTheLimitGoStraightToTheResult() throws Exception {
        String small = PhotoTestSupport.drawJpeg(dir, "small.jpg", 16, 16).getAbsolutePath();
        PicCompressActivity activity = start(new ArrayList<>(Arrays.asList(small)));

        activity.findViewById(R.id.btnShrink).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        // With nothing left to compress, the screen bypasses the progress run.
        assertEquals(PicCompressResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringArrayListExtra("result").isEmpty());
        assertEquals(Arrays.asList(small), next.getStringArrayListExtra("skip"));
        // origin carries the skipped file's length even though nothing was compressed.
        assertEquals(new File(small).length(), next.getLongExtra("origin", 0));
    }

    @Test
    public void sizeTabHandsOnTheTargetTheUserSet() throws Exception {
        String big = PhotoTestSupport.drawJpeg(dir, "big.jpg", 600, 400).getAbsolutePath();
        PicCompressActivity activity = start(new ArrayList<>(Arrays.asList(big)));
        // Tab 1 switches the screen to target-size mode.
        activity.tabMode.setTabIndex(1);
        activity.sizeSeekbar.setProgress(150);

        activity.findViewById(R.id.btnShrink).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        // The seek bar's 150 is passed on unchanged as the options' size.
        assertEquals(150f, ((Tiny.FileCompressOptions) next.getSerializableExtra("option")).size, 0f);
    }
}
