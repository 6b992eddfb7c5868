/*
 * Assigns the result screen's grid, path label and count label from the layout to
 * PicResizeResultActivity's fields by id. The lookup fails with the quoted description if a view
 * is missing or of the wrong type. No click handlers are bound here, and unbind leaves the fields
 * set.
 */
package photo.compress.video.compressor.videocompress.imagecompress.pic;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import photo.compress.video.compressor.videocompress.imagecompress.R;

public class PicResizeResultActivity_ViewBinding implements Unbinder {
    public PicResizeResultActivity_ViewBinding(PicResizeResultActivity PicResizeResultActivity, View view) {
        PicResizeResultActivity.lvPic = Utils.castView(Utils.findRequiredView(view, R.id.lv_pic, "field 'lvPic'"), R.id.lv_pic, "field 'lvPic'", RecyclerView.class);
        PicResizeResultActivity.tvPath = Utils.castView(Utils.findRequiredView(view, R.id.tv_path, "field 'tvPath'"), R.id.tv_path, "field 'tvPath'", TextView.class);
        PicResizeResultActivity.tvDone = Utils.castView(Utils.findRequiredView(view, R.id.tvDone, "field 'tvDone'"), R.id.tvDone, "field 'tvDone'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
