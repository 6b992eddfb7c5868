// Stand-in for SmartCropper (me.pqpo.smartcropperlib, a native OpenCV library not served on Maven
// Central and not runnable on the JVM). Pure Java on Bitmap pixels: scan finds a document's four
// corners, crop/nativeSign warp a quadrilateral to a rectangle, four document filters and the
// contrast/brightness/saturation adjustment. Only the members the app calls.
package me.pqpo.smartcropperlib;

import android.graphics.Bitmap;
import android.graphics.Point;

import app.hed.model.TfliteModelLoader;

public class SmartCropper {

    /** HED edge model; stays unused here (the TFLite engine is absent), detection is pure Java. */
    public static TfliteModelLoader OooO00o;

    /**
     * Finds the four corners of the largest bright region (a page on a darker background) and
     * returns them as top-left, top-right, bottom-right, bottom-left in bitmap coordinates. When no
     * such region stands out, the image corners are returned.
     */
    public static Point[] scan(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        Point[] full = new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
        float s = Math.min(1f, 400f / Math.max(w, h));
        int sw = Math.max(1, Math.round(w * s));
        int sh = Math.max(1, Math.round(h * s));
        Bitmap small = s < 1f ? Bitmap.createScaledBitmap(src, sw, sh, true) : src;
        int n = sw * sh;
        int[] px = new int[n];
        small.getPixels(px, 0, sw, 0, 0, sw, sh);
        // Corners come from an Otsu threshold of the luminance and the largest 4-connected region
        // brighter than it, found on a copy whose long side is at most 400 px. A page must
        // therefore be brighter than its background to be found here. The library's scan instead
        // works from OpenCV edges and the largest four-sided contour.
        int[] gray = toGray(px);
        int t = otsu(gray);
        int[] label = new int[n];
        int[] queue = new int[n];
        int best = 0, bestSize = 0, current = 0;
        for (int i = 0; i < n; i++) {
            if (gray[i] <= t || label[i] != 0) continue;
            current++;
            int head = 0, tail = 0;
            queue[tail++] = i;
            label[i] = current;
            while (head < tail) {
                int p = queue[head++];
                int x = p % sw, y = p / sw;
                int[] next = {x > 0 ? p - 1 : -1, x < sw - 1 ? p + 1 : -1, y > 0 ? p - sw : -1, y < sh - 1 ? p + sw : -1};
                for (int q : next) {
                    if (q >= 0 && label[q] == 0 && gray[q] > t) {
                        label[q] = current;
                        queue[tail++] = q;
                    }
                }
            }
            if (tail > bestSize) {
                bestSize = tail;
                best = current;
            }
        }
        if (best == 0 || bestSize < n / 10 || bestSize > n * 98 / 100) {
            return full;
        }
        int tl = -1, tr = -1, br = -1, bl = -1;
        for (int p = 0; p < n; p++) {
            if (label[p] != best) continue;
            int x = p % sw, y = p / sw;
            if (tl < 0 || x + y < tl % sw + tl / sw) tl = p;
            if (br < 0 || x + y > br % sw + br / sw) br = p;
            if (tr < 0 || x - y > tr % sw - tr / sw) tr = p;
            if (bl < 0 || x - y < bl % sw - bl / sw) bl = p;
        }
        Point[] result = new Point[4];
        int[] corners = {tl, tr, br, bl};
        for (int i = 0; i < 4; i++) {
            // Pixel centres of the small image mapped back to the bitmap.
            int x = Math.min(w, Math.round((corners[i] % sw + 0.5f) / s));
            int y = Math.min(h, Math.round((corners[i] / sw + 0.5f) / s));
            result[i] = new Point(x, y);
        }
        for (int i = 0; i < 4; i++) {
            for (int j = i + 1; j < 4; j++) {
                if (result[i].equals(result[j])) return full;
            }
        }
        return result;
    }

    /** Warps the quadrilateral (TL, TR, BR, BL) to a rectangle sized by its mean edge lengths. */
    public static Bitmap crop(Bitmap src, Point[] points) {
        if (src == null || points == null || points.length != 4) {
            throw new IllegalArgumentException("srcBmp and cropPoints cannot be null, cropPoints must hold 4 points");
        }
        int width = (int) ((dist(points[0], points[1]) + dist(points[3], points[2])) / 2);
        int height = (int) ((dist(points[0], points[3]) + dist(points[1], points[2])) / 2);
        // Math.max(1, …) keeps a degenerate quadrilateral from asking for a zero-sized bitmap,
        // which Bitmap.createBitmap rejects with IllegalArgumentException. The library's crop
        // passes the mean edge lengths on unguarded.
        Bitmap out = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        nativeSign(src, points, out);
        return out;
    }

