/*
 * Wraps CCITT-compressed image bytes as an image, validating the compression type, optionally
 * reversing bit order in place, and setting size fields from width and height.
 */
package pdf.image;

import app.pdf.image.element.codec.CcittCodec;
import app.pdf.image.messages.LocalizedMessages;

import com.itextpdf.text.BadElementException;

public class CcittParams extends ImageBase {
    public CcittParams(int width, int height, boolean reverseBits, int compressionType, int parameters, byte[] data) throws BadElementException {
        super(null);
        // Only 256, 257 or 258 pass; any other value throws before data is touched.
        if (compressionType != 256 && compressionType != 257 && compressionType != 258) {
            throw new BadElementException(LocalizedMessages.getMessage("the.ccitt.compression.type.must.be.ccittg4.ccittg3.1d.or.ccittg3.2d"));
        }
        if (reverseBits) {
            CcittCodec.reverseBits(data);
        }
        this.imageType = 34;
        this.colorSpace = parameters;
        this.bitsPerComponent = compressionType;
        this.rawData = data;
        this.top = height;
        this.scaledHeight = height;
        this.right = width;
        this.scaledWidth = width;
        // Read back through getWidth and getHeight, so this must follow setting right and top.
        this.plainWidth = getWidth();
        this.plainHeight = getHeight();
    }
}
