/*
 * Tests sharing documents selected in the doc list, and the cloud sync that CosSync runs against a
 * temporary folder. Each test writes docs with DocumentsSupport, opens the doc list and acts on it
 * through view ids and touch events. The folder reaches the app through the scanner.cos.root
 * property, set in setUp and cleared in tearDown. reset wipes the static state of the screens and
 * of CosSync between tests.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocumentsSupport.*;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.momohe.acfun.R;

import java.io.File;
import java.nio.file.Files;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.camera.scan.CosSync;
import app.camera.scan.OcrUtils;
import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

/** Sharing selected documents, and cloud sync against the COS stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentsShareSyncTest {
    /**
     * A new empty folder for each test, so buckets from one test never show up in the next.
     */
    @Rule
    public TemporaryFolder cos = new TemporaryFolder();

    @Before
    public void setUp() {
        reset();
        System.setProperty("scanner.cos.root", cos.getRoot().getPath());
    }

    @After
    public void tearDown() {
        reset();
        System.clearProperty("scanner.cos.root");
    }

    /**
     * A long click selects the row and switches the list into edit mode. The row is built with
     * getView because the listener takes a view, and the index serves as the id too.
     */
    static void select(DocListActivity list, String title) throws Exception {
        int i = indexOf(list.docListView.items, title);
        View row = list.docListView.adapter.getView(i, null, list.docListView);
        list.docListView.getOnItemLongClickListener().onItemLongClick(list.docListView, row, i, i);
        idle();
    }

    /** The bar's share opens the share sheet; g_ shares the pages as temp/scanner.pdf, g8 as images. */
    @Test
    public void shareSelectedAsPdf() throws Exception {
        writeDoc("Alpha", 1, new int[]{Color.RED, Color.BLUE});
        DocListActivity list = openDocList();
        select(list, "Alpha");
        list.bottomBar.findViewById(R.id.bl).performClick();
        idle();
        // Sharing ends edit mode, which is why the second round selects the doc again.
        assertFalse(list.docListView.getEditMode());
        dialog().findViewById(R.id.g_).performClick();
        Intent[] chooser = new Intent[1];
        // Building the PDF may finish later, so the test polls; the one-element array lets the
        // lambda keep the intent it found.
        await(() -> (chooser[0] = nextStarted()) != null);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString().endsWith("scanner.pdf"));
        // Two source pages give two PDF pages.
        try (PDDocument pdf = Loader.loadPDF(new File(DocUtils.getTempPath("scanner.pdf")))) {
            assertEquals(2, pdf.getNumberOfPages());
        }

        // g8 shares the page images themselves
        select(list, "Alpha");
        list.bottomBar.findViewById(R.id.bl).performClick();
        idle();
        // g8 sends one stream for each page image.
        dialog().findViewById(R.id.g8).performClick();
        Intent images = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, images.getAction());
        assertEquals(2, images.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    /** With auto sync on and signed in, local docs are uploaded and remote-only ones downloaded. */
    @Test
    public void syncUploadsAndDownloads() throws Exception {
        String alpha = writeDoc("Alpha", 1, new int[]{Color.RED});
        String alphaPage = readDoc(alpha).getJSONArray("img").getString(0);
        Context app = RuntimeEnvironment.getApplication();

        // Signed out: nothing is uploaded (start-up only makes the empty bucket).
        DocListActivity list = openDocList();
        idle();
        // With no openid set, every folder under the root must still be empty after start-up.
        for (File b : cos.getRoot().listFiles()) {
            assertEquals(0, b.list().length);
        }

        // commit writes at once, so the refresh below sees auto sync on and the signed-in id.
        app.getSharedPreferences("user_settings", Context.MODE_PRIVATE).edit()
                .putInt("auto_syn", 1).putString("openid", "ann@mail.example").commit();
        // The bucket folder's name is the md5 of the openid followed by the suffix shown.
        File bucket = new File(cos.getRoot(), OcrUtils.md5("ann@mail.example") + "-YOUR_APP_ID");
        bucket.mkdirs();
        // The remote page reuses Alpha's page bytes, so it decodes as an image; remote files carry
        // an image or data prefix before [EXP].
        Files.write(new File(bucket, "image[EXP]remote1").toPath(), Files.readAllBytes(new File(DocUtils.getJsonImagePath(alphaPage)).toPath()));
        // A one-page doc whose img list names remote1, the image written just above.
        Files.write(new File(bucket, "data[EXP]Remote").toPath(), "{\"type\":1,\"img\":[\"remote1\"],\"text\":{}}".getBytes());

        // Pull the list down to refresh.
        list.docListView.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.docListView.onTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 100, 600, 0));
        DocListActivity synced = list;
        // Waits until the sync has stopped and the remote doc is both on disk and listed.
        await(() -> !CosSync.syncRunning && new File(DocUtils.getDocDataPath("Remote")).exists() && titles(synced.docListView.items).contains("Remote"));
        // Upload check: Alpha's data and its page image are in the bucket under the same prefixes.
        assertTrue(new File(bucket, "data[EXP]Alpha").exists());
        assertTrue(new File(bucket, "image[EXP]" + alphaPage).exists());
        // Download check: the remote page image is stored locally under its id.
        assertTrue(new File(DocUtils.getJsonImagePath("remote1")).exists());
        assertEquals(View.GONE, MainActivity.activeInstance.findViewById(R.id.x6).getVisibility());
        View row = synced.docListView.adapter.getView(indexOf(synced.docListView.items, "Alpha"), null, synced.docListView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.i8).getVisibility());
    }
}
