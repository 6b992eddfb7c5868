/*
 * Path picker callback for the resize screen that saves the chosen folder in Hawk and shows it in
 * the path label; it uses the same pic_compress_path key as the compress screen, so both screens
 * share one saved folder.
 */
package app.pic;

import com.orhanobut.hawk.Hawk;

import java.io.File;

import app.ui.filechooser.PathPickerDialog;
import photo.compress.video.compressor.videocompress.imagecompress.pic.PicResizeActivity;

public class PicResizePathCallback implements PathPickerDialog.PathSelectedListener {
    public final PicResizeActivity activity;

    public PicResizePathCallback(PicResizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPathSelected(String path, File currentFolder) {
        Hawk.put("pic_compress_path", path);
        activity.tvPath.setText(path);
    }
}
