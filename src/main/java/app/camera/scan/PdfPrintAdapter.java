/*
 * Prints a PDF file through the Android print framework by turning its pages into images and
 * drawing them onto new print pages. onLayout opens the file, renders every page into a bitmap
 * kept in pageBitmaps, records the page count and builds a fresh PrintedPdfDocument. onWrite then
 * draws the bitmap of each requested page, scaled and centred, onto an A4-sized page of that
 * document and writes the result to the destination. The two methods share the document, page
 * size, bitmaps and count through fields, so onWrite depends on a successful onLayout having run
 * before it.
 */
package app.camera.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import app.scan.util.DocUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 根据PDF文档创建PdfRenderer对象，然后把PDF文档的每个页面保存到预先创建的pageBitmaps中。将每个页面绘制到Canvas上，
 * 交给PrintedPdfDocument实例完成绘制。最后通过PrintedPdfDocument类的writeTo()方法，
 * 将已完成绘制的数据写入指定的输出流中，完成PDF文档的打印操作。
 */
public class PdfPrintAdapter extends PrintDocumentAdapter {
    /**
     * Created in onLayout and closed then set to null by onWrite after writing or cancelling, so a
     * new layout must create it again before the next write.
     */
    public PdfDocument document;
    public String filePath;
    public Context context;
    /**
     * Page size in PostScript points (1/72 inch), set from ISO A4 in onLayout whatever media the
     * user picks.
     */
    public int pageHeight;
    public int pageWidth;
    /**
     * One bitmap per source page, indexed by page number; onWrite reads entry i for output page i.
     */
    public List<Bitmap> pageBitmaps;
    /**
     * Set to the file's page count each time it opens; a failed open leaves the earlier value.
     */
    public int pageCount = 1;

    public PdfPrintAdapter(Context context, String filePath) {
        this.context = context;
        this.filePath = filePath;
    }

