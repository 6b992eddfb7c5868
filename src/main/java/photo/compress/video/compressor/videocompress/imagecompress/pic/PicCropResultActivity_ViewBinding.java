/*
 * Binds tvPath and ivPic from the given root view into a PicCropResultActivity, and nulls both in
 * unbind. A second unbind throws, because the target reference is cleared on the first call.
 */
package photo.compress.video.compressor.videocompress.imagecompress.pic;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import photo.compress.video.compressor.videocompress.imagecompress.R;

public class PicCropResultActivity_ViewBinding implements Unbinder {
    private PicCropResultActivity target;

    public PicCropResultActivity_ViewBinding(PicCropResultActivity picCropResultActivity, View view) {
        this.target = picCropResultActivity;
        // Throws if tv_path is missing from the layout or is not a TextView.
        picCropResultActivity.tvPath = Utils.castView(Utils.findRequiredView(view, R.id.tv_path, "field 'tvPath'"), R.id.tv_path, "field 'tvPath'", TextView.class);
        picCropResultActivity.ivPic = Utils.castView(Utils.findRequiredView(view, R.id.iv_pic, "field 'ivPic'"), R.id.iv_pic, "field 'ivPic'", ImageView.class);
    }

    public final void unbind() {
        PicCropResultActivity picCropResultActivity = this.target;
        if (picCropResultActivity != null) {
            // Clearing the target first is what makes a repeated unbind reach the exception.
            this.target = null;
            picCropResultActivity.tvPath = null;
            picCropResultActivity.ivPic = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
