/*
 * Drives one trimmed clip to completion on the compress manager screen, then works through the
 * done row's dialog: view, share, rename and delete. Each action reopens the dialog by clicking
 * the row. It then takes the next started intent from the shadow activity's queue, so each
 * assertion checks the intent of the click just before it. The output file is read from the
 * queue's single completed entity. The rename and delete steps check that the file on disk, that
 * entity and the screen's own entity stay in step.
 */
package photo.compress.video.compressor.videocompress.imagecompress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import photo.compress.video.compressor.videocompress.imagecompress.base.TranslatingManagerActivity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.ResultEditDialog;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressEntity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressInstance;
import app.scan.util.DocUtils;

/** The done row's actions open, share, rename (keeping the prefix) and delete the trimmed file. */
@RunWith(RobolectricTestRunner.class)
public class VideoResultActionsTest extends VideoTestBase {

    /**
     * Clicks the row and drains the main looper so the dialog is shown, then returns whichever
     * dialog was shown last; the cast fails if the row opened anything else.
     */
    ResultEditDialog open(TranslatingManagerActivity screen) {
        screen.compressItemView.performClick();
        idle();
        return (ResultEditDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void openShareRenameAndDeleteTheResult() throws Exception {
        // The source is 75 frames at 25 fps, 3 s, which trim cuts down to its middle before
        // handing the resulting intent to this screen.
        TranslatingManagerActivity screen = start(TranslatingManagerActivity.class, trim(makeVideo("trip.mp4", 256, 256, 75, true)));
        CompressInstance instance = CompressInstance.Instance.INSTANCE.instance;
        // the screen may show 100% before the worker files the entity as completed
        waitFor(() -> screen.getString(R.string.success).equals(screen.tipsView.getText().toString())
                && instance.currentEntity == null && !instance.completedEntities.isEmpty());
        // Only one clip was queued, so the first completed entity is the trimmed output.
        File output = new File(instance.completedEntities.values().iterator().next().outputPath);

        open(screen).openView.performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        // The view intent must carry the same URI the app's helper builds for the output path.
        assertEquals(DocUtils.getFileUri(screen, output.getPath()), view.getData());

        open(screen).shareView.performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(DocUtils.getFileUri(screen, output.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // rename: the typed name gets the vcorp_ prefix back, the queue's record follows the file
        ResultEditDialog dialog = open(screen);
        dialog.renameView.performClick();
        // Before editing, the field holds the output's current file name, prefix included.
        assertEquals(output.getName(), dialog.renameEditText.getText().toString());
        dialog.renameEditText.setText("sunset.mp4");
        dialog.renameConfirmView.performClick();
        File renamed = new File(output.getParent(), "vcorp_sunset.mp4");
        // Renaming finishes asynchronously, so the test waits until the row shows the new name and
        // the dialog has closed.
        waitFor(() -> "vcorp_sunset.mp4".equals(screen.filenameView.getText().toString()) && !dialog.isShowing());
        assertTrue(renamed.isFile());
        assertFalse(output.exists());
        CompressEntity entity = instance.completedEntities.values().iterator().next();
        assertEquals(renamed.getAbsolutePath(), entity.outputPath);
        // Both the queue's completed record and the entity the screen holds must point at the
        // renamed path.
        assertEquals(renamed.getAbsolutePath(), screen.entity.outputPath);

        // delete: file and record go, and the screen closes
        open(screen).deleteView.performClick();
        // Deleting closes the screen, so the test waits for the activity to be finishing.
        waitFor(screen::isFinishing);
        assertFalse(renamed.exists());
        assertTrue(instance.completedEntities.isEmpty());
    }
}
