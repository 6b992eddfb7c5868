/*
 * Robolectric tests of the video trim flow, built on VideoTestBase helpers that make MP4 files,
 * pick them from a hub, start activities and poll for background work. trim drives the crop screen
 * and its dialog, and the first test then reads them through the crop and cropDialog fields. The
 * queued CompressEntity goes to the shared CompressInstance. The test polls that instance until
 * its current entity clears and reads the output back with jcodec's MP4Demuxer.
 */
package photo.compress.video.compressor.videocompress.imagecompress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import photo.compress.video.compressor.videocompress.imagecompress.base.TranslatingManagerActivity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.ResultEditDialog;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressEntity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressInstance;
import photo.compress.video.compressor.videocompress.imagecompress.videocorp.VideoCorpActivity;
import photo.compress.video.compressor.videocompress.imagecompress.widgets.videocutview.VideoTracerView;

/** Trimming a picked video queues a cut re-encode, and the progress screen follows it to done. */
@RunWith(RobolectricTestRunner.class)
public class VideoCropTest extends VideoTestBase {

    @Test
    public void trimsTheChosenRangeAtTheChosenSize() throws Exception {
        // 75 frames give the 3000 ms duration asserted next, at 25 frames a second (45 frames make
        // 1.8 s below).
        File source = makeVideo("trip.mp4", 320, 240, 75, true);
        Intent next = trim(source);
        assertEquals(3000, crop.cutFragment.cropView.durationMs);
        // 1.8 s selected is 1800 ms; with the 600 ms cut point asserted below, the window runs
        // from 600 to 2400 ms.
        assertEquals("1.8 s selected", ((TextView) crop.findViewById(R.id.tv_video_cut_selected)).getText().toString());
        // short side 240: only 240P, labelled height*width
        assertEquals(1, cropDialog.resolutionSpinner.getCount());
        assertEquals("240*320", cropDialog.resolutionSpinner.getItemAtPosition(0));

        assertEquals(TranslatingManagerActivity.class.getName(), next.getComponent().getClassName());
        CompressEntity queuedEntity = next.getParcelableExtra("CompressEntity");
        assertEquals(600, queuedEntity.cutPoint);
        assertEquals(1800, queuedEntity.cutDuration);

        CompressInstance instance = CompressInstance.Instance.INSTANCE.instance;
        // Polls until the queue has no job running and has recorded at least one finished entity.
        waitFor(() -> instance.currentEntity == null && !instance.completedEntities.isEmpty());
        File output = new File(instance.completedEntities.values().iterator().next().outputPath);
        // Outputs go to DCIM/compress under the parent of the source's folder.
        assertEquals(source.getParentFile().getParent() + "/DCIM/compress", output.getParent());
        // The name is vcorp_, then digits, then beach.mp4; the name is passed as the assertion
        // message so a failure shows it.
        assertTrue(output.getName(), output.getName().matches("vcorp_\\d+beach\\.mp4"));
        MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(output));
        DemuxerTrackMeta video = demuxer.getVideoTracks().get(0).getMeta();
        assertEquals(320, video.getVideoCodecMeta().getSize().getWidth());
        // The 320 width is kept, and 45 frames at 25 a second are the 1.8 s window.
        assertEquals(45, video.getTotalFrames());
        assertEquals(1.8, video.getTotalDuration(), 0.05);
        // The audio track is cut to the same 1.8 s, within 0.05 s.
        assertEquals(1.8, demuxer.getAudioTracks().get(0).getMeta().getTotalDuration(), 0.05);
        // Trimming writes a new file and leaves the source in place.
        assertTrue(source.exists());
    }

    @Test
    public void theTrimWindowStaysAtLeastOneAndAHalfSeconds() throws Exception {
        VideoActivity hub = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // A 64 by 64 clip of 75 frames, 3 s long and with no audio, picked through the crop entry.
        crop = start(VideoCorpActivity.class, pickFromHub(hub, R.id.ll_video_crop, makeVideo("trip.mp4", 64, 64, 75, false)));
        VideoTracerView bar = crop.cutFragment.cropView;
        // Dragging the right end to the left edge stops the end at 1500 ms, a window of 1.5 s from
        // a start of 0.
        drag(bar, bar.getMeasuredWidth(), 0);
        assertEquals(0, crop.cutFragment.startTime);
        assertEquals(1500, crop.cutFragment.endTime);
        // Dragging the left end to the right edge cannot move the start, because the end is at
        // 1500 and the window may not shrink below 1.5 s.
        drag(bar, 0, bar.getMeasuredWidth());
        assertEquals(0, crop.cutFragment.startTime);
    }

    @Test
    public void progressScreenFollowsTheQueuedTrimToDone() throws Exception {
        Intent next = trim(makeVideo("trip.mp4", 256, 256, 75, true));
        TranslatingManagerActivity progress = start(TranslatingManagerActivity.class, next);
        assertTrue(progress.filenameView.getText().toString().endsWith("beach.mp4"));

        // Done means the tips text equals the success string; the poll waits for the background
        // re-encode to finish.
        waitFor(() -> progress.getString(R.string.success).equals(progress.tipsView.getText().toString()));
        assertEquals(progress.getString(R.string.success), progress.backgroundButton.getText().toString());
        assertTrue(progress.sizeView.getText().toString(), progress.sizeView.getText().toString().endsWith("KB"));

        // a tap on the done row opens the result actions
        progress.compressItemView.performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ResultEditDialog);
        ShadowDialog.getLatestDialog().dismiss();

        progress.backgroundButton.performClick();
        // Once the job is done, the background button finishes the progress screen.
        assertTrue(progress.isFinishing());
    }
}
