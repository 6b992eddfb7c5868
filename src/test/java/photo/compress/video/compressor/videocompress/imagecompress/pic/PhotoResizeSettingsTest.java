/*
 * Robolectric test of the resize screen. It picks a size preset from the popup list, then checks
 * that an empty width blocks the run. After refilling the width and setting the compress controls,
 * it checks the intent handed to `PicProgressActivity`: type 2, the source paths, and a `Tiny`
 * options object carrying width, height and quality.
 */
package photo.compress.video.compressor.videocompress.imagecompress.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/** A size preset fills width and height, which go to the run with type 2. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoResizeSettingsTest {

    @Before
    public void setUp() {
        PhotoTestSupport.initHost();
    }

    @Test
    public void presetSizeIsHandedToTheResizeRun() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick");
        // The 500×500 source is larger than the 640×480 preset in area terms only in width, so the
        // numbers that arrive come from the preset, not the image.
        String big = PhotoTestSupport.drawJpeg(dir, "big.jpg", 500, 500).getAbsolutePath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicResizeActivity.class);
        intent.putStringArrayListExtra("item", new ArrayList<>(Arrays.asList(big)));
        PicResizeActivity activity = Robolectric.buildActivity(PicResizeActivity.class, intent).setup().get();
        // Tapping `fl_custom` opens a popup; the latest popup window's `lv_list` holds the
        // presets.
        activity.findViewById(R.id.fl_custom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lv_list);
        // Item 2 in that list is the preset that fills width 640 and height 480.
        list.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("640", activity.etWidth.getText().toString());
        assertEquals("480", activity.etHeight.getText().toString());
        // an empty width stops Shrink until it is filled again
        activity.etWidth.setText("");
        activity.findViewById(R.id.btnShrink).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No activity was started, so the empty width blocked the hand-off.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The width is filled again so the second tap can pass the check.
        activity.etWidth.setText("640");

        // `options.quality` comes out as 30 below, the value of `seekbarCompress`, not the 40 set
        // on `qualitySeekbar`.
        activity.checkCompress.setChecked(true);
        activity.seekbarCompress.setProgress(30);
        activity.qualitySeekbar.setProgress(40);
        activity.findViewById(R.id.btnShrink).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicProgressActivity.class.getName(), next.getComponent().getClassName());
        // The "type" extra defaults to 0 here, so reading 2 proves the resize screen set it.
        assertEquals(2, next.getIntExtra("type", 0));
        assertEquals(Arrays.asList(big), next.getStringArrayListExtra("action"));
        // The "option" extra is a serialized `Tiny.FileCompressOptions`.
        Tiny.FileCompressOptions options = (Tiny.FileCompressOptions) next.getSerializableExtra("option");
        assertEquals(640, options.width);
        assertEquals(480, options.height);
        assertEquals(30, options.quality);
        // The resize screen closes itself once it has handed off to the progress screen.
        assertTrue(activity.isFinishing());
    }
}
