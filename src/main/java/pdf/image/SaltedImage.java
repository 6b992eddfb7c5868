/*
 * Builds a one-bit, single-channel image from raw bytes with bounds taken from width and height,
 * and optionally keeps a salt array.
 */
package pdf.image;

import java.security.MessageDigest;

public class SaltedImage extends ImageBase {
    public byte[] salt;

    public SaltedImage() {
        super(null);
        throw null;
    }

    public SaltedImage(int width, int height, byte[] data, byte[] salt) {
        super(null);
        this.originalType = 9;
        this.imageType = 36;
        this.bitsPerComponent = 1;
        this.colorSpace = 1;
        this.top = height;
        this.scaledHeight = height;
        this.right = width;
        this.scaledWidth = width;
        this.rawData = data;
        // getWidth and getHeight depend on right and top, which are set just above.
        this.plainWidth = getWidth();
        this.plainHeight = getHeight();
        // A null salt leaves the salt field null and skips the digest step.
        if (salt != null) {
            this.salt = salt;
            try {
                // The digest of the salt is computed but not kept.
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(this.salt);
                messageDigest.digest();
            } catch (Exception e) {
            }
        }
    }
}
