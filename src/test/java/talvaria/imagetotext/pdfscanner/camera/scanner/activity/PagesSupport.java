package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import launch.TestSupport;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.camera.scan.AppPathUtils;
import app.scan.util.DocUtils;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.ScannerApplication;

/** Test support for the page-editing jobs: fresh data folders, drawn pages, docs, waiting, touches. */
public class PagesSupport extends TestSupport {

    public static void reset() {
        MainActivity.activeInstance = null;
        ((ScannerApplication) RuntimeEnvironment.getApplication()).mParams = null;
        ShadowEnvironment.setExternalStorageState("mounted");
        AppPathUtils.scannerDataPath = "";
        DocUtils.createAppDirs(RuntimeEnvironment.getApplication());
    }

    public static Map<String, Object> params() {
        ScannerApplication app = (ScannerApplication) RuntimeEnvironment.getApplication();
        if (app.mParams == null) {
            app.mParams = new HashMap<>();
        }
        return app.mParams;
    }

    /** A page whose left half is `left` and right half `right`, saved as JPEG under jsonData/image; returns its id. */
    public static String page(int width, int height, int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(left);
        canvas.drawRect(0, 0, width / 2f, height, paint);
        paint.setColor(right);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        String id = DocUtils.generateTimestampId();
        try (FileOutputStream out = new FileOutputStream(DocUtils.getJsonImagePath(id))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return id;
    }

    /** Writes a doc `{type, img, text}` under jsonData/data and returns its path. */
    public static String doc(String name, int type, String... pages) throws Exception {
        JSONObject doc = new JSONObject();
        doc.put("type", type);
        doc.put("img", new JSONArray(pages));
        doc.put("text", new JSONObject());
        String path = DocUtils.getDocDataPath(name);
        DocUtils.saveJsonDoc(doc, path);
        return path;
    }

    public static JSONObject read(String path) {
        try {
            return new JSONObject(DocUtils.readFileToString(path));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Bitmap decode(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** True when the colour is within 40 of the expected one in each channel (JPEG). */
    public static boolean near(int actual, int expected) {
        return Math.abs(Color.red(actual) - Color.red(expected)) < 40
                && Math.abs(Color.green(actual) - Color.green(expected)) < 40
                && Math.abs(Color.blue(actual) - Color.blue(expected)) < 40;
    }

    /** Picks an entry of the menu dialog shown last (AnchoredSelectDialog). */
    public static void menu(int position) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView list = dialog.findViewById(com.momohe.acfun.R.id.qo);
        list.performItemClick(null, position, position);
        idle();
    }

    /** Confirms the DialogCheck shown last. */
    public static void confirm() {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.momohe.acfun.R.id.ff).performClick();
        idle();
    }

    /** Types into the first field of the DialogInputMore shown last and confirms it. */
    public static void input(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(com.momohe.acfun.R.id.p6)).setText(text);
        dialog.findViewById(com.momohe.acfun.R.id.ff).performClick();
        idle();
    }

    /** Sends one touch event at a point of the view (its own coordinates). */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
