/*
 * Checks that each tile of the AppsActivity shown in tab 1 starts the expected screen with the
 * expected setup. Camera tiles fill camera_format in the shared params, PDF tiles pass app_type
 * and title as extras, and r1 opens DocListActivity. ShellSupport resets state before and after
 * the test. The tap helper clicks a tile and checks the class of the next started intent.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.momohe.acfun.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.ShellSupport;
import talvaria.imagetotext.pdfscanner.camera.scanner.Tab1Main;

/** The tool home tiles of tab 1. */
@RunWith(RobolectricTestRunner.class)
public class ShellToolTilesTest {
    @Before
    public void setUp() {
        ShellSupport.reset();
    }

    @After
    public void tearDown() {
        ShellSupport.reset();
    }

    /**
     * Takes the next started intent off the queue, so each tile is checked against its own launch
     * only.
     */
    private static Intent tap(AppsActivity apps, int tile, Class<?> expected) {
        apps.findViewById(tile).performClick();
        Intent intent = ShellSupport.nextStarted();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void tilesOpenTheCameraThePdfPickerOrTheDocuments() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        MainActivity main = ShellSupport.startMain();
        main.findViewById(R.id.x9).performClick();
        ShellSupport.idle();
        AppsActivity apps = (AppsActivity) Tab1Main.act.getLocalActivityManager().getCurrentActivity();
        // Launches queued during start-up would otherwise be taken by the first tap; the loop ends
        // once nextStarted gives null.
        while (ShellSupport.nextStarted() != null) {
            // start-up requests are not part of this job
        }

        // Each row is {tile, expected type, expected app_type, expected title}, and id and more
        // must be 0 for every tile. So c9 must give type 0 and app_type 0, while ce gives type 3
        // and app_type 12.
        int[][] cameraTiles = {
                {R.id.c9, 0, 0, R.string.ai}, {R.id.c_, 0, 1, R.string.aj}, {R.id.cc, 0, 0, R.string.al},
                {R.id.cd, 1, 11, R.string.am}, {R.id.ce, 3, 12, R.string.an}, {R.id.cf, 1, 13, R.string.ao},
                {R.id.cg, 1, 14, R.string.ap}, {R.id.ch, 1, 15, R.string.aq}, {R.id.ci, 1, 16, R.string.ar},
                {R.id.cj, 1, 17, R.string.as}, {R.id.ck, 1, 18, R.string.at}, {R.id.cm, 1, 11, R.string.av}};
        for (int[] tile : cameraTiles) {
            tap(apps, tile[0], CameraActivity.class);
            JSONObject format = (JSONObject) MainActivity.getParams(main).get("camera_format");
            assertEquals(0, format.getInt("id"));
            assertEquals(tile[1], format.getInt("type"));
            assertEquals(0, format.getInt("more"));
            assertEquals(tile[2], format.getInt("app_type"));
            assertEquals(apps.getString(tile[3]), format.getString("title"));
        }

        int[][] pdfTiles = {{R.id.cn, R.string.aw}, {R.id.co, R.string.ax}, {R.id.cp, R.string.ay}};
        for (int i = 0; i < pdfTiles.length; i++) {
            Intent pdf = tap(apps, pdfTiles[i][0], PdfSelectInterfaceActivity.class);
            // The PDF tiles pass their position, 0 to 2, as app_type; the default of -1 makes a
            // missing extra fail the check.
            assertEquals(i, pdf.getIntExtra("app_type", -1));
            assertEquals(apps.getString(pdfTiles[i][1]), pdf.getStringExtra("title"));
        }

        tap(apps, R.id.r1, DocListActivity.class);
    }
}
