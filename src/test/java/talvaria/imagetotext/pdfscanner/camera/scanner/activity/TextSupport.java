/*
 * Shared helpers for the text tests, built on TestSupport, which supplies the idle, await and
 * nextStarted calls the tests use. setUp must run first. It starts LocalServer and points the
 * scanner.server property at its base URL. It clears DocUtils.cachedToken so no token from an
 * earlier test is reused, then resets the data path and creates the app folders that page and doc
 * write into. params gives the application's shared map, through which activities take their
 * inputs. read parses a stored doc back for assertions.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import launch.TestSupport;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;

import app.camera.scan.AppPathUtils;
import app.scan.util.DocUtils;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;
import talvaria.imagetotext.pdfscanner.camera.scanner.ScannerApplication;

/** Test support for the text jobs: local server, data folders, drawn pages, docs, waiting. */
public class TextSupport extends TestSupport {

    public static void setUp() throws Exception {
        LocalServer.start(0);
        System.setProperty("scanner.server", LocalServer.baseUrl());
        DocUtils.cachedToken = null;
        AppPathUtils.scannerDataPath = "";
        // The folders are created only after scannerDataPath is reset, so they are rebuilt for
        // this test run.
        DocUtils.createAppDirs(RuntimeEnvironment.getApplication());
    }

    /** The app's shared params (MainActivity.getParams). */
    public static Map<String, Object> params() {
        // The map is created lazily, so tests can put params before any activity has started.
        ScannerApplication app = (ScannerApplication) RuntimeEnvironment.getApplication();
        if (app.mParams == null) {
            app.mParams = new HashMap<>();
        }
        return app.mParams;
    }

    /** Draws the lines in large black letters on a white page, saved as a JPEG page image; returns its id. */
    public static String page(int width, int height, String... lines) throws Exception {
        // Each line is drawn in bold 60-pixel black text at x 40, with baselines 110 pixels apart.
        // For example, two lines sit at y 100 and y 210. With no lines the page stays plain white,
        // which the blank-page test uses.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(60);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 40, 100 + i * 110, paint);
        }
        String id = DocUtils.generateTimestampId();
        // The page is stored as a JPEG at quality 95. try-with-resources closes the stream before
        // the id is returned and any reader opens the file.
        try (FileOutputStream out = new FileOutputStream(DocUtils.getJsonImagePath(id))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return id;
    }

    /** Writes a doc of the given type with the pages (and texts, image id -> text) under jsonData/data. */
    public static String doc(String name, int type, String[] pages, String... texts) throws Exception {
        JSONObject doc = new JSONObject();
        doc.put("type", type);
        doc.put("img", new JSONArray(pages));
        JSONObject text = new JSONObject();
        // The texts are read as image id and text pairs. The i + 1 check drops an odd trailing
        // value, so three values give one pair.
        for (int i = 0; i + 1 < texts.length; i += 2) {
            text.put(texts[i], texts[i + 1]);
        }
        doc.put("text", text);
        String path = DocUtils.getDocDataPath(name);
        DocUtils.writeStringToFile(path, doc.toString());
        return path;
    }

    /**
     * Checked exceptions are wrapped, so read can be used inside the BooleanSupplier lambdas
     * passed to await.
     */
    public static JSONObject read(String path) {
        try {
            return new JSONObject(DocUtils.readFileToString(path));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
