/*
 * Robolectric tests of the shared CompressInstance queue. The first test goes from the hub through
 * the resolution setup, whose compress button queues the job and opens the task list. It then
 * polls the singleton until the job is done, reads the output with MP4Demuxer and checks that the
 * list shows it. The second test seeds pendingEntities by hand to check the duplicate check in
 * addEntities. It also checks that jobs with missing sources drain out of the queue rather than
 * blocking it.
 */
package photo.compress.video.compressor.videocompress.imagecompress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import photo.compress.video.compressor.videocompress.imagecompress.videocompress.VCompressManagerActivity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.VideoResolutionActivity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressEntity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressInstance;

/** The queue transcodes the picked video in the background and the task list shows it done. */
@RunWith(RobolectricTestRunner.class)
public class VideoQueueTest extends VideoTestBase {

    @Test
    public void compressesToTheProfileAndDeletesTheSourceWhenAsked() throws Exception {
        // 480 by 360 with audio; 25 frames are 1.0 s, which the audio length below checks.
        File source = makeVideo("holiday.mp4", 480, 360, 25, true);
        VideoActivity hub = Robolectric.buildActivity(VideoActivity.class).setup().get();
        VideoResolutionActivity setup = start(VideoResolutionActivity.class, pickFromHub(hub, R.id.ll_video_compress, source));
        // A short side of 360 gives three profiles: 360P, 320P and 240P.
        waitFor(() -> setup.adapter.getItemCount() == 3);
        RecyclerView rows = setup.findViewById(R.id.rv_resolution);
        rows.findViewHolderForAdapterPosition(2).itemView.performClick(); // 240P
        // With the switch on, the source is deleted after compression, as the exists check below
        // confirms.
        setup.compressSwitch.setChecked(true);
        setup.compressButton.performClick();
        idle();
        VCompressManagerActivity tasks = start(VCompressManagerActivity.class, org.robolectric.Shadows.shadowOf(setup).getNextStartedActivity());

        CompressInstance instance = CompressInstance.Instance.INSTANCE.instance;
        // Polls until nothing is running, nothing is waiting and at least one job has finished.
        waitFor(() -> instance.currentEntity == null && instance.pendingEntities.isEmpty() && !instance.completedEntities.isEmpty());

        CompressEntity done = instance.completedEntities.values().iterator().next();
        File output = new File(done.outputPath);
        // The output name is the vcompress_ prefix plus the source's file name.
        assertEquals("vcompress_holiday.mp4", output.getName());
        MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(output));
        DemuxerTrackMeta video = demuxer.getVideoTracks().get(0).getMeta();
        // 240P keeps the 4:3 aspect: a short side of 240 makes the long side 320.
        assertEquals(320, video.getVideoCodecMeta().getSize().getWidth());
        assertEquals(240, video.getVideoCodecMeta().getSize().getHeight());
        // All 25 frames survive, because no cut was chosen.
        assertEquals(25, video.getTotalFrames());
        DemuxerTrack audio = demuxer.getAudioTracks().get(0);
        assertEquals(1.0, audio.getMeta().getTotalDuration(), 0.1);
        assertFalse(source.exists());

        // the task list shows the finished file under the done header
        RecyclerView list = tasks.fileFragment.recyclerView;
        // Two rows: the Done header and the finished file.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Done", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("vcompress_holiday.mp4", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_filename)).getText().toString());
        assertEquals("Done", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_tips)).getText().toString());
    }

    @Test
    public void aQueuedOutputIsNotQueuedTwiceAndMissingSourcesDoNotStallTheQueue() throws Exception {
        CompressInstance instance = CompressInstance.Instance.INSTANCE.instance;
        CompressEntity first = new CompressEntity("/nowhere/a.mp4", "/nowhere/vcompress_a.mp4", photo.compress.video.compressor.videocompress.imagecompress.enums.CodecEnum._240P, false);
        // Same source, output and codec as first, so buildKey gives both the same key.
        CompressEntity again = new CompressEntity("/nowhere/a.mp4", "/nowhere/vcompress_a.mp4", photo.compress.video.compressor.videocompress.imagecompress.enums.CodecEnum._240P, false);
        // The entry is inserted straight into the map, bypassing addEntities, so no job starts;
        // currentEntity is still null below.
        synchronized (instance.pendingEntities) {
            instance.pendingEntities.put(instance.buildKey(first.outputPath, first.codec), first);
        }
        assertTrue(instance.isDuplicate(again));
        // The duplicate is not queued; it is marked with progress 100 and the queue stays at one
        // entry.
        instance.addEntities(java.util.Collections.singletonList(again));
        assertEquals(100, again.progress);
        assertEquals(1, instance.pendingEntities.size());
        assertNull(instance.currentEntity);

        // a duplicate after a new entity holds nothing back; a missing source is passed over and
        // the queue goes on to the next entity
        instance.addEntities(java.util.Arrays.asList(new CompressEntity("/nowhere/b.mp4", "/nowhere/vcompress_b.mp4", photo.compress.video.compressor.videocompress.imagecompress.enums.CodecEnum._240P, false), again));
        // Neither /nowhere source exists, so the queue drains, passing over first and the new b,
        // and ends with nothing running.
        waitFor(() -> instance.pendingEntities.isEmpty() && instance.currentEntity == null);
    }
}
