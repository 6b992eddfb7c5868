/*
 * Binds the compression result screen's views into a PicCompressResultActivity's fields, and
 * clears them again. The constructor finds each view by id under the given root view, casts it to
 * the field's type and stores it straight into the activity. unbind nulls the same fields and
 * drops the target. Binding must happen before the activity reads any of these fields, and unbind
 * may succeed only once per binding.
 */
package photo.compress.video.compressor.videocompress.imagecompress.pic;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import photo.compress.video.compressor.videocompress.imagecompress.R;

public class PicCompressResultActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value is what marks the bindings as
     * already released.
     */
    private PicCompressResultActivity target;

    /**
     * findRequiredView throws if the id is absent from the layout, and castView throws if the view
     * has a different type; the quoted field name is used in those error messages.
     */
    public PicCompressResultActivity_ViewBinding(PicCompressResultActivity picCompressResultActivity, View view) {
        this.target = picCompressResultActivity;
        picCompressResultActivity.tvOrigin = Utils.castView(Utils.findRequiredView(view, R.id.tvOrigin, "field 'tvOrigin'"), R.id.tvOrigin, "field 'tvOrigin'", TextView.class);
        picCompressResultActivity.tvShrink = Utils.castView(Utils.findRequiredView(view, R.id.tvShrink, "field 'tvShrink'"), R.id.tvShrink, "field 'tvShrink'", TextView.class);
        picCompressResultActivity.lvPic = Utils.castView(Utils.findRequiredView(view, R.id.lv_pic, "field 'lvPic'"), R.id.lv_pic, "field 'lvPic'", RecyclerView.class);
        picCompressResultActivity.tvPath = Utils.castView(Utils.findRequiredView(view, R.id.tv_path, "field 'tvPath'"), R.id.tv_path, "field 'tvPath'", TextView.class);
        picCompressResultActivity.tvDone = Utils.castView(Utils.findRequiredView(view, R.id.tvDone, "field 'tvDone'"), R.id.tvDone, "field 'tvDone'", TextView.class);
        picCompressResultActivity.shrinkBar = Utils.castView(Utils.findRequiredView(view, R.id.shrinkBar, "field 'shrinkBar'"), R.id.shrinkBar, "field 'shrinkBar'", ProgressBar.class);
        // Both result containers are bound here, and both are cleared in unbind.
        picCompressResultActivity.llResult1 = Utils.castView(Utils.findRequiredView(view, R.id.ll_result1, "field 'llResult1'"), R.id.ll_result1, "field 'llResult1'", LinearLayout.class);
        picCompressResultActivity.llResult2 = Utils.castView(Utils.findRequiredView(view, R.id.ll_result2, "field 'llResult2'"), R.id.ll_result2, "field 'llResult2'", LinearLayout.class);
    }

    public final void unbind() {
        PicCompressResultActivity picCompressResultActivity = this.target;
        if (picCompressResultActivity != null) {
            // The target is cleared before the fields, so a second unbind call finds null and
            // reaches the exception below.
            this.target = null;
            picCompressResultActivity.tvOrigin = null;
            picCompressResultActivity.tvShrink = null;
            picCompressResultActivity.lvPic = null;
            picCompressResultActivity.tvPath = null;
            picCompressResultActivity.tvDone = null;
            picCompressResultActivity.shrinkBar = null;
            picCompressResultActivity.llResult1 = null;
            picCompressResultActivity.llResult2 = null;
            return;
        }
        // Reached when unbind is called twice, or after the target was otherwise cleared.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