    @Override//布局
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        //在内存中绘制PDF的文档
        if (this.document != null) {
            // Releases the document from an earlier layout pass before a new one replaces it.
            this.document.close();
        }
        this.document = new PrintedPdfDocument(this.context, newAttributes); 
        newAttributes.getMediaSize();
        // Mils are thousandths of an inch, so mils * 72 / 1000 gives points; multiplying first
        // keeps integer precision, e.g. 8000 mils * 72 = 576000, / 1000 = 576 points.
        this.pageHeight = PrintAttributes.MediaSize.ISO_A4.getHeightMils() * 72 / 1000;
        newAttributes.getMediaSize();
        this.pageWidth = PrintAttributes.MediaSize.ISO_A4.getWidthMils() * 72 / 1000;
        if (cancellationSignal.isCanceled()) {//判断打印是否被取消
            callback.onLayoutCancelled();
            return;
        }
        ParcelFileDescriptor fd = null;
        PdfRenderer.Page p = null;
        PdfRenderer renderer = null;
        try {
            fd = ParcelFileDescriptor.open(new File(this.filePath), ParcelFileDescriptor.MODE_READ_ONLY);//打开要打印的文件的描述
            renderer = fd != null ? new PdfRenderer(fd) : null;//PDF渲染用于将PDF文档的页面呈现为位图
            // A new list each pass drops the bitmaps of earlier layouts.
            this.pageBitmaps = new ArrayList();//将pdf每一页转成bitmap 后 放入pageBitmaps
            this.pageCount = renderer.getPageCount();
            if (renderer.getPageCount() > 0) {
                for (int i = 0; i < renderer.getPageCount(); i++) {//一页一页获取
                    // PdfRenderer allows only one open page at a time, so the previous page is
                    // closed before the next is opened.
                    if (p != null) {
                        p.close();
                        p = null;
                    }
                    p = renderer.openPage(i);
                    // Pages are rendered at twice their point size for sharper output; ARGB_8888
                    // takes 4 bytes per pixel, so a 600x800 page becomes a 1200x1600 bitmap of
                    // about 7.7 MB.
                    Bitmap pBmp = Bitmap.createBitmap(p.getWidth() * 2, p.getHeight() * 2, Bitmap.Config.ARGB_8888);
                    p.render(pBmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);//获取每页bitmap
                    this.pageBitmaps.add(pBmp);//将每页放入集合
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // FileNotFoundException is caught before IOException because it is a subclass; both
            // report failure and return before the page-count check below.
            callback.onLayoutFailed(e.toString());
            return;
        } catch (IOException e2) {
            e2.printStackTrace();
            callback.onLayoutFailed(e2.toString());
            return;
        } finally {
            // Closes in reverse order of opening, page, then renderer, then descriptor, on both
            // success and failure.
            if (p != null) {
                p.close();
            }
            if (renderer != null) {
                renderer.close();
            }
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
        // A readable file with zero pages arrives here with pageCount 0 and is reported as a
        // failure; passing true tells the framework the layout changed, so it calls onWrite again.
        if (this.pageCount > 0) {
            callback.onLayoutFinished(new PrintDocumentInfo.Builder(DocUtils.getFileName(this.filePath)).setContentType(0).setPageCount(this.pageCount).build(), true);//打印文档及其内容的描述
        } else {
            callback.onLayoutFailed("Page count is zero.");
        }
    }

    @Override //写数据
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // Walks every page index and renders it only if some requested range contains it; ranges
        // are inclusive, so ranges 0-1 and 3-3 on a 4-page file print pages 0, 1 and 3 and skip 2.
        for (int i = 0; i < this.pageCount; i++) {
            int m = 0;
            while (m < pages.length) {//遍历Android打印框架指定的页面范围
                if (i >= pages[m].getStart() && i <= pages[m].getEnd()) {
                    // Each output page uses the A4 point size from onLayout and the source index i
                    // as its page number.
                    PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(this.pageWidth, this.pageHeight, i).create();//PdfDocument.PageInfo pdf单页信息
                    PdfDocument.Page page = this.document.startPage(newPage);
                    // On cancel the started page is finished before the document is closed and
                    // dropped, so nothing is written.
                    if (cancellationSignal.isCanceled()) {
                        this.document.finishPage(page);
                        callback.onWriteCancelled();
                        this.document.close();
                        this.document = null;
                        return;
                    }
                    Canvas canvas = page.getCanvas();
                    if (this.pageBitmaps != null) {
                        Paint paint = new Paint();
                        // Relies on onLayout having stored a bitmap for every index below
                        // pageCount.
                        Bitmap bmpPage = this.pageBitmaps.get(i);
                        int bmpWidth = bmpPage.getWidth();
                        int bmpHeight = bmpPage.getHeight();
                        // Fits the bitmap inside the page keeping its aspect ratio, then centres
                        // it: a 1000x500 bitmap on a 600x800 page gives scale min(0.6, 1.6) = 0.6,
                        // size 600x300, x = 300 - 300 = 0, y = 400 - 150 = 250.
                        float scale = Math.min(((float) this.pageWidth) / ((float) bmpWidth), ((float) this.pageHeight) / ((float) bmpHeight));
                        float scaleWidth = ((float) bmpPage.getWidth()) * scale;
                        float scaleHeight = ((float) bmpPage.getHeight()) * scale;
                        int x = (int) (((float) (this.pageWidth / 2)) - (scaleWidth / 2.0f));
                        int y = (int) (((float) (this.pageHeight / 2)) - (scaleHeight / 2.0f));
                        canvas.drawBitmap(bmpPage, new Rect(0, 0, bmpPage.getWidth(), bmpPage.getHeight()), new Rect(x, y, (int) (((float) x) + scaleWidth), (int) (((float) y) + scaleHeight)), paint);
                    }
                    // The break stops checking further ranges, so a page inside two overlapping
                    // ranges is added only once.
                    this.document.finishPage(page);
                    break;
                } else {
                    m++;
                }
            }
        }
        try {
            // The finally block closes and clears the document whether writing succeeds or fails.
            this.document.writeTo(new FileOutputStream(destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            this.document.close();
            this.document = null;
        }
        // Reports the requested ranges as written, passing back what the framework asked for.
        callback.onWriteFinished(pages);
    }
}
