/*
 * Robolectric tests of how the video hub routes its entries. pickFromHub clicks an entry, answers
 * the picker with the given files and returns the hub's next launch; compress, crop and audio each
 * land on their own screen with the picked paths in extra_result_selection_path. The manager entry
 * opens FileManagerActivity without going through the picker. A cancelled picker result must start
 * nothing.
 */
package photo.compress.video.compressor.videocompress.imagecompress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import photo.compress.video.compressor.videocompress.imagecompress.filemanager.FileManagerActivity;
import photo.compress.video.compressor.videocompress.imagecompress.video2audio.Video2AudioActivity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.VideoResolutionActivity;
import photo.compress.video.compressor.videocompress.imagecompress.videocorp.VideoCorpActivity;

/** The video hub routes each entry through the video picker to its screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoHubTest extends VideoTestBase {

    @Test
    public void entriesPickVideosAndOpenTheirScreens() throws Exception {
        File a = makeVideo("a.mp4", 64, 48, 5, false);
        File b = makeVideo("b.mp4", 64, 48, 5, false);
        VideoActivity hub = Robolectric.buildActivity(VideoActivity.class).setup().get();

        // Both files go to the compress screen; containsAll is used because their order is not
        // asserted.
        Intent compress = pickFromHub(hub, R.id.ll_video_compress, a, b);
        assertEquals(VideoResolutionActivity.class.getName(), compress.getComponent().getClassName());
        assertEquals(2, compress.getStringArrayListExtra("extra_result_selection_path").size());
        assertEquals(true, compress.getStringArrayListExtra("extra_result_selection_path").containsAll(
                Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath())));

        Intent crop = pickFromHub(hub, R.id.ll_video_crop, a);
        assertEquals(VideoCorpActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Arrays.asList(a.getAbsolutePath()), crop.getStringArrayListExtra("extra_result_selection_path"));

        Intent audio = pickFromHub(hub, R.id.ll_video2audio, b);
        assertEquals(Video2AudioActivity.class.getName(), audio.getComponent().getClassName());

        // No picker here: the click alone launches the manager once the looper is idled.
        hub.findViewById(R.id.ll_video_manager).performClick();
        idle();
        assertEquals(FileManagerActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledPickerOpensNothing() {
        VideoActivity hub = Robolectric.buildActivity(VideoActivity.class).setup().get();
        hub.findViewById(R.id.ll_video_compress).performClick();
        idle();
        Intent picker = shadowOf(hub).getNextStartedActivity();
        assertEquals("com.zhihu.matisse.ui.MatisseActivity", picker.getComponent().getClassName());
        // A cancel comes with no data intent; the hub must ignore it rather than open a screen.
        shadowOf(hub).receiveResult(picker, android.app.Activity.RESULT_CANCELED, null);
        idle();
        assertNull(shadowOf(hub).getNextStartedActivity());
    }
}
