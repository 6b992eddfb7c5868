/*
 * A removable volume's root is found by trimming the app's own files folder on that volume;
 * otherwise the primary storage root is returned.
 */
package lib.storage.path.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Storage roots: the primary (built-in) external storage, or the first removable one if present.
 */
public class StorageUtils {

    public static String getStoragePath(Context context, boolean removable) {
        if (removable) {
            // Unavailable volumes show up as null entries, hence the null check below.
            File[] dirs = context.getExternalFilesDirs(null);
            for (File dir : dirs) {
                if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                    String path = dir.getAbsolutePath();
                    // Example: "/storage/ABCD-1234/Android/data/pkg/files" becomes
                    // "/storage/ABCD-1234".
                    return path.substring(0, path.indexOf("/Android/"));
                }
            }
        }
        // Used when removable is false or no removable volume is found.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
