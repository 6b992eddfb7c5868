/*
 * Stands in for the camera hardware in Robolectric tests of the capture screens. A test calls
 * reset, puts params, then openCamera: that registers a back camera with fixed stream sizes,
 * starts CameraActivity, gives its TextureView a surface and advances the main looper until a
 * capture session exists. shoot stores the JPEG of a drawn scene in the static frame and clicks
 * the shutter. The Session shadow then posts onImageAvailable to each registered ImageReader whose
 * surface the request targets, and the Reader shadow answers acquireLatestImage with a JpegImage
 * over that frame. All shadows share frame, preview and the Reader maps, so reset has to run
 * before each test.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import launch.TestSupport;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import app.camera.scan.AppPathUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.ScannerApplication;

/**
 * Test support for the capture jobs: the camera device (Robolectric's camera2 shadows plus a
 * sensor that delivers the JPEG frame the test hands in), page images drawn by the test, storage
 * reset and waiting on worker threads.
 */
public class CaptureSupport extends TestSupport {

    /** Tests use these shadows: the capture session, the JPEG reader and the preview frame. */
    public static final Class<?>[] DEVICE = {Session.class, Reader.class, Texture.class};

    /** Camera HAL format of JPEG streams (StreamConfigurationMap maps ImageFormat.JPEG to it). */
    static final int HAL_PIXEL_FORMAT_BLOB = 0x21;

    /** JPEG the sensor delivers on the next still capture. */
    public static byte[] frame;
    /** What the preview shows (TextureView.getBitmap, read by the edge detection). */
    public static Bitmap preview;

    /** Clears the shared params, the storage root and the device, and grants the permissions. */
    public static void reset() {
        // These fields are static and outlive a single test, so the previous activity reference
        // and shared params are dropped before the next screen reads them.
        MainActivity.activeInstance = null;
        ((ScannerApplication) RuntimeEnvironment.getApplication()).mParams = null;
        // Storage reads as mounted so the app's save paths see external storage as available.
        ShadowEnvironment.setExternalStorageState("mounted");
        AppPathUtils.scannerDataPath = "";
        // With no frame, acquireLatestImage returns null, and with no preview, getBitmap returns a
        // blank bitmap, so nothing from the previous test reaches this one.
        frame = null;
        preview = null;
        // Only the listener and handler maps are cleared; Reader.kept stays filled for the whole
        // run, as the Reader comment requires.
        Reader.listeners.clear();
        Reader.handlers.clear();
        // Granting these up front lets the activities go on without asking for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Puts a value into the shared params (MainActivity.getParams) as the calling screen does. */
    public static void putParam(String key, Object value) {
        ScannerApplication app = (ScannerApplication) RuntimeEnvironment.getApplication();
        // The map is created only on first use, so later putParam calls add to the same map until
        // reset drops it.
        if (app.mParams == null) {
            app.mParams = new java.util.HashMap<>();
        }
        app.mParams.put(key, value);
    }

    /**
     * Writes an int into the user_settings preferences the screens read; commit writes
     * synchronously, so the value is in place before an activity started afterwards reads it.
     */
    public static void setting(String key, int value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user_settings", Context.MODE_PRIVATE)
                .edit().putInt(key, value).commit();
    }

    /** Registers back camera "0": a first JPEG size the app skips, two picture sizes, two preview sizes. */
    public static void registerCamera() {
        CameraManager manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        // The three sizes given with a format are JPEG streams in the HAL BLOB format; the two
        // sizes given without one use the builder's default format.
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(HAL_PIXEL_FORMAT_BLOB, new Size(320, 240))
                .addOutputSize(HAL_PIXEL_FORMAT_BLOB, new Size(1200, 900))
                .addOutputSize(HAL_PIXEL_FORMAT_BLOB, new Size(1600, 1200))
                .addOutputSize(new Size(640, 480))
                .addOutputSize(new Size(1280, 960))
                .build());
        // Registered under id 0 on the shadow CameraManager, so the activity finds it when it
        // lists and opens cameras.
        shadowOf(manager).addCamera("0", characteristics);
    }

