/*
 * Robolectric test of the rating prompt on the compress result screen. It builds the screen
 * repeatedly with the same intent. The second build shows a rating dialog, which stays open until
 * a star rating is given. Rating then shows a thank-you toast and sets the "star_finish"
 * preference, after which further builds show no new dialog.
 */
package photo.compress.video.compressor.videocompress.imagecompress.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import photo.compress.video.compressor.videocompress.imagecompress.PhotoTestSupport;
import photo.compress.video.compressor.videocompress.imagecompress.R;

/** Every second compress result of the day asks for a rating until the user rates. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoStarRatingTest {

    /**
     * A compress result intent with no results and one skipped file, reused for every screen build
     * in the test.
     */
    private Intent result;

    @Before
    public void setUp() throws Exception {
        PhotoTestSupport.initHost();
        File skipped = PhotoTestSupport.drawJpeg(RuntimeEnvironment.getApplication().getCacheDir(), "s.jpg", 8, 8);
        result = new Intent(RuntimeEnvironment.getApplication(), PicCompressResultActivity.class);
        result.putStringArrayListExtra("result", new ArrayList<String>());
        result.putStringArrayListExtra("skip", new ArrayList<>(Arrays.asList(skipped.getPath())));
    }

    /**
     * Reads the "star_finish" flag from the "video_compress" preferences; it is false when the key
     * was never written.
     */
    private boolean starFinish() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("video_compress", Context.MODE_PRIVATE)
                .getBoolean("star_finish", false);
    }

    @Test
    public void secondResultAsksAndARatingIsThankedAndRemembered() {
        Robolectric.buildActivity(PicCompressResultActivity.class, result).setup();
        // The first result screen of the day shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Robolectric.buildActivity(PicCompressResultActivity.class, result).setup();
        // The second build brings up the rating dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        SimpleRatingBar bar = dialog.findViewById(R.id.ratingbar);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming with no stars set leaves the dialog open and the flag unset.
        assertTrue(dialog.isShowing());
        assertFalse(starFinish());

        // With 4 stars set, confirming closes the dialog, shows the thank-you toast and stores the
        // flag as true.
        bar.setRating(4);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        TextView toastText = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("Thank you for your rating!", toastText.getText().toString());
        assertTrue(starFinish());

        Robolectric.buildActivity(PicCompressResultActivity.class, result).setup();
        Robolectric.buildActivity(PicCompressResultActivity.class, result).setup();
        // The third and fourth builds show no new dialog, because the latest dialog is still the
        // one from the second build.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
