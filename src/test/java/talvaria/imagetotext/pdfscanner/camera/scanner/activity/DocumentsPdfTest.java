/*
 * Drives the document screens under Robolectric for PDF work. Each test writes its input files,
 * starts screens through the DocumentsSupport helpers and clicks the app's view ids. It then
 * checks the files, intents, dialogs and toasts that result. Input PDFs come from the app's own
 * DocUtils.bitmapsToPdf (makePdf) or from PDFBox, and PDFBox also reads the outputs back for page
 * counts and page sizes. The PrintManager shadow keeps the adapter the app prints with, so
 * printedPages can run its layout step. setUp and tearDown both call reset, because the screens
 * keep state in statics that would otherwise carry over between tests.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocumentsSupport.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CancellationSignal;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.util.Size;
import android.widget.TextView;

import com.momohe.acfun.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import app.camera.scan.PdfPrintAdapter;
import app.scan.util.DocUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import server.LocalServer;

/** PDF to pages / Word, the export folder and file viewer, PDF preview and export, printing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DocumentsPdfTest.RecordingPrintManager.class})
public class DocumentsPdfTest {

    /** Print-service stand-in: keeps the job the app hands to the print framework. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * Static so the test body can read what the app's print call stored; setUp nulls it so
         * that each test waits for its own job.
         */
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            // Only the adapter is kept, and the app gets null back instead of a PrintJob.
            adapter = documentAdapter;
            return null;
        }
    }

    @Before
    public void setUp() {
        reset();
        RecordingPrintManager.adapter = null;
    }

    @After
    public void tearDown() {
        reset();
        // The PDF-to-Word test points the app at its server through this property, and clearing it
        // keeps later tests from reaching that address.
        System.clearProperty("scanner.server");
    }

    /** A PDF written by the app's own writer, one page per colour. */
    static void makePdf(String path, int... colors) {
        List<Bitmap> pages = new ArrayList<>();
        for (int c : colors) {
            // Each colour becomes one 100 × 140 page; pdfToPages relies on that 100:140 ratio.
            Bitmap b = Bitmap.createBitmap(100, 140, Bitmap.Config.ARGB_8888);
            b.eraseColor(c);
            pages.add(b);
        }
        // Export and cache folders may not exist yet, so the parent is created before the writer
        // opens the file.
        new File(path).getParentFile().mkdirs();
        DocUtils.bitmapsToPdf(path, pages, new Size(0, 0), null);
    }

    static int pageCount(String pdf) throws Exception {
        // try-with-resources closes the loaded document even when reading fails.
        try (PDDocument doc = Loader.loadPDF(new File(pdf))) {
            return doc.getNumberOfPages();
        }
    }

    /** Page count the print adapter lays out for the job. */
    static int printedPages(android.content.Context context) {
        // Starts at -1, so the caller's assertion fails if onLayoutFinished is not called before
        // onLayout returns. The array lets the callback set a value the method then reads.
        final int[] count = {-1};
        // Layout needs full attributes, so A4, 300 dpi and no margins are given.
        PrintAttributes attrs = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("r", "r", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        // Null old attributes and a null extras bundle, as for a first layout; this needs a print
        // call to have stored the adapter already.
        RecordingPrintManager.adapter.onLayout(null, attrs, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                count[0] = info.getPageCount();
            }
        }, null);
        return count[0];
    }

    /** Tools cn lists the device's PDFs; the picked one becomes a new scan doc, pages at least 1200 px wide. */
    @Test
    public void pdfToPages() throws Exception {
        // The PDF picker reads the device's PDFs through the media provider, so the test provider
        // is registered before tools are opened.
        MediaProvider.register();
        String pdf = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "in.pdf").getPath();
        makePdf(pdf, Color.RED, Color.BLUE);
        MediaProvider.pdfRows.add(pdf);
        openTools().findViewById(R.id.cn).performClick();
        PdfSelectInterfaceActivity select = (PdfSelectInterfaceActivity) startNext(PdfSelectInterfaceActivity.class);
        // The list loads in the background, so the test polls until the single row appears.
        await(() -> select.items.size() == 1);
        assertEquals("in.pdf", select.items.get(0).getString("name"));

        tapRow(select.listView, 0);
        // ev starts the conversion of the tapped row; the picker finishing marks the job as done.
        select.findViewById(R.id.ev).performClick();
        await(() -> select.isFinishing());
        assertEquals(ImageListOne.class.getName(), nextStarted().getComponent().getClassName());
        // The new doc's path is handed on through MainActivity's params under open_list_path.
        String doc = (String) MainActivity.getParams(select).get("open_list_path");
        assertEquals(1, readDoc(doc).getInt("type"));
        JSONArray img = readDoc(doc).getJSONArray("img");
        assertEquals(2, img.length());
        Bitmap first = BitmapFactory.decodeFile(DocUtils.getJsonImagePath(img.getString(0)));
        Bitmap second = BitmapFactory.decodeFile(DocUtils.getJsonImagePath(img.getString(1)));
        // 1200 × 1680 keeps the source page's 100:140 ratio: 1200 / 100 = 12, and 140 × 12 = 1680.
        assertEquals(1200, first.getWidth());
        assertEquals(1680, first.getHeight());
        // Sampled near the middle of the page, whose centre is (600, 840); the thresholds leave
        // room for colour drift in rendering and saving.
        assertTrue(Color.red(first.getPixel(600, 800)) > 200 && Color.blue(first.getPixel(600, 800)) < 60);
        assertTrue(Color.blue(second.getPixel(600, 800)) > 200 && Color.red(second.getPixel(600, 800)) < 60);
    }

    /** PDF to Word (tools co): the word service's reply, holding the PDF's text, is saved as a .docx export; then the export list opens. */
    @Test
    public void pdfToWordGoesToExportList() throws Exception {
        // Serves the word-conversion replies; its base URL reaches the app through the
        // scanner.server property.
        LocalServer.start(0);
        System.setProperty("scanner.server", LocalServer.baseUrl());
        MediaProvider.register();
        String pdf = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "report.pdf").getPath();
        // Built with PDFBox instead of makePdf, so the pages carry real text the conversion can
        // extract.
        try (PDDocument doc = new PDDocument()) {
            for (String line : new String[]{"Quarterly report", "Page two"}) {
                PDPage page = new PDPage();
                doc.addPage(page);
                // Each line goes on its own page at (50, 700), so both pages must be read for the
                // later contains check to pass.
                try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
                    text.beginText();
                    text.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                    text.newLineAtOffset(50, 700);
                    text.showText(line);
                    text.endText();
                }
            }
            doc.save(pdf);
        }
        MediaProvider.pdfRows.add(pdf);
        openTools().findViewById(R.id.co).performClick();
        PdfSelectInterfaceActivity select = (PdfSelectInterfaceActivity) startNext(PdfSelectInterfaceActivity.class);
        await(() -> select.items.size() == 1);
        tapRow(select.listView, 0);
        // Computed before the first attempt, so the failure check can assert that the file was not
        // created.
        String docx = DocUtils.getExportPath2("report.docx");
        // with the word service out of reach nothing is written, and the failure is told
        System.setProperty("scanner.server", "http://localhost:1");
        select.findViewById(R.id.ev).performClick();
        await(() -> select.getString(R.string.convert_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The picker stays open after a failure, so the same selection is retried below without
        // picking again.
        assertTrue(!new File(docx).exists() && !select.isFinishing());
        System.setProperty("scanner.server", LocalServer.baseUrl());
        select.findViewById(R.id.ev).performClick();
        // Success shows a DialogCheck, and the file is read only after it appears.
        await(() -> dialog() instanceof talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogCheck && dialog().isShowing());
        String word = DocUtils.readFileToString(docx);
        // The saved file holds RTF text, which the check finds by its opening control word.
        assertTrue(word.startsWith("{\\rtf1"));
        // The first argument prints the file's text if the check fails.
        assertTrue(word, word.contains("Quarterly report") && word.contains("Page two"));
        // ff confirms the dialog, which starts the export list.
        dialog().findViewById(R.id.ff).performClick();
        idle();
        assertEquals(ExportListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The export row lists the export files by type; the filter keeps PDFs; a PDF opens in the file viewer and shares. */
    @Test
    public void exportFolderAndFileViewer() throws Exception {
        // Creates the export folder before files are written into it.
        DocUtils.createAppDirs(org.robolectric.RuntimeEnvironment.getApplication());
        // One file per type (PDF, JPEG, docx), so the list starts with 3 rows and the filter has
        // rows to drop.
        makePdf(DocUtils.getExportPath2("Scan 1.pdf"), Color.RED);
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.CYAN);
        DocUtils.saveBitmapJpeg(photo, DocUtils.getExportPath2("collage.jpg"));
        DocUtils.writeStringToFile(DocUtils.getExportPath2("notes.docx"), "{\\rtf1 notes}");
        DocListActivity list = openDocList();
        // Row 0 of the doc list opens the export list.
        tapRow(list.docListView, 0);
        ExportListActivity export = (ExportListActivity) startNext(ExportListActivity.class);
        assertEquals(3, export.fileListView.items.size());

        // h3 opens the type filter; row 2 of its dialog keeps only PDFs and sets the yl label to
        // string e5.
        export.findViewById(R.id.h3).performClick();
        pick(dialog(), 2);
        assertEquals(export.getString(R.string.e5), ((TextView) export.findViewById(R.id.yl)).getText().toString());
        assertEquals(1, export.fileListView.items.size());
        assertEquals("PDF", export.fileListView.items.get(0).getString("type_string"));
        // the PDF row's thumbnail is its first page
        android.widget.ImageView thumb = export.fileListView.adapter.getView(0, null, export.fileListView).findViewById(R.id.i_);
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) thumb.getDrawable()).getBitmap();
        // The page was filled red, so the red channel of the middle pixel is high.
        assertTrue(Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) > 200);

        tapRow(export.fileListView, 0);
        FileViewActivity view = (FileViewActivity) startNext(FileViewActivity.class);
        assertEquals("Scan 1.pdf", ((TextView) view.findViewById(R.id.yj)).getText().toString());
        // g7 shares the file, and the chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
        view.findViewById(R.id.g7).performClick();
        Intent chooser = nextStarted();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".pdf"));
    }

    /** The preview (as ImageListOne's fp starts it) exports an A4 PDF under the new name. */
    @Test
    public void previewExportsPdf() throws Exception {
        // A type 1 doc with two pages, so the export must have two pages.
        String doc = writeDoc("Receipt", 1, new int[]{Color.RED, Color.GREEN});
        // Creates MainActivity.activeInstance, whose params the next line fills.
        openTools();
        // Set before the preview is built, since the title checked right after comes from this
        // doc.
        MainActivity.getParams(MainActivity.activeInstance).put("open_list_path", doc);
        PdfPreviewActivity preview = org.robolectric.Robolectric.buildActivity(PdfPreviewActivity.class).setup().visible().get();
        idle();
        assertEquals("Receipt", ((TextView) preview.findViewById(R.id.yj)).getText().toString());
        // h0 opens the rename dialog, and the new name sets the exported file's name.
        preview.findViewById(R.id.h0).performClick();
        enter(dialog(), "Report");
        preview.findViewById(R.id.e3).performClick();
        // The export finishes in the background, and the lk toast marks it as done.
        await(() -> preview.getString(R.string.lk).equals(ShadowToast.getTextOfLatestToast()));
        String pdf = DocUtils.getExportPath2("Report.pdf");
        assertEquals(2, pageCount(pdf));
        try (PDDocument d = Loader.loadPDF(new File(pdf))) {
            // 1239 × 1752 points with a tolerance of 1; 1752 / 1239 ≈ 1.414, the A4 side ratio.
            assertEquals(1239, d.getPage(0).getMediaBox().getWidth(), 1);
            assertEquals(1752, d.getPage(0).getMediaBox().getHeight(), 1);
        }
    }

    /** A folder doc's print item writes temp/scanner.pdf and hands it to the print manager. */
    @Test
    public void printDocument() throws Exception {
        // The slash puts Draft in folder Work, so the doc list shows a Work row.
        writeDoc("Work/Draft", 1, new int[]{Color.RED, Color.GREEN, Color.BLUE});
        DocListActivity list = openDocList();
        tapRow(list.docListView, indexOf(list.docListView.items, "Work"));
        DocListMoreActivity more = (DocListMoreActivity) startNext(DocListMoreActivity.class);
        // f_ on the folder's first row opens its item menu, where row 4 prints.
        more.listView.adapter.getView(0, null, more.listView).findViewById(R.id.f_).performClick();
        pick(dialog(), 4);
        // The PDF is written before printing and may not be ready at once, so the test waits for
        // the recorded adapter.
        await(() -> RecordingPrintManager.adapter != null);
        assertTrue(RecordingPrintManager.adapter instanceof PdfPrintAdapter);
        assertEquals(DocUtils.getTempPath("scanner.pdf"), ((PdfPrintAdapter) RecordingPrintManager.adapter).filePath);
        assertEquals(3, pageCount(DocUtils.getTempPath("scanner.pdf")));
        // Layout must report as many pages as the written file holds.
        assertEquals(3, printedPages(more));
    }
}
