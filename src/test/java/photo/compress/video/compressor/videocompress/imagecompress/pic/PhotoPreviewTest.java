/*
 * Robolectric test of the photo preview pager. It writes two JPEGs, stamps an EXIF date into the
 * second, and opens the preview on index 1. It then finds that photo's page among the pager's
 * children and checks its path, size, resolution and date rows, and finally that the back icon
 * finishes the screen.
 */
package photo.compress.video.compressor.videocompress.imagecompress.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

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

/** The preview opens at the given photo and shows its path, size, resolution and date. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPreviewTest {

    @Test
    public void previewShowsTheCurrentPhotosDetails() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out");
        File a = PhotoTestSupport.drawJpeg(dir, "a.jpg", 10, 10);
        File b = PhotoTestSupport.drawJpeg(dir, "b.jpg", 120, 80);
        // Only b gets an EXIF original date, so the date row has a known value to compare against.
        ExifInterface exif = new ExifInterface(b.getPath());
        exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2021:05:04 10:11:12");
        exif.saveAttributes();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class);
        intent.putStringArrayListExtra("extra_photos", new ArrayList<>(Arrays.asList(a.getPath(), b.getPath())));
        // Index 1 in "extra_photos" is b, so the pager should open on b rather than a.
        intent.putExtra("extra_current_item", 1);
        PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        // Idling lets the pager create and lay out its pages before any child is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.viewPager.getCurrentItem());
        View page = null;
        // The pager may keep neighbouring pages as children in any order, so b's page is picked by
        // its path text instead of by child index.
        for (int i = 0; i < activity.viewPager.getChildCount(); i++) {
            View child = activity.viewPager.getChildAt(i);
            if (((TextView) child.findViewById(R.id.tv_path)).getText().toString().endsWith("b.jpg")) {
                page = child;
            }
        }
        assertEquals("路径：" + b.getPath(), ((TextView) page.findViewById(R.id.tv_path)).getText().toString());
        // The size row ends with width*height, and 120*80 comes straight from the dimensions
        // `drawJpeg` was given for b.
        assertTrue(((TextView) page.findViewById(R.id.tv_size)).getText().toString().endsWith(" 120*80"));
        // The date row shows the EXIF string exactly as it was saved, after its label prefix.
        assertEquals("日期：2021:05:04 10:11:12", ((TextView) page.findViewById(R.id.tv_date)).getText().toString());

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