    /** Fills out with the quadrilateral (TL, TR, BR, BL) of src, perspective-corrected. */
    public static void nativeSign(Bitmap src, Point[] points, Bitmap out) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        double x0 = points[0].x, y0 = points[0].y, x1 = points[1].x, y1 = points[1].y;
        double x2 = points[2].x, y2 = points[2].y, x3 = points[3].x, y3 = points[3].y;
        // Unit square to quad homography: (0,0)->TL, (1,0)->TR, (1,1)->BR, (0,1)->BL.
        double dx3 = x0 - x1 + x2 - x3, dy3 = y0 - y1 + y2 - y3;
        double a, b, c = x0, d, e, f = y0, g = 0, k = 0;
        if (dx3 == 0 && dy3 == 0) {
            a = x1 - x0; b = x2 - x1; d = y1 - y0; e = y2 - y1;
        } else {
            double dx1 = x1 - x2, dx2 = x3 - x2, dy1 = y1 - y2, dy2 = y3 - y2;
            double det = dx1 * dy2 - dx2 * dy1;
            g = (dx3 * dy2 - dx2 * dy3) / det;
            k = (dx1 * dy3 - dx3 * dy1) / det;
            a = x1 - x0 + g * x1; b = x3 - x0 + k * x3;
            d = y1 - y0 + g * y1; e = y3 - y0 + k * y3;
        }
        int ow = out.getWidth(), oh = out.getHeight();
        int[] res = new int[ow * oh];
        for (int j = 0; j < oh; j++) {
            double v = (j + 0.5) / oh;
            for (int i = 0; i < ow; i++) {
                double u = (i + 0.5) / ow;
                double z = g * u + k * v + 1;
                // The warp runs in Java: each output pixel centre is mapped through the
                // homography, clamped to the source edges and sampled bilinearly. The library does
                // this with a native OpenCV perspective warp.
                res[j * ow + i] = sample(in, w, h, (a * u + b * v + c) / z - 0.5, (d * u + e * v + f) / z - 0.5);
            }
        }
        out.setPixels(res, 0, ow, 0, 0, ow, oh);
    }

    /** Enhance: stretches the levels so the darkest 1% become black and the brightest 1% white. */
    public static Bitmap OooO0o(Bitmap src) {
        int[] px = pixels(src);
        int[] hist = new int[256];
        int[] gray = toGray(px);
        for (int v : gray) hist[v]++;
        int lo = percentile(hist, px.length / 100), hi = percentile(hist, px.length - 1 - px.length / 100);
        if (hi <= lo) return result(src, px);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            px[i] = argb(p >>> 24, stretch((p >> 16) & 255, lo, hi), stretch((p >> 8) & 255, lo, hi), stretch(p & 255, lo, hi));
        }
        return result(src, px);
    }

    /** Sharpen: 3x3 sharpening kernel on each colour channel. */
    public static Bitmap OooO0oO(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = pixels(src);
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x];
                int l = px[y * w + Math.max(0, x - 1)], r = px[y * w + Math.min(w - 1, x + 1)];
                int u = px[Math.max(0, y - 1) * w + x], dn = px[Math.min(h - 1, y + 1) * w + x];
                int[] ch = new int[3];
                for (int s = 0; s < 3; s++) {
                    int sh = 16 - s * 8;
                    ch[s] = clamp(5 * ((c >> sh) & 255) - ((l >> sh) & 255) - ((r >> sh) & 255) - ((u >> sh) & 255) - ((dn >> sh) & 255));
                }
                out[y * w + x] = argb(c >>> 24, ch[0], ch[1], ch[2]);
            }
        }
        return result(src, out);
    }

    /** Grey: luminance of each pixel. */
    public static Bitmap OooO0OO(Bitmap src) {
        int[] px = pixels(src);
        int[] gray = toGray(px);
        for (int i = 0; i < px.length; i++) px[i] = argb(px[i] >>> 24, gray[i], gray[i], gray[i]);
        return result(src, px);
    }

    /** Black and white: luminance thresholded at the Otsu level. */
    public static Bitmap OooO0O0(Bitmap src) {
        int[] px = pixels(src);
        int[] gray = toGray(px);
        int t = otsu(gray);
        for (int i = 0; i < px.length; i++) {
            int v = gray[i] > t ? 255 : 0;
            px[i] = argb(px[i] >>> 24, v, v, v);
        }
        return result(src, px);
    }

    /**
     * Contrast (1.0 unchanged) around mid-grey, brightness offset (-300..300 maps to -128..128)
     * and saturation (-1 grey .. 0 unchanged .. 1 doubled).
     */
    public static Bitmap OooO0o0(Bitmap src, float contrast, int brightness, float saturation) {
        int[] px = pixels(src);
        float offset = brightness * 128f / 300f;
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            float r = (((p >> 16) & 255) - 128) * contrast + 128 + offset;
            float g = (((p >> 8) & 255) - 128) * contrast + 128 + offset;
            float b = ((p & 255) - 128) * contrast + 128 + offset;
            float lum = 0.299f * r + 0.587f * g + 0.114f * b;
            r = lum + (r - lum) * (1 + saturation);
            g = lum + (g - lum) * (1 + saturation);
            b = lum + (b - lum) * (1 + saturation);
            px[i] = argb(p >>> 24, clamp(Math.round(r)), clamp(Math.round(g)), clamp(Math.round(b)));
        }
        return result(src, px);
    }

    private static int sample(int[] in, int w, int h, double x, double y) {
        x = Math.max(0, Math.min(w - 1, x));
        y = Math.max(0, Math.min(h - 1, y));
        int xi = (int) x, yi = (int) y;
        int xn = Math.min(w - 1, xi + 1), yn = Math.min(h - 1, yi + 1);
        double fx = x - xi, fy = y - yi;
        int p00 = in[yi * w + xi], p10 = in[yi * w + xn], p01 = in[yn * w + xi], p11 = in[yn * w + xn];
        int result = 0;
        for (int sh = 0; sh <= 24; sh += 8) {
            double top = ((p00 >>> sh) & 255) * (1 - fx) + ((p10 >>> sh) & 255) * fx;
            double bottom = ((p01 >>> sh) & 255) * (1 - fx) + ((p11 >>> sh) & 255) * fx;
            result |= clamp((int) Math.round(top * (1 - fy) + bottom * fy)) << sh;
        }
        return result;
    }

    private static double dist(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    private static int[] pixels(Bitmap src) {
        int[] px = new int[src.getWidth() * src.getHeight()];
        src.getPixels(px, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return px;
    }

    private static Bitmap result(Bitmap src, int[] px) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return out;
    }

    private static int[] toGray(int[] px) {
        int[] gray = new int[px.length];
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            gray[i] = (((p >> 16) & 255) * 299 + ((p >> 8) & 255) * 587 + (p & 255) * 114) / 1000;
        }
        return gray;
    }

    private static int otsu(int[] gray) {
        int[] hist = new int[256];
        for (int v : gray) hist[v]++;
        long total = gray.length, sum = 0;
        for (int i = 0; i < 256; i++) sum += (long) i * hist[i];
        long sumB = 0, wB = 0;
        double bestVar = -1;
        int threshold = 127;
        for (int t = 0; t < 256; t++) {
            wB += hist[t];
            if (wB == 0) continue;
            long wF = total - wB;
            if (wF == 0) break;
            sumB += (long) t * hist[t];
            double mB = (double) sumB / wB, mF = (double) (sum - sumB) / wF;
            double between = (double) wB * wF * (mB - mF) * (mB - mF);
            if (between > bestVar) {
                bestVar = between;
                threshold = t;
            }
        }
        return threshold;
    }

    private static int percentile(int[] hist, int rank) {
        int seen = 0;
        for (int i = 0; i < 256; i++) {
            seen += hist[i];
            if (seen > rank) return i;
        }
        return 255;
    }

    private static int stretch(int v, int lo, int hi) {
        return clamp((v - lo) * 255 / (hi - lo));
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(255, v);
    }

    private static int argb(int a, int r, int g, int b) {
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
