package app.download.task;

import android.content.Context;

import java.io.File;

/**
 * Folder for the browser core's own files of one kind (BufferedLogger asks for kind 6, where
 * tbslog.txt goes): a subfolder of the app's external files folder, or null when there is none.
 */
public class StorageDirResolver {

    public static String getStorageDir(Context context, int kind) {
        File base = context == null ? null : context.getExternalFilesDir(null);
        if (base == null) {
            return null;
        }
        File dir = new File(base, "tbs" + kind);
        return dir.isDirectory() || dir.mkdirs() ? dir.getAbsolutePath() : null;
    }
}
