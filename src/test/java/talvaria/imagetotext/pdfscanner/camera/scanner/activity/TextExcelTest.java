/*
 * Checks that ImageToExcel runs recognition on a type-3 doc's page and stores a result id under
 * that page in the doc's text map. A second e3 click must write Table1_1.xls to the export folder,
 * open ExportListActivity, finish, and delete the doc, the page image and the result file. The
 * sheet is read back with Apache POI.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import app.scan.util.DocUtils;

import com.momohe.acfun.R;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A type-3 doc becomes an .xls in the export folder through ImageToExcel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextExcelTest {

    @Before
    public void setUp() throws Exception {
        TextSupport.setUp();
    }

    @Test
    public void tablePageIsExportedAsSpreadsheet() throws Exception {
        // Each line holds two words split by a run of spaces, and the test expects them to land in
        // two cells of one row.
        String page = TextSupport.page(1000, 300, "NAME           TOTAL", "APPLE          42");
        String doc = TextSupport.doc("Table1", 3, new String[]{page});
        TextSupport.params().put("open_list_path", doc);
        ImageToExcel activity = Robolectric.buildActivity(ImageToExcel.class).setup().get();

        activity.findViewById(R.id.e3).performClick();
        // optString gives an empty string while the page has no entry, so the wait ends only when
        // converting is over and a result id is stored.
        TextSupport.await(() -> !activity.converting && !TextSupport.read(doc).optJSONObject("text").optString(page).isEmpty());
        String result = TextSupport.read(doc).getJSONObject("text").getString(page);
        assertTrue(new File(DocUtils.getJsonImagePath(result)).exists());
        assertEquals("View result", ((Button) activity.findViewById(R.id.e3)).getText().toString());

        activity.findViewById(R.id.e3).performClick();
        assertEquals(ExportListActivity.class.getName(), TextSupport.nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        File xls = new File(DocUtils.getExportPath("Table1_1.xls"));
        // The export is read in the binary .xls format, hence HSSF; the cells are expected as
        // strings, even 42.
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(xls))) {
            HSSFSheet sheet = book.getSheetAt(0);
            assertEquals("NAME", sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals("TOTAL", sheet.getRow(0).getCell(1).getStringCellValue());
            assertEquals("APPLE", sheet.getRow(1).getCell(0).getStringCellValue());
            assertEquals("42", sheet.getRow(1).getCell(1).getStringCellValue());
        }
        // the doc, its page and the recognition result are gone
        assertFalse(new File(doc).exists());
        assertFalse(new File(DocUtils.getJsonImagePath(page)).exists());
        assertFalse(new File(DocUtils.getJsonImagePath(result)).exists());
    }
}
