/*
 * Robolectric tests that drive the photo hub through the Matisse picker to each image tool.
 * pickFirst clicks an entry and checks that it starts the picker for a result with the expected
 * request code. It then builds the picker from that request, selects and confirms the first image,
 * and replays the picker's result into the hub before returning the hub's next launch. setUp must
 * run first: it sets up Hawk and Tiny, grants storage write permission and names the DCIM/Camera
 * folder that drawJpeg fills. Crop adds one step: ImageClipActivity's result is fed back to the
 * hub before the crop result screen opens.
 */
package photo.compress.video.compressor.videocompress.imagecompress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.zhihu.matisse.ui.MatisseActivity;

import imaging.ImageClipActivity;
import media.video.tools.core.common.utils.VideoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import photo.compress.video.compressor.videocompress.imagecompress.pic.PicCompressActivity;
import photo.compress.video.compressor.videocompress.imagecompress.pic.PicCropResultActivity;
import photo.compress.video.compressor.videocompress.imagecompress.pic.PicResizeActivity;

/** The photo hub's entries pick images and open the matching tool; crop goes through the clip step. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoHubTest {

    /**
     * A fresh hub for each test, taken through setup() so it is created, started and resumed.
     */
    private PhotoActivity hub;
    /**
     * DCIM/Camera, where the drawn JPEGs go; the compress-all entry lists this folder.
     */
    private File camera;

    @Before
    public void setUp() {
        PhotoTestSupport.initHost();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Built last, so the hub starts with Hawk and Tiny ready and the permission already held.
        hub = Robolectric.buildActivity(PhotoActivity.class).setup().get();
    }

    /** Clicks an entry, picks the first listed image in the picker and hands the result back. */
    private Intent pickFirst(int entryId, int expectedCode) {
        hub.findViewById(entryId).performClick();
        // This pops the pending request, so each call uses up exactly one launch from the hub.
        ShadowActivity.IntentForResult request = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), request.intent.getComponent().getClassName());
        // Each entry has its own code: 26 for compress, 24 for resize and 25 for crop, as the
        // calls below expect.
        assertEquals(expectedCode, request.requestCode);
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, request.intent).setup().get();
        // Position 0 is the first listed image; with one drawn photo this is IMG_1.jpg.
        picker.listView.performItemClick(null, 0, 0);
        picker.okButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // receiveResult pairs this intent with the earlier request, so the hub gets the picker's
        // result under that request's code.
        shadowOf(hub).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return shadowOf(hub).getNextStartedActivity();
    }

    @Test
    public void pickedImagesReachCompressResizeAndCrop() throws Exception {
        // A 600 by 400 image, which gives the crop below real dimensions to halve.
        String photo = PhotoTestSupport.drawJpeg(camera, "IMG_1.jpg", 600, 400).getAbsolutePath();

        Intent compress = pickFirst(R.id.ll_pic_compress, 26);
        assertEquals(PicCompressActivity.class.getName(), compress.getComponent().getClassName());
        assertEquals(Arrays.asList(photo), compress.getStringArrayListExtra("item"));

        Intent resize = pickFirst(R.id.ll_pic_resize, 24);
        assertEquals(PicResizeActivity.class.getName(), resize.getComponent().getClassName());
        assertEquals(Arrays.asList(photo), resize.getStringArrayListExtra("item"));

        Intent crop = pickFirst(R.id.ll_pic_crop, 25);
        ImageClipActivity clip = Robolectric.buildActivity(ImageClipActivity.class, crop).setup().get();
        View frame = clip.frameView;
        // Dragging from the top-left corner to the frame's centre selects a quarter of the area;
        // the asserts expect half of 600 by 400 each way, so 300 by 200.
        touch(frame, MotionEvent.ACTION_DOWN, 0, 0);
        touch(frame, MotionEvent.ACTION_UP, frame.getWidth() / 2f, frame.getHeight() / 2f);
        clip.doneButton.performClick();
        // The clip screen's result goes back under the crop request, and then the hub opens the
        // crop result screen.
        shadowOf(hub).receiveResult(crop, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
        Intent result = shadowOf(hub).getNextStartedActivity();
        assertEquals(PicCropResultActivity.class.getName(), result.getComponent().getClassName());
        File cropped = new File(result.getStringExtra("item"));
        assertEquals(VideoUtils.getSavePath(), cropped.getParent());
        Bitmap bitmap = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(300, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
        // The cropped file keeps a quarter of the pixels, so it is smaller than the quality-100
        // source.
        assertTrue(cropped.length() < new File(photo).length());
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0, and the event goes straight to the view without a
        // window.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void compressAllListsTheCameraFolderOrSaysItIsEmpty() throws Exception {
        hub.findViewById(R.id.ll_pic_compress_all).performClick();
        // Idling runs the work the click posted, so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No images found", ShadowToast.getTextOfLatestToast());

        String a = PhotoTestSupport.drawJpeg(camera, "a.jpg", 8, 8).getAbsolutePath();
        String b = PhotoTestSupport.drawJpeg(camera, "b.jpg", 8, 8).getAbsolutePath();
        // A non-image file, which must be left out: only a and b are listed, in that order.
        new File(camera, "notes.txt").createNewFile();
        hub.findViewById(R.id.ll_pic_compress_all).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(PicCompressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(a, b), next.getStringArrayListExtra("item"));
        // Handing the list to the compress screen leaves the source files in place.
        assertTrue(new File(a).exists());
    }
}
