/*
 * Robolectric test of the output manager that the video hub opens. output seeds CompressInstance's
 * completed or pending map directly, keyed the way the queue keys its entries. This must happen
 * before the hub opens the manager, so that the tabs are built with the entries in place. list and
 * text lay out a RecyclerView off-window and read row text by adapter position. The test then
 * walks the compress, crop and audio tabs, taking a waiting job off the queue, opening a done
 * row's actions, deleting and sharing.
 */
package photo.compress.video.compressor.videocompress.imagecompress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import media.video.tools.core.common.utils.VideoUtils;
import photo.compress.video.compressor.videocompress.imagecompress.enums.CodecEnum;
import photo.compress.video.compressor.videocompress.imagecompress.filemanager.FileManagerActivity;
import photo.compress.video.compressor.videocompress.imagecompress.filemanager.FileManagerFragment;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.ResultEditDialog;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressEntity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressInstance;
import app.scan.util.DocUtils;

/** The hub's manager lists the outputs by kind, dequeues a waiting job, shares and deletes selected files. */
@RunWith(RobolectricTestRunner.class)
public class VideoFileManagerTest extends VideoTestBase {

    /** An output as the queue keeps it: in DCIM/compress, under its key; progress 100 when done. */
    static CompressEntity output(LinkedHashMapHolder map, String name, CodecEnum codec, int type, int progress) throws Exception {
        // The file name carries through to the names listed below; the path itself comes from
        // getOutputPath.
        File file = new File(VideoUtils.getOutputPath("/x/" + name, ""));
        // A codec selects the video constructor; with a null codec the type constructor is used,
        // as for the audio output with type 2.
        CompressEntity entity = codec != null ? new CompressEntity("/x/src.mp4", file.getPath(), codec, false)
                : new CompressEntity("/x/src.mp4", file.getPath(), type);
        entity.progress = progress;
        // Only done entries get a real file: a tiny 32 by 32, 2-frame video renamed onto the
        // output path. A waiting entry has no file.
        if (progress >= 100) makeVideo("src.mp4", 32, 32, 2, false).renameTo(file);
        CompressInstance instance = CompressInstance.Instance.INSTANCE.instance;
        // The key is buildKey(outputPath, codec), the same key the queue and its duplicate check
        // use.
        map.get(instance).put(instance.buildKey(entity.outputPath, entity.codec), entity);
        return entity;
    }

    /**
     * Lets a caller pick the target map with a lambda such as i -> i.pendingEntities.
     */
    interface LinkedHashMapHolder {
        java.util.LinkedHashMap<String, CompressEntity> get(CompressInstance instance);
    }

    static RecyclerView list(FileManagerFragment fragment) {
        RecyclerView view = fragment.recyclerView;
        // The view is not attached to a window, so an exact 320 by 800 measure and layout binds
        // the rows; otherwise findViewHolderForAdapterPosition returns null.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 800);
        return view;
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsSharesDequeuesAndDeletes() throws Exception {
        // Four entries: a done compress, a waiting compress, a done crop (vcorp_) and a done audio
        // (type 2, no codec).
        CompressEntity done = output(i -> i.completedEntities, "vcompress_a.mp4", CodecEnum._240P, 0, 100);
        CompressEntity waiting = output(i -> i.pendingEntities, "vcompress_b.mp4", CodecEnum._240P, 0, -1);
        output(i -> i.completedEntities, "vcorp_1c.mp4", CodecEnum._240P, 0, 100);
        CompressEntity audio = output(i -> i.completedEntities, "video2audio_d.aac", null, 2, 100);
        CompressInstance instance = CompressInstance.Instance.INSTANCE.instance;

        VideoActivity hub = Robolectric.buildActivity(VideoActivity.class).setup().get();
        hub.findViewById(R.id.ll_video_manager).performClick();
        idle();
        FileManagerActivity manager = start(FileManagerActivity.class, shadowOf(hub).getNextStartedActivity());

        // compress tab: waiting and done sections; crop and audio tabs hold their own
        RecyclerView compress = list(manager.compressFragment);
        // Headers count as rows: 0 is the waiting header, 1 is b, 2 is the done header and 3 is a.
        assertEquals(4, compress.getAdapter().getItemCount());
        assertEquals(manager.getString(R.string.waiting), text(compress, 0, R.id.tv_type));
        assertEquals("vcompress_b.mp4", text(compress, 1, R.id.tv_filename));
        assertEquals("vcompress_a.mp4", text(compress, 3, R.id.tv_filename));
        assertEquals(manager.getString(R.string.success), text(compress, 3, R.id.tv_tips));
        // One file on each of these tabs also shows as two items, matching the header-plus-row
        // count on the compress tab.
        assertEquals(2, manager.cropFragment.items.size());
        assertEquals(2, manager.audioFragment.items.size());

        // the trash of the waiting row takes it off the queue
        compress.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_trash).performClick();
        idle();
        assertTrue(instance.pendingEntities.isEmpty());
        // Only the done header and a remain, so the count is 2.
        assertEquals(2, list(manager.compressFragment).getAdapter().getItemCount());

        // a done row opens its result actions (V8)
        list(manager.compressFragment).findViewHolderForAdapterPosition(1).itemView.performClick();
        ResultEditDialog actions = (ResultEditDialog) ShadowDialog.getLatestDialog();
        assertEquals(done.outputPath, actions.filePath);
        actions.dismiss();

        // select all and delete on the compress tab: the done file and its record go
        manager.ivSelectAll.performClick();
        assertTrue(manager.compressFragment.selectionMode);
        manager.ivDelete.performClick();
        // Deletion is polled, since the file and the list both go away after the click rather than
        // during it.
        waitFor(() -> !new File(done.outputPath).exists() && manager.compressFragment.items.isEmpty());
        assertFalse(instance.completedEntities.containsValue(done));
        // The crop and audio records are still there, because deletion only touches the selected
        // tab.
        assertEquals(2, instance.completedEntities.size());

        // the audio tab shares its file as audio
        ViewGroup titles = (ViewGroup) ((ViewGroup) manager.magicIndicator.getChildAt(0)).getChildAt(0);
        titles.getChildAt(2).performClick();
        idle();
        assertEquals(manager.audioFragment, manager.currentFragment);
        manager.ivSelectAll.performClick();
        manager.ivShare.performClick();
        Intent chooser = shadowOf(manager).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("audio/*", send.getType());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The audio tab holds one file, so select all shares exactly one URI, built the way
        // DocUtils.getFileUri builds it.
        assertEquals(1, uris.size());
        assertEquals(DocUtils.getFileUri(manager, audio.outputPath), uris.get(0));
    }
}
