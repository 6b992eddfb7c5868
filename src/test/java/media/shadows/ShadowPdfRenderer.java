/*
 * Replaces PdfRenderer under Robolectric with PDFBox. The constructor loads the whole document
 * into memory from the descriptor. openPage calls the real Page constructor, which Robolectric
 * routes to ShadowPage, and ShadowPage finds the owning shadow through Shadow.extract and reads
 * the page's crop box. render copies the bitmap into an AWT image, draws the page into it, and
 * copies the pixels back.
 */
package media.shadows;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * PdfRenderer has no native backing under Robolectric: this shadow opens the document with PDFBox
 * and draws pages onto the bitmap, page size in points as Android reports it.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    /**
     * The real renderer is passed to the Page constructor so that the page shadow can reach this
     * shadow's document.
     */
    @RealObject PdfRenderer realRenderer;
    PDDocument document;
    PDFRenderer renderer;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // Headless mode lets the AWT drawing run without a display.
        System.setProperty("java.awt.headless", "true");
        // Reads from the descriptor's current position to the end, so the whole file is in memory
        // before parsing.
        byte[] bytes = new FileInputStream(input.getFileDescriptor()).readAllBytes();
        document = Loader.loadPDF(bytes);
        renderer = new PDFRenderer(document);
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        document.close();
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        ShadowPdfRenderer owner;
        int index;
        PDRectangle box;

        @Implementation
        protected void __constructor__(PdfRenderer outer, int index) {
            this.owner = Shadow.extract(outer);
            this.index = index;
            // The crop box is the visible page area in points (1/72 inch); an A4 page of 595.28 by
            // 841.89 points reports 595 by 841.
            this.box = owner.document.getPage(index).getCropBox();
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return (int) box.getWidth();
        }

        @Implementation
        protected int getHeight() {
            return (int) box.getHeight();
        }

        /** Draws the page over the bitmap's pixels: scaled to destClip (or the bitmap) unless a transform is given. */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) throws IOException {
            int w = destination.getWidth();
            int h = destination.getHeight();
            int[] pixels = new int[w * h];
            // The existing pixels are copied in first, so the page is drawn over whatever the
            // caller filled in, such as a white background.
            destination.getPixels(pixels, 0, w, 0, 0, w, h);
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, w, h, pixels, 0, w);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Rect clip = destClip != null ? destClip : new Rect(0, 0, w, h);
            g.clipRect(clip.left, clip.top, clip.width(), clip.height());
            // This fits the page to the clip; a 1190-pixel clip over a 595-point page gives a
            // scale of 2.0.
            float sx = clip.width() / box.getWidth();
            float sy = clip.height() / box.getHeight();
            if (transform != null) {
                float[] m = new float[9];
                transform.getValues(m);
                // Android's matrix is row-major (scaleX, skewX, transX, skewY, scaleY, transY)
                // while AffineTransform takes m00, m10, m01, m11, m02, m12, hence the order 0, 3,
                // 1, 4, 2, 5. With a transform, the matrix alone maps page points, so the scale is
                // 1 and the clip offset is not added.
                g.transform(new AffineTransform(m[0], m[3], m[1], m[4], m[2], m[5]));
                sx = 1;
                sy = 1;
            } else {
                // Moves the origin to the clip's corner so that the page starts there.
                g.translate(clip.left, clip.top);
            }
            owner.renderer.renderPageToGraphics(index, g, sx, sy);
            g.dispose();
            image.getRGB(0, 0, w, h, pixels, 0, w);
            // Copying back is the only way the drawing reaches the Bitmap.
            destination.setPixels(pixels, 0, w, 0, 0, w, h);
        }

        @Implementation
        protected void close() {
        }
    }
}
