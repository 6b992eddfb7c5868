/*
 * Path picker callback that stores the chosen folder as the activity's output path, saves it in
 * Hawk under pic_compress_path so it persists, and shows it in the path label.
 */
package app.pic;

import com.orhanobut.hawk.Hawk;

import java.io.File;

import app.ui.filechooser.PathPickerDialog;
import photo.compress.video.compressor.videocompress.imagecompress.pic.PicCompressActivity;

public class PicPathCallback implements PathPickerDialog.PathSelectedListener {
    public final PicCompressActivity activity;

    public PicPathCallback(PicCompressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPathSelected(String path, File currentFolder) {
        activity.outputPath = path;
        Hawk.put("pic_compress_path", path);
        activity.tvPath.setText(path);
    }
}