    /** Starts the camera with the params already put, gives the preview its surface, waits for the session. */
    public static CameraActivity openCamera() throws InterruptedException {
        registerCamera();
        // setup drives the activity through create, start and resume before its preview surface
        // exists.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        idle();
        // A surface is set and the view's listener is called directly with the view's size, which
        // is how the activity learns that the preview can start.
        SurfaceTexture texture = new SurfaceTexture(0);
        camera.textureView.setSurfaceTexture(texture);
        camera.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture,
                camera.textureView.getWidth(), camera.textureView.getHeight());
        // Each round moves the main looper clock on by 100 ms so delayed posts from the camera
        // callbacks run; waiting ends once the activity's camera holds a capture session, which
        // the shutter needs.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return camera.camera.captureSession != null;
        });
        return camera;
    }

    /** Points the camera at the scene and presses the shutter; waits until the shot is handled. */
    public static void shoot(CameraActivity camera, Bitmap scene, BooleanSupplier handled) throws InterruptedException {
        // The frame has to be in place before the click, because the image listener posted by
        // Session reads it through acquireLatestImage.
        frame = jpeg(scene);
        camera.findViewById(com.momohe.acfun.R.id.dc).performClick();
        // handled is the condition passed to await, for example the activity finishing once the
        // shot has been saved.
        await(handled);
    }

    /** A page (white quadrilateral with dark text lines) lying on a dark desk. */
    public static Bitmap pageScene(int width, int height, Point... corners) {
        // Expects exactly four corners in the order top-left, top-right, bottom-right,
        // bottom-left; the text-line box below relies on that order.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xff303030);
        Path page = new Path();
        page.moveTo(corners[0].x, corners[0].y);
        for (int i = 1; i < 4; i++) page.lineTo(corners[i].x, corners[i].y);
        page.close();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawPath(page, paint);
        paint.setColor(0xff202020);
        // The text block fits inside every edge: left and top take the larger of their two corner
        // values, right and bottom take the smaller.
        int left = Math.max(corners[0].x, corners[3].x), right = Math.min(corners[1].x, corners[2].x);
        int top = Math.max(corners[0].y, corners[1].y), bottom = Math.min(corners[2].y, corners[3].y);
        // Example with corners (200,100), (1000,100), (1000,800), (200,800): the height is 700, so
        // lines start at y 216 and step by 87 while y is below 713, giving six lines at 216, 303,
        // 390, 477, 564 and 651, each 18 px tall and running from x 300 to 867.
        for (int y = top + (bottom - top) / 6; y < bottom - (bottom - top) / 8; y += (bottom - top) / 8) {
            canvas.drawRect(left + (right - left) / 8, y, right - (right - left) / 6, y + (bottom - top) / 40 + 1, paint);
        }
        return bitmap;
    }

    public static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 95; JpegImage later reads only the size from these bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    public static File writeJpeg(File file, Bitmap bitmap) throws IOException {
        // Parent directories are created first so a fresh path can be written; try-with-resources
        // closes the stream even when the write throws.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(bitmap));
        }
        return file;
    }

    /** Mean brightness (0..255) of a region of a bitmap. */
    public static int brightness(Bitmap bitmap, Rect region) {
        long sum = 0;
        int n = 0;
        // Only every second pixel in each direction is sampled, so a 4 by 4 region averages 4
        // pixels; each sample is the integer mean of its three channels.
        for (int y = region.top; y < region.bottom; y += 2) {
            for (int x = region.left; x < region.right; x += 2) {
                int c = bitmap.getPixel(x, y);
                sum += (Color.red(c) + Color.green(c) + Color.blue(c)) / 3;
                n++;
            }
        }
        // The region must hold at least one sample; otherwise n stays 0 and the integer division
        // throws ArithmeticException.
        return (int) (sum / n);
    }

    /** The capture session: a still capture exposes the sensor frame to its target surfaces. */
    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class Session extends ShadowCameraCaptureSessionImpl {
        /**
         * The real session object, passed back to onCaptureCompleted so the callback sees the
         * session it was registered with.
         */
        @RealObject
        CameraCaptureSessionImpl session;

        /**
         * Posts one onImageAvailable for each registered reader whose surface the request targets,
         * then one onCaptureCompleted; on a shared looper the image arrives before completion,
         * because it was posted first.
         */
        @Implementation
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            for (java.util.Map.Entry<ImageReader, ImageReader.OnImageAvailableListener> entry : Reader.listeners.entrySet()) {
                ImageReader reader = entry.getKey();
                if (request.containsTarget(reader.getSurface())) {
                    // The handler recorded for the reader decides the thread; without one, the
                    // calling thread's looper is used.
                    Handler target = Reader.handlers.get(reader);
                    new Handler(target != null ? target.getLooper() : Looper.myLooper())
                            .post(() -> entry.getValue().onImageAvailable(reader));
                }
            }
            if (callback != null) {
                // The completion passes a null TotalCaptureResult, so the app's callback must not
                // read the result.
                new Handler(handler != null ? handler.getLooper() : Looper.myLooper())
                        .post(() -> callback.onCaptureCompleted(session, request, null));
            }
            // 1 is returned as the capture sequence id.
            return 1;
        }

        /**
         * Overridden to do nothing when the activity stops the repeating preview request before a
         * still shot.
         */
        @Implementation
        protected void stopRepeating() {
        }
    }

    /**
     * The JPEG ImageReader (Robolectric's Java one): the image it hands out carries the sensor
     * frame. Readers are kept for the whole run, so none is finalized later under another test's
     * (native) ImageReader shadow.
     */
    @Implements(ImageReader.class)
    public static class Reader extends ShadowImageReader {
        /**
         * Every reader that ever set a listener stays referenced here; reset does not clear this
         * list.
         */
        static final List<ImageReader> kept = new java.util.ArrayList<>();
        /**
         * ConcurrentHashMap rejects null values, which is why a null listener removes the entry
         * and a missing handler is replaced before storing.
         */
        static final java.util.Map<ImageReader, ImageReader.OnImageAvailableListener> listeners = new java.util.concurrent.ConcurrentHashMap<>();
        static final java.util.Map<ImageReader, Handler> handlers = new java.util.concurrent.ConcurrentHashMap<>();

        @RealObject
        ImageReader reader;

        @Implementation
        protected void setOnImageAvailableListener(ImageReader.OnImageAvailableListener listener, Handler handler) {
            // Runs ImageReader's own method so the real reader keeps its listener, then records it
            // for Session.
            reflector(ReaderReflector.class, reader).setOnImageAvailableListener(listener, handler);
            // Guarded because a listener may be set from a camera thread while another thread
            // reads the list.
            synchronized (kept) {
                if (!kept.contains(reader)) {
                    kept.add(reader);
                }
            }
            if (listener == null) {
                listeners.remove(reader);
                handlers.remove(reader);
            } else {
                listeners.put(reader, listener);
                // A null handler is replaced by one on the current looper, both because the map
                // cannot store null and so Session has a looper to post to.
                handlers.put(reader, handler != null ? handler : new Handler(Looper.myLooper()));
            }
        }

        @Implementation
        protected Image acquireLatestImage() {
            // Each call wraps the current frame in a fresh image; without a frame the app receives
            // null.
            return frame == null ? null : new JpegImage(frame);
        }
    }

    @ForType(ImageReader.class)
    interface ReaderReflector {
        @Direct
        void setOnImageAvailableListener(ImageReader.OnImageAvailableListener listener, Handler handler);
    }

    /** The preview: TextureView.getBitmap gives what the camera sees, scaled to the view. */
    @Implements(TextureView.class)
    public static class Texture extends ShadowTextureView {
        @RealObject
        TextureView view;

        @Implementation
        protected Bitmap getBitmap() {
            // Both sides are at least 1, because Bitmap.createBitmap and createScaledBitmap reject
            // a zero width or height before the view is laid out.
            int w = Math.max(1, view.getWidth()), h = Math.max(1, view.getHeight());
            if (preview == null) {
                // Without a preview the result is a fully transparent bitmap of the view's size.
                return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            // The preview is scaled with filtering to the view size, whatever its own aspect
            // ratio.
            return Bitmap.createScaledBitmap(preview, w, h, true);
        }
    }

    /**
     * Holds the JPEG bytes as one Image whose size comes from the JPEG header.
     */
    public static class JpegImage extends Image {
        final byte[] bytes;
        final int width, height;

        JpegImage(byte[] bytes) {
            this.bytes = bytes;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are decoded, so no pixel memory is used; bytes that cannot be
            // decoded leave the width and height at -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            width = options.outWidth;
            height = options.outHeight;
        }

        @Override public int getFormat() { return ImageFormat.JPEG; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        /**
         * The timestamp and transform are fixed values; the app gets the same answer for every
         * shot.
         */
        @Override public long getTimestamp() { return 1; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        /**
         * Closing does nothing, because the bytes are the same array as the shared frame.
         */
        @Override public void close() { }

        @Override
        public Plane[] getPlanes() {
            // A single plane holds the whole JPEG; the strides are 0 because compressed data has
            // no row layout, and each getBuffer call wraps the array anew starting at position 0.
            return new Plane[]{new Plane() {
                @Override public int getRowStride() { return 0; }
                @Override public int getPixelStride() { return 0; }
                @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes); }
            }};
        }
    }
}
