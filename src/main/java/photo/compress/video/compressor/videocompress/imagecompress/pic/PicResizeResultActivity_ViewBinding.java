package photo.compress.video.compressor.videocompress.imagecompress.pic;

import bind.util.FileStreams;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import photo.compress.video.compressor.videocompress.imagecompress.R;

/**
 * Binds the three result views by id. lv_pic and tv_path use snake-case ids while tvDone does not,
 * so the id, not the field name, must match the layout.
 */
public class PicResizeResultActivity_ViewBinding implements Unbinder {
    public PicResizeResultActivity_ViewBinding(PicResizeResultActivity PicResizeResultActivity, View view) {
        PicResizeResultActivity.lvPic = FileStreams.castView(FileStreams.findRequiredView(view, R.id.lv_pic, "field 'lvPic'"), R.id.lv_pic, "field 'lvPic'", RecyclerView.class);
        PicResizeResultActivity.tvPath = FileStreams.castView(FileStreams.findRequiredView(view, R.id.tv_path, "field 'tvPath'"), R.id.tv_path, "field 'tvPath'", TextView.class);
        PicResizeResultActivity.tvDone = FileStreams.castView(FileStreams.findRequiredView(view, R.id.tvDone, "field 'tvDone'"), R.id.tvDone, "field 'tvDone'", TextView.class);
    }
}
