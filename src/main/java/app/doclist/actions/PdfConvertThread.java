package app.doclist.actions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import app.camera.scan.OcrUtils;
import app.scan.util.DocUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfSelectInterfaceActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * PDF转Word或转为图片
 */
public class PdfConvertThread extends Thread {
    public final PdfSelectInterfaceActivity activity;
    public final List files;
    public final Handler handler;

    public PdfConvertThread(PdfSelectInterfaceActivity activity, List files, Handler handler) {
        this.activity = activity;
        this.files = files;
        this.handler = handler;
    }

    /**
     * If appType is 1, each file gets a .docx export written from the server reply, unless the post
     * fails. Otherwise
     * every page of every PDF is rendered and all bitmaps are sent in one message.
     */
    @Override
    public void run() {
        if (activity.appType == 1) {
            // 1 once a post has failed, so the handler reports the failure instead of the finish
            int failed = 0;
            for (String filepath : (List<String>) files) {
                // Every "pdf" or "PDF" in the name is replaced, not just the extension:
                // "pdf_notes.pdf" becomes "docx_notes.docx". ".Pdf" is left unchanged.
                String exportfile = DocUtils.getFileName(filepath).replaceAll("pdf", "docx").replaceAll("PDF", "docx");
                exportfile = DocUtils.getExportPath2(exportfile);
                // A failure on one file is logged and the loop moves on to the next file.
                try {
                    // ISO-8859-1 maps each byte to one char, so the PDF's bytes survive the form post.
                    String everything = new String(DocUtils.readFileBytes(filepath), StandardCharsets.ISO_8859_1);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("text", everything);
                    String result = OcrUtils.postForm("https://app.wordconvert.example/word.php", map);
                    System.out.println("convertword:" + result);
                    // A failed post writes no file, so the error marker never becomes a .docx.
                    if ("ERROR_NETWORK".equals(result)) {
                        failed = 1;
                        continue;
                    }
                    DocUtils.writeStringToFile(exportfile, result);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Sent once after all files: what is 1 when a post failed.
            handler.sendEmptyMessage(failed);
        } else {
            // Pages from all files collect into one list, in file order and page order.
            ArrayList<Bitmap> images = new ArrayList<>();
            for (String filepath : (List<String>) files) {
                ArrayList<Bitmap> pdfbitmaps = new ArrayList<>();
                File file = new File(filepath);
                try {
                    ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                    PdfRenderer renderer;
                    try {
                        renderer = new PdfRenderer(descriptor);
                    } catch (IOException | RuntimeException e) {
                        descriptor.close();
                        throw e;
                    }
                    for (int j = 0; j < renderer.getPageCount(); j++) {
                        PdfRenderer.Page page = renderer.openPage(j);
                        int width = page.getWidth();
                        int height = page.getHeight();
                        // Pages narrower than 1200 are scaled up to width 1200 with the height in
                        // proportion, truncated to an int: 595x842 becomes 1200x1698. Wider pages
                        // keep their size.
                        if (width < 1200) {
                            height *= 1200 / (float) width;
                            width = 1200;
                        }
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        // A new ARGB_8888 bitmap is transparent, so it is filled with white before
                        // the page is drawn.
                        canvas.drawColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                        pdfbitmaps.add(bitmap);
                        page.close();
                    }
                    renderer.close();
                    descriptor.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Pages rendered before an IOException are still kept.
                for (Bitmap bitmap : pdfbitmaps) {
                    images.add(bitmap);
                }
            }
            // what is 0, and the list can be empty if no page rendered.
            Message msg = new Message();
            msg.obj = images;
            handler.sendMessage(msg);
        }
    }
}
