/*
 * Clicks the photo entry and then the video entry, checking after each click which activity the
 * home started.
 */
package photo.compress.video.compressor.videocompress.imagecompress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tab-0 home opens the photo tools and the video tools. */
@RunWith(RobolectricTestRunner.class)
public class PhotoHomeTest {

    @Test
    public void entriesOpenPhotoAndVideoTools() {
        PhotoVideoActivity home = Robolectric.buildActivity(PhotoVideoActivity.class).setup().get();

        home.findViewById(R.id.ll_photo_edit).performClick();
        assertEquals(PhotoActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.ll_video_edit).performClick();
        assertEquals(VideoActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
