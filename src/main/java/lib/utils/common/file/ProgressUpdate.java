/*
 * Static helpers for the image tools. getSize chains getFileSize and formatFileSize. Images are
 * listed by extension, read only for their bounds, shared as content uris in a multi-item send,
 * and handed to the media scanner once written.
 */
package lib.utils.common.file;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;

import app.scan.util.DocUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * File helper of the image tools: image listing, sizes, resolutions, sharing and media scans.
 */
public class ProgressUpdate {

    /** Image files directly in the given folder, sorted by name; empty when there are none. */
    public static ArrayList<String> getListPic(String dir) {
        ArrayList<String> list = new ArrayList<>();
        // listFiles returns null when dir is not a readable folder, so the empty list is returned.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return list;
        }
        // File's natural order compares the full paths, so names are sorted case by case as
        // strings.
        Arrays.sort(files);
        for (File file : files) {
            // The name is lower-cased so that, for example, "IMG.JPG" is also kept.
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || name.endsWith(".bmp"))) {
                list.add(file.getAbsolutePath());
            }
        }
        return list;
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static File getFile(String path) {
        return path == null ? null : new File(path);
    }

    public static long getFileSize(String path) {
        // File.length gives 0 for a missing file, which formats as "0B".
        return new File(path).length();
    }

    public static String getSize(String path) {
        return formatFileSize(getFileSize(path));
    }

    public static String formatFileSize(long size) {
        // "#.00" always prints two decimals, e.g. 1536 bytes gives 1.5, shown as "1.50KB".
        DecimalFormat df = new DecimalFormat("#.00");
        // Negative sizes are also shown as "0B".
        if (size <= 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        // Everything from 1 GB upward stays in GB.
        return df.format((double) size / 1073741824) + "GB";
    }

    /** "width*height" of an image file, read from its bounds only. */
    public static String getResolution(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException ignored) {
        }
        // If the file can't be opened, both fields keep their initial 0, giving "0*0".
        return options.outWidth + "*" + options.outHeight;
    }

    public static void shareFiles(Context context, ArrayList<File> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(DocUtils.getFileUri(context, file.getPath()));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        // Lets the receiving app read the content uris.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    /** Hands the written files to the media scanner. */
    public static void update(Application application, ArrayList<String> paths) {
        // Nothing to scan, so no scan is started.
        if (paths == null || paths.isEmpty()) {
            return;
        }
        // With null mime types the scanner works them out from the files themselves, and with a
        // null callback there is no notice when it finishes.
        MediaScannerConnection.scanFile(application, paths.toArray(new String[0]), null, null);
    }
}
