/*
 * Exercises ImageClipActivity on its own, with params put the way callers put them. Those are
 * either a list of temp image names plus a ClipListener, or a sign_get_type that makes the screen
 * pick a photo first. The screen finds page corners on its image layout, and a click on gd ends
 * it. Results come back through the listener: onImagesUpdated receives the clip list names and
 * onConfirm receives the signature file name. The tests check detected corners in bitmap pixels,
 * the straightened _edit file, the signature PNG, and the whole-image case that writes no _edit
 * file and stores the skip setting.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;

import com.momohe.acfun.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.scan.util.DocUtils;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

/** The crop screen finds the page's corners and saves it perspective-corrected. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureManualCropTest {

    /**
     * A field so that the listener built in openClip can fill it; JUnit makes a new instance per
     * test, so it starts empty each time.
     */
    final List<String> updated = new ArrayList<>();

    @Before
    public void setUp() {
        CaptureSupport.reset();
        DocUtils.createAppDirs(RuntimeEnvironment.getApplication());
    }

    /**
     * Puts one name in image_clip_list and a listener that records updates, builds the screen, and
     * waits until the bitmap is loaded, scanning has ended and a top-left corner exists. Callers
     * can then read pointView corners at once.
     */
    ImageClipActivity openClip(String name) throws InterruptedException {
        ArrayList<String> list = new ArrayList<>();
        list.add(name);
        // As ResultHandler puts them after a shot.
        CaptureSupport.putParam("image_clip_list", list);
        CaptureSupport.putParam("image_clip_listner", new ImageClipActivity.ClipListener() {
            @Override
            public void onConfirm(List<String> paths) {
            }

            @Override
            public void onImagesUpdated(List<String> paths) {
                updated.addAll(paths);
            }
        });
        ImageClipActivity clip = Robolectric.buildActivity(ImageClipActivity.class).setup().get();
        CaptureSupport.await(() -> clip.imageLayout.bitmap != null && !clip.imageLayout.scanning
                && clip.imageLayout.pointView.topLeft != null);
        return clip;
    }

    @Test
    public void detectedPageIsSavedStraightened() throws Exception {
        // A tilted page: its corners are not a rectangle.
        DocUtils.saveBitmapJpeg(CaptureSupport.pageScene(900, 1200, new Point(150, 200), new Point(750, 150),
                new Point(800, 1050), new Point(100, 1000)), DocUtils.getTempImagePath("shot1"));
        ImageClipActivity clip = openClip("shot1");
        // viewToImage maps on-screen corners back to bitmap pixels, so they can be compared with
        // the drawn scene.
        Point topLeft = clip.imageLayout.viewToImage(clip.imageLayout.pointView.topLeft);
        Point bottomRight = clip.imageLayout.viewToImage(clip.imageLayout.pointView.bottomRight);
        // Each axis may miss the drawn corner, (150,200) top-left and (800,1050) bottom-right, by
        // up to 20 pixels.
        assertEquals(150, topLeft.x, 20);
        assertEquals(200, topLeft.y, 20);
        assertEquals(800, bottomRight.x, 20);
        assertEquals(1050, bottomRight.y, 20);

        clip.findViewById(R.id.gd).performClick();
        CaptureSupport.await(clip::isFinishing);

        Bitmap edit = BitmapFactory.decodeFile(DocUtils.getTempImagePath("shot1_edit"));
        // Width and height are the mean edge lengths of the page (about 650 x 850).
        assertEquals(652, edit.getWidth(), 25);
        assertEquals(851, edit.getHeight(), 25);
        // Only paper is left: the dark desk is cut away on every side.
        int w = edit.getWidth(), h = edit.getHeight();
        // Each strip sits 8 to 20 pixels in from one border, clear of the outermost pixels, and
        // must average above 200.
        assertTrue(CaptureSupport.brightness(edit, new Rect(0, 8, w, 20)) > 200);
        assertTrue(CaptureSupport.brightness(edit, new Rect(8, 0, 20, h)) > 200);
        assertTrue(CaptureSupport.brightness(edit, new Rect(w - 20, 0, w - 8, h)) > 200);
        assertTrue(CaptureSupport.brightness(edit, new Rect(0, h - 20, w, h - 8)) > 200);
        // The listener gets the original name shot1, not the shot1_edit file name.
        assertEquals(1, updated.size());
        assertEquals("shot1", updated.get(0));
    }

    @Test
    public void signatureFromPhotoIsCroppedToPngForTheSignScreen() throws Exception {
        // A 400x300 photo with the page inset 50 pixels on each side.
        File photo = CaptureSupport.writeJpeg(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "sign.jpg"), CaptureSupport.pageScene(400, 300,
                new Point(50, 50), new Point(350, 50), new Point(350, 250), new Point(50, 250)));
        List<String> confirmed = new ArrayList<>();
        // As SignSourceListener puts them for "from photo".
        CaptureSupport.putParam("sign_get_type", "photo");
        CaptureSupport.putParam("image_clip_listner", new ImageClipActivity.ClipListener() {
            @Override
            public void onConfirm(List<String> paths) {
                confirmed.addAll(paths);
            }

            @Override
            public void onImagesUpdated(List<String> paths) {
            }
        });
        ImageClipActivity clip = Robolectric.buildActivity(ImageClipActivity.class).setup().get();
        Intent picker = CaptureSupport.nextStarted();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(MultiImageSelectorActivity.MODE_SINGLE, picker.getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, -1));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        shadowOf(clip).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, paths));
        // Only scanning-independent readiness is awaited here: a bitmap and a top-left corner.
        CaptureSupport.await(() -> clip.imageLayout.bitmap != null && clip.imageLayout.pointView.topLeft != null);

        clip.findViewById(R.id.gd).performClick();
        CaptureSupport.await(clip::isFinishing);

        assertEquals(1, confirmed.size());
        byte[] png = java.nio.file.Files.readAllBytes(new File(DocUtils.getTempImagePath(confirmed.get(0))).toPath());
        // 0x89 followed by 'P' opens the PNG signature, so the JPEG input was saved as PNG.
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);
        Bitmap signature = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The output keeps the photo's full 400x300 size, so the 50-pixel inset was not cut away.
        assertEquals(400, signature.getWidth());
        assertEquals(300, signature.getHeight());
        // sign_get_type must be removed from the shared params once the signature is delivered.
        assertEquals(null, MainActivity.getParams(clip).get("sign_get_type"));
    }

    @Test
    public void wholeImageKeepsOriginalAndSkipSettingToggles() throws Exception {
        DocUtils.saveBitmapJpeg(CaptureSupport.pageScene(900, 1200, new Point(150, 200), new Point(750, 200),
                new Point(750, 1000), new Point(150, 1000)), DocUtils.getTempImagePath("shot2"));
        ImageClipActivity clip = openClip("shot2");

        // After fv, the corners must equal the full image bounds.
        clip.findViewById(R.id.fv).performClick();
        assertTrue(clip.imageLayout.isFullImageCorners());
        clip.findViewById(R.id.gf).performClick();
        // Clicking gf must store camera_image_clip as 1 in user_settings, the value the camera
        // tests set so shots skip this screen.
        assertEquals(1, clip.getSharedPreferences("user_settings", Context.MODE_PRIVATE).getInt("camera_image_clip", 0));

        clip.findViewById(R.id.gd).performClick();
        CaptureSupport.idle();
        assertTrue(clip.isFinishing());
        // With whole-image corners, no shot2_edit file is written, and the listener still receives
        // the original name.
        assertTrue(!new File(DocUtils.getTempImagePath("shot2_edit")).exists());
        assertEquals("shot2", updated.get(0));
    }
}
