package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import launch.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.momohe.acfun.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.camera.scan.AppPathUtils;
import app.camera.scan.CosSync;
import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.Tab1Main;

/** Test support for the document jobs: app start, documents written through DocUtils, media rows. */
public class DocumentsSupport extends TestSupport {

    /** Clears what the document screens keep in statics, and points storage at this test's app. */
    public static void reset() {
        AppPathUtils.scannerDataPath = "";
        MainActivity.activeInstance = null;
        DocListActivity.instance = null;
        Tab1Main.act = null;
        CosSync.callbacks = null;
        CosSync.syncRunning = false;
        CosSync.syncAborted = false;
        CosSync.remoteFiles = null;
        CosSync.downloadFinished = false;
        MediaProvider.inserted.clear();
        MediaProvider.pdfRows.clear();
    }

    /** Starts the main screen (storage and camera permission granted) and opens tab 1, the tools. */
    public static Activity openTools() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.x9).performClick();
        idle();
        while (nextStarted() != null) {
            // drop what start-up asked for
        }
        return Tab1Main.act.getLocalActivityManager().getCurrentActivity();
    }

    /** The tools tab's r1 entry: the document list it starts. */
    public static DocListActivity openDocList() {
        openTools().findViewById(R.id.r1).performClick();
        return (DocListActivity) startNext(DocListActivity.class);
    }

    /** Starts the activity the app asked for last, after checking its class. */
    public static Activity startNext(Class<? extends Activity> expected) {
        Intent intent = nextStarted();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return a;
    }

    public static android.app.Dialog dialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** Types the values into the input dialog's fields and confirms. */
    public static void enter(android.app.Dialog d, String... values) {
        android.widget.LinearLayout fields = d.findViewById(R.id.pe);
        for (int i = 0; i < values.length; i++) {
            ((android.widget.EditText) fields.getChildAt(i).findViewById(R.id.p6)).setText(values[i]);
        }
        d.findViewById(R.id.ff).performClick();
        idle();
    }

    /** Taps row i of a list dialog (AnchoredSelectDialog, VideoMenuDialog). */
    public static void pick(android.app.Dialog d, int i) {
        android.widget.ListView lv = d.findViewById(R.id.qo);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
        idle();
    }

    /** Taps row i of an app list view (the id the adapter gives is the item index). */
    public static void tapRow(android.widget.ListView lv, int i) {
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
        idle();
    }

    public static int indexOf(List<JSONObject> items, String title) throws Exception {
        return titles(items).indexOf(title);
    }

    /** A page image drawn in one colour with a dark band, saved under a new image id. */
    public static String writePage(int color) {
        Bitmap page = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(color);
        Bitmap band = Bitmap.createBitmap(60, 10, Bitmap.Config.ARGB_8888);
        band.eraseColor(Color.BLACK);
        canvas.drawBitmap(band, 0, 30, null);
        String id = DocUtils.generateTimestampId();
        DocUtils.saveBitmapJpeg(page, DocUtils.getJsonImagePath(id));
        return id;
    }

    /** Writes a document (relative path under jsonData/data) with the given type, page colours and tags. */
    public static String writeDoc(String relPath, int type, int[] colors, String... tags) throws Exception {
        DocUtils.createAppDirs(RuntimeEnvironment.getApplication());
        JSONObject doc = new JSONObject();
        doc.put("type", type);
        JSONArray img = new JSONArray();
        for (int c : colors) {
            img.put(writePage(c));
        }
        doc.put("img", img);
        doc.put("text", new JSONObject());
        if (tags.length > 0) {
            doc.put("tag", new JSONArray(tags));
        }
        String path = DocUtils.getDocDataPath(relPath);
        new File(path).getParentFile().mkdirs();
        DocUtils.writeStringToFile(path, doc.toString());
        return path;
    }

    public static JSONObject readDoc(String path) throws Exception {
        return new JSONObject(DocUtils.readFileToString(path));
    }

    /** Titles of the doc list's rows, in order. */
    public static List<String> titles(List<JSONObject> items) {
        List<String> t = new ArrayList<>();
        for (JSONObject o : items) {
            t.add(o.optString("title"));
        }
        return t;
    }

    /**
     * Stand-in media store for the tests: lists the PDF rows a test adds, and keeps the images the
     * app inserts (the bytes it writes land in files).
     */
    public static class MediaProvider extends ContentProvider {
        public static final List<String> pdfRows = new ArrayList<>();
        public static final List<File> inserted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String p : pdfRows) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = projection[i].equals("_data") ? p : projection[i].equals("mime_type") ? "application/pdf" : 0;
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            try {
                File f = File.createTempFile("media", ".jpg");
                inserted.add(f);
                return Uri.withAppendedPath(uri, "" + (inserted.size() - 1));
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            File f = inserted.get(Integer.parseInt(uri.getLastPathSegment()));
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_WRITE);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }

        public static void register() {
            Robolectric.setupContentProvider(MediaProvider.class, "media");
        }
    }
}
