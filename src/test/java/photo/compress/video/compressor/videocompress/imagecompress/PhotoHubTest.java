package photo.compress.video.compressor.videocompress.imagecompress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.zhihu.matisse.ui.MatisseActivity;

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

/** F3: the photo hub's entries pick images and open the matching tool. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoHubTest {

    private PhotoActivity hub;
    private File camera;

    @Before
    public void setUp() {
        PhotoTestSupport.initHost();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        hub = Robolectric.buildActivity(PhotoActivity.class).setup().get();
    }

    /** Clicks an entry, picks the first listed image in the picker and hands the result back. */
    private Intent pickFirst(int entryId, int expectedCode) {
        hub.findViewById(entryId).performClick();
        ShadowActivity.IntentForResult request = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(expectedCode, request.requestCode);
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, request.intent).setup().get();
        picker.listView.performItemClick(null, 0, 0);
        picker.okButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(hub).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return shadowOf(hub).getNextStartedActivity();
    }

    @Test
    public void pickedImagesReachCompressResizeAndCrop() throws Exception {
        String photo = PhotoTestSupport.drawJpeg(camera, "IMG_1.jpg", 64, 48).getAbsolutePath();

        Intent compress = pickFirst(R.id.ll_pic_compress, 26);
        assertEquals(PicCompressActivity.class.getName(), compress.getComponent().getClassName());
        assertEquals(Arrays.asList(photo), compress.getStringArrayListExtra("item"));

        Intent resize = pickFirst(R.id.ll_pic_resize, 24);
        assertEquals(PicResizeActivity.class.getName(), resize.getComponent().getClassName());
        assertEquals(Arrays.asList(photo), resize.getStringArrayListExtra("item"));

        Intent crop = pickFirst(R.id.ll_pic_crop, 25);
        assertEquals(PicCropResultActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo, crop.getStringExtra("item"));
    }

    @Test
    public void compressAllListsTheCameraFolderOrSaysItIsEmpty() throws Exception {
        hub.findViewById(R.id.ll_pic_compress_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No images found", ShadowToast.getTextOfLatestToast());

        String a = PhotoTestSupport.drawJpeg(camera, "a.jpg", 8, 8).getAbsolutePath();
        String b = PhotoTestSupport.drawJpeg(camera, "b.jpg", 8, 8).getAbsolutePath();
        new File(camera, "notes.txt").createNewFile();
        hub.findViewById(R.id.ll_pic_compress_all).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(PicCompressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(a, b), next.getStringArrayListExtra("item"));
        assertTrue(new File(a).exists());
    }
}
