/*
 * Opens the photo home, presses back, and inspects the dialog that appears: it has an exit button
 * and an empty ad container, it can be cancelled, and the activity keeps running. Cancelling
 * closes only the dialog.
 */
package photo.compress.video.compressor.videocompress.imagecompress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Back on the home shows the bottom exit dialog (no ad loads); the exit button is never pressed. */
@RunWith(RobolectricTestRunner.class)
public class PhotoExitDialogTest {

    @Test
    public void backShowsTheExitDialogWithAnEmptyAdArea() {
        PhotoVideoActivity home = Robolectric.buildActivity(PhotoVideoActivity.class).setup().get();
        // Runs work posted during setup before back is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        home.onBackPressed();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.button_exit));
        // Zero children means no ad view was put in the container.
        assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.native_ad_container)).getChildCount());
        assertTrue(shadowOf(dialog).isCancelable());
        assertFalse(home.isFinishing());
        // Cancel is used instead of the exit button, so the home is never finished.
        dialog.cancel();
        assertFalse(dialog.isShowing());
    }
}
