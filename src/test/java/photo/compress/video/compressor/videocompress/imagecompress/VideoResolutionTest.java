/*
 * Robolectric tests of the video compress setup screen, reached from the hub's compress entry. The
 * screen loads its profile rows in the background, so each test polls until the adapter has the
 * expected count. The compress button queues one CompressEntity per picked video and opens
 * VCompressManagerActivity with the vcompress_ prefix. The queued entities are then read through
 * queued().
 */
package photo.compress.video.compressor.videocompress.imagecompress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import photo.compress.video.compressor.videocompress.imagecompress.enums.CodecEnum;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.VCompressManagerActivity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.VideoResolutionActivity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressEntity;

/** The compress setup lists the profiles up to the source size and queues one task a video. */
@RunWith(RobolectricTestRunner.class)
public class VideoResolutionTest extends VideoTestBase {

    @Test
    public void listsProfilesAndQueuesCompression() throws Exception {
        // 480 by 360 and 25 frames, so the clip is 1 s long.
        File source = makeVideo("clip.mp4", 480, 360, 25, false);
        VideoActivity hub = Robolectric.buildActivity(VideoActivity.class).setup().get();
        VideoResolutionActivity screen = start(VideoResolutionActivity.class, pickFromHub(hub, R.id.ll_video_compress, source));
        waitFor(() -> screen.adapter.getItemCount() == 3);

        // short side 360: 360P, 320P and 240P, each with an estimate
        RecyclerView list = screen.findViewById(R.id.rv_resolution);
        assertEquals("360P", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_resolution)).getText().toString());
        assertEquals("240P", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_resolution)).getText().toString());
        assertTrue(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_compress_tips)).getText().toString().startsWith("After: "));
        String digest = ((TextView) screen.findViewById(R.id.tv_resolution_digest)).getText().toString();
        // The digest starts with the video count, here 1.
        assertTrue(digest, digest.startsWith("1 videos, "));

        // Row 1 is 320P, which the codec check below expects.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        screen.compressButton.performClick();
        idle();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VCompressManagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("vcompress_", next.getStringExtra("Prefix"));
        assertEquals(1, queued().size());
        CompressEntity entity = queued().get(0);
        assertEquals(source.getAbsolutePath(), entity.sourcePath);
        // The output goes to DCIM/compress, named with the prefix plus the source name.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "compress/vcompress_clip.mp4").getAbsolutePath(), entity.outputPath);
        assertEquals(CodecEnum._320P, entity.codec);
        // 1000 ms is the whole 25-frame clip, because no trim was applied.
        assertEquals(1000, entity.cutDuration);
        // The delete switch was left off.
        assertFalse(entity.deleteSource);
    }

    @Test
    public void theSmallestVideoSetsTheCeiling() throws Exception {
        File big = makeVideo("big.mp4", 480, 360, 5, false);
        File small = makeVideo("small.mp4", 320, 240, 5, false);
        VideoActivity hub = Robolectric.buildActivity(VideoActivity.class).setup().get();
        VideoResolutionActivity screen = start(VideoResolutionActivity.class, pickFromHub(hub, R.id.ll_video_compress, big, small));
        // One row: the 320 by 240 video has a short side of 240, so only 240P is offered.
        waitFor(() -> screen.adapter.getItemCount() == 1);
        // the smallest short side sets the ceiling, so 240P fits both and neither is left out
        screen.compressButton.performClick();
        idle();
        // One entity for each video, since 240P fits both.
        assertEquals(2, queued().size());
    }
}
