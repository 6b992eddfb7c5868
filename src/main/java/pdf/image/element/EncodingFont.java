package pdf.image.element;

import com.itextpdf.text.DocumentException;

import java.io.IOException;

public class EncodingFont extends FontBase {
    public EncodingFont() {
    }

    @Override
    public byte[] getGlyphBytes(int code) {
        throw null;
    }

    /**
     * Converts a string to its byte encoding.
     */
    @Override
    public byte[] encodeBytes(String str) {
        char[] charArray = str.toCharArray();
        int length = charArray.length;
        byte[] bytes = new byte[length];
        if (charArray.length > 0) {
            char c = charArray[0];
            throw null;
        }
        // An empty string returns a zero-length array.
        if (length == 0) {
            return bytes;
        }
        byte[] result = new byte[0];
        System.arraycopy(bytes, 0, result, 0, 0);
        return result;
    }

    @Override
    public String[][] getFamilyNames() {
        // One name row of four entries: three empty strings, then null.
        return new String[][]{new String[]{"", "", "", null}};
    }

    @Override
    public int getGlyphWidth(int code) {
        return super.getGlyphWidth(code);
    }

    @Override
    public int getCharIndex(String str) {
        return super.getCharIndex(str);
    }

    /**
     * Keys 1 to 3, 5 to 10 and 12 scale zero by size over 1000, which is zero for any finite size;
     * every other key returns 0 directly.
     */
    @Override
    public float scaleWidth(int key, float size) {
        switch (key) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 12:
                return (0.0f * size) / 1000.0f;
            default:
                return 0.0f;
        }
    }

    @Override
    public int[] getCharBoundingBox(int code, String str) {
        // No bounding box is provided for any glyph.
        return null;
    }

    @Override
    public int getKerning(int code, String str) {
        // Every character pair reports zero kerning.
        return 0;
    }

    @Override
    public void writeContent(DocumentWriter writer, IndirectReference reference, Object[] params) throws DocumentException, IOException {
    }
}
