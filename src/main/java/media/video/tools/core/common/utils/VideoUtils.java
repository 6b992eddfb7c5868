package media.video.tools.core.common.utils;

import lib.utils.common.file.ProgressUpdate;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.ArrayList;

import photo.compress.video.compressor.videocompress.imagecompress.entities.ResultBean;
import photo.compress.video.compressor.videocompress.imagecompress.enums.CodecEnum;
import pic.util.CompressPaths;

/**
 * Media tools helper: stored results, the image output folder, file sizes and the tools' prefs.
 */
public class VideoUtils {

    public static final String PREFS = "video_compress";

    /** Results of the image tools, newest first (Hawk "result"); null when none were stored. */
    public static ArrayList<ResultBean> getResultList() {
        return Hawk.get("result");
    }

    public static ArrayList<ResultBean> getResults() {
        return getResultList();
    }

    /** Image output folder: the one chosen in the folder picker, else Pictures/pic_compress. */
    public static String getSavePath() {
        return Hawk.get("pic_compress_path", CompressPaths.compressDir);
    }

    /** Size of a file in the unit given: 1 = B, 2 = KB, 3 = MB, 4 = GB. */
    public static double getFileSize(String path, int unit) {
        double size = new File(path).length();
        for (int i = 1; i < unit; i++) {
            size /= 1024;
        }
        return size;
    }

    public static String formatFileSize(String path) {
        return formatFileSize(new File(path).length());
    }

    public static String formatFileSize(long size) {
        return ProgressUpdate.formatFileSize(size);
    }

    public static Object getValue(Context context, String key, Object def) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        }
        return sp.getString(key, (String) def);
    }

    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object getPreference(Context context, String key, Object def) {
        return getValue(context, key, def);
    }

    public static void putPreference(Context context, String key, Object value) {
        putValue(context, key, value);
    }

    public static void savePreference(Context context, String key, Object value) {
        putValue(context, key, value);
    }

    /** Folder of the video tools' outputs: DCIM/compress. */
    public static File getOutputDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "compress");
    }

    /** Makes the output folder before a job writes into it. */
    public static void prepare() {
        getOutputDir().mkdirs();
    }

    /** DCIM/compress/ + prefix + the source file name. */
    public static String getOutputPath(String src, String prefix) {
        prepare();
        return new File(getOutputDir(), prefix + new File(src).getName()).getAbsolutePath();
    }

    /**
     * Target {width, height, bitrate in bits/s}: the short side becomes the codec's profile, the
     * aspect is kept and both sides are even. Null without a size or codec.
     */
    public static int[] computeTargetSize(int width, int height, CodecEnum codec) {
        if (width <= 0 || height <= 0 || codec == null) return null;
        float scale = (float) codec.profile / Math.min(width, height);
        int w = Math.round(width * scale) / 2 * 2;
        int h = Math.round(height * scale) / 2 * 2;
        return new int[]{w, h, codec.bitrate};
    }

    public static long getLastModified(String path) {
        return new File(path).lastModified();
    }

    /** "W*H, duration ms" of a media file, or null when it can't be read. */
    public static String readMediaInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) + "*"
                    + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) + ", "
                    + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) + "ms";
        } catch (Exception e) {
            return null;
        } finally {
            try { retriever.release(); } catch (Exception ignored) { }
        }
    }
}
