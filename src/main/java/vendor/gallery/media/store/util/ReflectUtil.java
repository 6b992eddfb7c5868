package vendor.gallery.media.store.util;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import java.io.File;

/**
 * Media-store helper of the video tools: records a written video and deletes a file with its row.
 */
public class ReflectUtil {
    public static MediaScannerConnection scannerConnection;

    /** Inserts the MediaStore.Video row of a written mp4. */
    public static void updateMediaRecord(Context context, String path, long time, int durationMs) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time / 1000);
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.SIZE, file.length());
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Deletes the file and its MediaStore row. */
    public static void deleteSourceFile(Context context, File file) {
        file.delete();
        try {
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch (SecurityException e) {
            // the store refuses rows this app does not own; the file itself is gone
        }
    }
}
