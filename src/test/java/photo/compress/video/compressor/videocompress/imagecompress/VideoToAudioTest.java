/*
 * Runs the video-to-audio path end to end: a 2 s clip with a silent mono AAC track goes from the
 * hub's picker into the conversion list. That list's confirm button hands off to the compress
 * manager with the video2audio_ prefix. After the queue drains, the written .aac is opened with
 * jcodec's MP4 demuxer. The test checks that it holds only an AAC audio track whose frame count
 * and length match the source, and that the source video is left in place.
 */
package photo.compress.video.compressor.videocompress.imagecompress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import photo.compress.video.compressor.videocompress.imagecompress.video2audio.Video2AudioActivity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.VCompressManagerActivity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressInstance;

/** Picked videos are listed, and converting writes their AAC audio to DCIM/compress. */
@RunWith(RobolectricTestRunner.class)
public class VideoToAudioTest extends VideoTestBase {

    @Test
    public void extractsTheAudioTrackOfEachVideo() throws Exception {
        // 50 frames at 25 fps gives 2 s of video; the audio loop writes 50 * 44100 / 25 / 1024 =
        // 86 whole AAC frames.
        File source = makeVideo("song.mp4", 64, 48, 50, true);
        VideoActivity hub = Robolectric.buildActivity(VideoActivity.class).setup().get();
        Video2AudioActivity screen = start(Video2AudioActivity.class, pickFromHub(hub, R.id.ll_video2audio, source));
        // The list is filled asynchronously, so the test waits for its one row before reading it.
        waitFor(() -> screen.adapter.getItemCount() == 1);
        RecyclerView list = screen.findViewById(R.id.rv_translist);
        android.view.View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("song.mp4", ((TextView) row.findViewById(R.id.tv_filename)).getText().toString());
        // The 2 s clip is shown as zero minutes and two seconds.
        assertEquals("0 min 2 s", ((TextView) row.findViewById(R.id.tv_duration)).getText().toString());

        screen.confirmButton.performClick();
        idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VCompressManagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("video2audio_", next.getStringExtra("Prefix"));

        CompressInstance instance = CompressInstance.Instance.INSTANCE.instance;
        // Done when the worker holds no entity and at least one is completed.
        waitFor(() -> instance.currentEntity == null && !instance.completedEntities.isEmpty());
        // The output name is the prefix plus the source name, with .mp4 replaced by .aac.
        File audio = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "compress/video2audio_song.aac");
        assertTrue(audio.isFile());
        MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(audio));
        assertEquals(0, demuxer.getVideoTracks().size());
        DemuxerTrackMeta meta = demuxer.getAudioTracks().get(0).getMeta();
        assertEquals(Codec.AAC, meta.getCodec());
        // the source's 86 frames of 1024 samples at 44.1 kHz
        assertEquals(86, meta.getTotalFrames());
        // 86 frames of 1024 samples at 44100 Hz is 88064 / 44100, about 1.997 s, within the 0.05
        // tolerance of 2.0.
        assertEquals(2.0, meta.getTotalDuration(), 0.05);
        // Extraction must leave the source video in place.
        assertTrue(source.exists());
    }
}
