// Stand-in for Tiny's file compressor (com.zxy.android:tiny, not served): compresses each file
// with Android's Bitmap codec (size, quality, format, KB limit, replace or keep, EXIF, output
// folder) and returns the written paths.
package lib.compress.engine.task;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import com.zxy.tiny.Tiny;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

public class FileCompressTask implements Callable<ArrayList<String>> {

    /** Long side that images are brought down to when their sampling need not be kept. */
    public static final int BASELINE = 1920;

    private static final String[] EXIF_TAGS = {
            ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_DATETIME_DIGITIZED,
            ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_FLASH, ExifInterface.TAG_FOCAL_LENGTH,
            ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_ISO_SPEED_RATINGS,
            ExifInterface.TAG_WHITE_BALANCE, ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF, ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP,
            ExifInterface.TAG_SOFTWARE, ExifInterface.TAG_ARTIST, ExifInterface.TAG_COPYRIGHT,
            ExifInterface.TAG_IMAGE_DESCRIPTION, ExifInterface.TAG_USER_COMMENT};

    private final Tiny.FileCompressOptions options;
    private final File[] files;

    public FileCompressTask(Tiny.FileCompressOptions options, boolean withBitmap, File[] files) {
        this.options = options;
        this.files = files;
    }

    @Override
    public ArrayList<String> call() throws Exception {
        ArrayList<String> outPaths = new ArrayList<>();
        for (File file : files) {
            checkCancel();
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(file, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IOException("not an image: " + file);
            }
            int[] size = targetSize(options, bounds.outWidth, bounds.outHeight);
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inPreferredConfig = options.config != null ? options.config : Bitmap.Config.ARGB_8888;
            decode.inSampleSize = 1;
            while (bounds.outWidth / (decode.inSampleSize * 2) >= size[0]
                    && bounds.outHeight / (decode.inSampleSize * 2) >= size[1]) {
                decode.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(file, decode);
            if (bitmap == null) {
                throw new IOException("cannot decode " + file);
            }
            ExifInterface sourceExif = new ExifInterface(file.getAbsolutePath());
            bitmap = scaleAndRotate(bitmap, size[0], size[1],
                    sourceExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
            File out = options.isReplaceOldFile ? file : outputFile(options, file);
            write(bitmap, options, out);
            bitmap.recycle();
            if (options.isKeepExif && options.compressFormat != Bitmap.CompressFormat.PNG
                    && options.compressFormat != Bitmap.CompressFormat.WEBP) {
                copyExif(sourceExif, out);
            }
            if (options.isDeleteOldFile && !options.isReplaceOldFile) {
                deleteSource(file);
            }
            outPaths.add(out.getAbsolutePath());
        }
        return outPaths;
    }

    public static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    public static void checkCancel() {
        if (Tiny.getInstance().isCancel()) {
            throw new CancellationException("compression cancelled");
        }
    }

    /** Output width and height before the EXIF rotation is applied. */
    public static int[] targetSize(Tiny.FileCompressOptions options, int width, int height) {
        if (options.width > 0 && options.height > 0) {
            return new int[]{options.width, options.height};
        } else if (options.whPercent > 0) {
            return new int[]{Math.max(1, width * options.whPercent / 100), Math.max(1, height * options.whPercent / 100)};
        } else if (!options.isKeepSampling && Math.max(width, height) > BASELINE) {
            float scale = (float) BASELINE / Math.max(width, height);
            return new int[]{Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale))};
        }
        return new int[]{width, height};
    }

    public static Bitmap scaleAndRotate(Bitmap bitmap, int width, int height, int orientation) {
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return rotated;
    }

    /** A new file in the output folder, named after the source with the extension of the format. */
    public static File outputFile(Tiny.FileCompressOptions options, File source) {
        File dir = new File(options.outFilePath);
        dir.mkdirs();
        String name = source == null ? "tiny" : source.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        Bitmap.CompressFormat format = options.compressFormat;
        String ext = format == Bitmap.CompressFormat.PNG ? ".png"
                : format == Bitmap.CompressFormat.JPEG || format == null ? ".jpg" : ".webp";
        File out = new File(dir, name + "_" + System.currentTimeMillis() + ext);
        for (int i = 1; out.exists(); i++) {
            out = new File(dir, name + "_" + System.currentTimeMillis() + "_" + i + ext);
        }
        return out;
    }

    /** Encodes at the quality asked; with a KB limit, lowers quality (PNG: the size) until it fits. */
    public static void write(Bitmap bitmap, Tiny.FileCompressOptions options, File out) throws IOException {
        Bitmap.CompressFormat format = options.compressFormat != null ? options.compressFormat : Bitmap.CompressFormat.JPEG;
        int quality = options.quality;
        long limit = (long) (options.size * 1024);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(format, quality, bytes);
        while (limit > 0 && bytes.size() > limit) {
            checkCancel();
            if (format != Bitmap.CompressFormat.PNG && quality > 5) {
                quality -= 5;
            } else if (bitmap.getWidth() > 16 && bitmap.getHeight() > 16) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 9 / 10, bitmap.getHeight() * 9 / 10, true);
            } else {
                break;
            }
            bytes.reset();
            bitmap.compress(format, quality, bytes);
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bytes.writeTo(fos);
        }
    }

    public static void copyExif(ExifInterface source, File out) throws IOException {
        ExifInterface target = new ExifInterface(out.getAbsolutePath());
        for (String tag : EXIF_TAGS) {
            String value = source.getAttribute(tag);
            if (value != null) {
                target.setAttribute(tag, value);
            }
        }
        target.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
        target.saveAttributes();
    }

    public static void deleteSource(File file) {
        Application app = Tiny.getInstance().getApplication();
        if (app != null) {
            try {
                app.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
            } catch (SecurityException notIndexed) {
                // the media store refuses rows it does not hold or own; the file goes anyway
            }
        }
        file.delete();
    }
}
