/*
 * Holds public, mutable scan settings: a page URL, mode numbers and an image count limit.
 */
package app.camera.scan;

public class ScanConfig {
    public static String SCAN_PAGE_URL = "https://pages.example/scan/scan_page.html";

    public static int MODE_PREVIEW = 1;
    public static int MODE_CAPTURE = 2;
    /**
     * This has the same value 2 as MODE_CAPTURE, so a mode check can't tell the two apart.
     */
    public static int MODE_CROP = 2;
    public static int MAX_IMAGES = 10;
}
