/*
 * Robolectric test of the results folder. It stores three `ResultBean` entries in Hawk, one
 * pointing at a file that does not exist, and opens the folder from `PhotoActivity`. It checks
 * that only the two existing files are listed, then selects the first row and deletes it. The file
 * must go from disk, only the other entry may remain in the stored list, and the screen must leave
 * selection mode.
 */
package photo.compress.video.compressor.videocompress.imagecompress.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.orhanobut.hawk.Hawk;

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

import photo.compress.video.compressor.videocompress.imagecompress.PhotoActivity;
import photo.compress.video.compressor.videocompress.imagecompress.PhotoTestSupport;
import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.entities.ResultBean;

/** The results folder lists existing results; selected ones are deleted from disk and the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoResultsFolderTest {

    @Before
    public void setUp() {
        PhotoTestSupport.initHost();
        // Write-storage permission is granted before any screen starts, so the delete path runs
        // with storage access in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void existingResultsAreListedAndSelectedOnesDeleted() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out");
        File first = PhotoTestSupport.drawJpeg(dir, "1.jpg", 30, 20);
        File second = PhotoTestSupport.drawJpeg(dir, "2.jpg", 30, 20);
        // Three entries are stored; "/gone.jpg" has no file behind it.
        Hawk.put("result", new ArrayList<>(Arrays.asList(new ResultBean(1, first.getPath()),
                new ResultBean(2, "/gone.jpg"), new ResultBean(2, second.getPath()))));
        PhotoActivity hub = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        hub.findViewById(R.id.ll_folder).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        ArrayList<ResultBean> listed = (ArrayList<ResultBean>) intent.getSerializableExtra("list");
        // The hub hands over 2 entries: the entry without a file is dropped before the list screen
        // opens.
        assertEquals(2, listed.size());

        PicResultActivity folder = Robolectric.buildActivity(PicResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View row = folder.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        // The resolution column shows width*height of the image file, 30*20 as drawn.
        assertEquals("30*20", ((android.widget.TextView) row.findViewById(R.id.tv_resolution)).getText().toString());

        // Tapping `fb_share` switches the list into selection mode, which is what makes `ivDelete`
        // visible.
        folder.findViewById(R.id.fb_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, folder.ivDelete.getVisibility());
        // The row is looked up again after the mode switch, since the list may have rebound its
        // rows.
        row = folder.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        ((CheckBox) row.findViewById(R.id.cb)).setChecked(true);
        folder.ivDelete.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the checked row's file is removed from disk; the unchecked one stays.
        assertFalse(first.exists());
        assertTrue(second.exists());
        // The stored list goes from 3 entries to 1: the deleted file and the missing-file entry
        // are both gone, and only the second path is left.
        ArrayList<ResultBean> stored = Hawk.get("result");
        assertEquals(1, stored.size());
        assertEquals(second.getPath(), stored.get(0).path);
        // After deleting, the screen leaves selection mode and hides the delete icon again.
        assertEquals(View.GONE, folder.ivDelete.getVisibility());
    }
}
