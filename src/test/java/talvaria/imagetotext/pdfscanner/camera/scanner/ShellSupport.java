/*
 * Adds shell reset and launch helpers on top of TestSupport. reset writes fixed starting values
 * into every static the shell, tab hosts, preferences helper, path utility, cloud sync, ad flag
 * and scan config keep, and clears two system properties. Tests call it in both setup and
 * teardown, so a test neither reads nor leaves state from another. startMain builds MainActivity
 * through its full setup lifecycle and then idles the main looper.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import launch.TestSupport;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.ads.splash.AdFlags;
import app.camera.scan.AppPathUtils;
import app.camera.scan.CosSync;
import app.camera.scan.PrefsHelper;
import app.camera.scan.ScanConfig;
import photo.compress.video.compressor.videocompress.imagecompress.PhotoVideoActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.AppsActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;

/** Test support for the start and shell jobs: statics cleared, main screen started, waits. */
public class ShellSupport extends TestSupport {

    /** Clears the statics the shell keeps between tests. */
    public static void reset() {
        // Cleared so that assertSame checks in later tests can only match an instance those tests
        // started.
        MainActivity.activeInstance = null;
        MainActivity.suppressDestroy = true;
        Tab0Main.act = null;
        Tab1Main.act = null;
        Tab2Main.act = null;
        Tab3Main.act = null;
        AppsActivity.instance = null;
        DocListActivity.instance = null;
        PhotoVideoActivity.activity = null;
        // Emptied so the next test starts with no helper instances held.
        PrefsHelper.instances.clear();
        // An empty path is set here; the tests expect start-up to fill it in again.
        AppPathUtils.scannerDataPath = "";
        // remoteFiles goes back to null because the startup test waits on it becoming non-null; a
        // value left from an earlier test would end that wait early.
        CosSync.remoteFiles = null;
        CosSync.callbacks = null;
        CosSync.syncRunning = false;
        CosSync.syncAborted = false;
        CosSync.downloadFinished = false;
        // The ad flag and scan constants are writable statics, so they are put back to the values
        // every test expects.
        AdFlags.adEnabled = true;
        ScanConfig.MODE_PREVIEW = 1;
        ScanConfig.MODE_CAPTURE = 2;
        ScanConfig.MODE_CROP = 2;
        ScanConfig.MAX_IMAGES = 10;
        // Both properties are removed so no test sees a server or config override left by another.
        System.clearProperty("scanner.server");
        System.clearProperty("scanner.config");
    }

    /** Starts MainActivity as the launcher hands over to it, and lets start-up work finish. */
    public static MainActivity startMain() {
        // setup() runs create, start, post-create, resume and the window becoming visible, as a
        // launch does.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Work posted to the looper during those callbacks has run before the caller asserts.
        idle();
        return main;
    }
}
