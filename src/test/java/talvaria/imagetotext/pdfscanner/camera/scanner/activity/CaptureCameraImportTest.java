/*
 * Drives the camera screen under Robolectric, with native graphics and the CaptureSupport shadows,
 * through the two import routes it starts itself. Each test opens the camera and clicks a view. It
 * then reads the intent the camera started and hands a result back through the shadow activity, so
 * the camera's result handling runs. The gallery test follows a picked JPEG into the temp image
 * folder and on to ImageClipActivity. The PDF test checks that a cancelled result starts nothing
 * and adds no image.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Environment;

import com.momohe.acfun.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.scan.util.DocUtils;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

/** Gallery and PDF imports inside the camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CaptureSupport.Session.class, CaptureSupport.Reader.class, CaptureSupport.Texture.class})
public class CaptureCameraImportTest {

    @Before
    public void setUp() {
        CaptureSupport.reset();
    }

    @Test
    public void galleryPickIsCopiedAndSentToCrop() throws Exception {
        CameraActivity camera = CaptureSupport.openCamera();
        // A 600x800 scene with the page at (100,100)-(500,700), written to the public pictures
        // folder where a gallery pick would come from.
        File picked = CaptureSupport.writeJpeg(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "page.jpg"), CaptureSupport.pageScene(600, 800,
                new Point(100, 100), new Point(500, 100), new Point(500, 700), new Point(100, 700)));

        // Clicking fq must start the multi-image selector with the extras checked below.
        camera.findViewById(R.id.fq).performClick();
        Intent picker = CaptureSupport.nextStarted();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // Single mode: one free slot outside batch mode.
        assertEquals(1, picker.getIntExtra("max_select_count", -1));
        assertEquals(0, picker.getIntExtra("select_count_mode", -1));

        ArrayList<String> paths = new ArrayList<>();
        paths.add(picked.getPath());
        // The selector's OK result carries one path in EXTRA_RESULT, shaped the way the selector
        // returns picks.
        shadowOf(camera).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, paths));

        assertEquals(ImageClipActivity.class.getName(), CaptureSupport.nextStarted().getComponent().getClassName());
        List<String> clip = (List<String>) MainActivity.getParams(camera).get("image_clip_list");
        assertEquals(1, clip.size());
        // Byte equality shows the picked file is copied into the temp path of the clip list entry
        // and not re-encoded.
        assertArrayEquals(Files.readAllBytes(picked.toPath()),
                Files.readAllBytes(new File(DocUtils.getTempImagePath(clip.get(0))).toPath()));
        // The crop screen gets the camera's own clipListener, so its callbacks come back to this
        // camera instance.
        assertEquals(camera.clipListener, MainActivity.getParams(camera).get("image_clip_listner"));
    }

    @Test
    public void importFromPdfAsksForPagesAndCancelAddsNothing() throws Exception {
        CameraActivity camera = CaptureSupport.openCamera();
        camera.findViewById(R.id.du).performClick();
        Intent pdf = CaptureSupport.nextStarted();
        assertEquals(PdfSelectInterfaceActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(100, pdf.getIntExtra("app_type", -1));
        // A cancel with null data must start no further screen and leave imageList empty.
        shadowOf(camera).receiveResult(pdf, Activity.RESULT_CANCELED, null);
        assertEquals(null, CaptureSupport.nextStarted());
        assertEquals(0, camera.imageList.size());
    }
}
