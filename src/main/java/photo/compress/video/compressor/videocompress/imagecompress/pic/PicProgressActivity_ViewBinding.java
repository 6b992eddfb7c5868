/*
 * Binds the progress screen's title, description, image, progress bar and progress text into a
 * PicProgressActivity. It also routes clicks on tv_stop to the activity's clickView. unbind nulls
 * those fields, removes the click listener and drops both references. A second call throws.
 */
package photo.compress.video.compressor.videocompress.imagecompress.pic;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import photo.compress.video.compressor.videocompress.imagecompress.R;

public class PicProgressActivity_ViewBinding implements Unbinder {
    private PicProgressActivity target;
    /**
     * Kept so that unbind can detach the listener it set on this view.
     */
    private View stopView;

    public PicProgressActivity_ViewBinding(final PicProgressActivity picProgressActivity, View view) {
        this.target = picProgressActivity;
        picProgressActivity.tvTitle = Utils.castView(Utils.findRequiredView(view, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'", TextView.class);
        picProgressActivity.tvDes = Utils.castView(Utils.findRequiredView(view, R.id.tv_des, "field 'tvDes'"), R.id.tv_des, "field 'tvDes'", TextView.class);
        picProgressActivity.ivPic = Utils.castView(Utils.findRequiredView(view, R.id.iv_pic, "field 'ivPic'"), R.id.iv_pic, "field 'ivPic'", ImageView.class);
        picProgressActivity.progressBar = Utils.castView(Utils.findRequiredView(view, R.id.progress_bar, "field 'progressBar'"), R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        picProgressActivity.tvProgress = Utils.castView(Utils.findRequiredView(view, R.id.tv_progress, "field 'tvProgress'"), R.id.tv_progress, "field 'tvProgress'", TextView.class);
        // The "method" description names clickView in the error thrown when tv_stop is missing
        // from the layout.
        View findRequiredView = Utils.findRequiredView(view, R.id.tv_stop, "method 'clickView'");
        this.stopView = findRequiredView;
        // The debouncing listener filters rapid repeated clicks, so a quick double tap does not
        // open two stop dialogs.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Forwards through the final constructor parameter rather than the target field,
                // so clicks still reach the activity that was bound.
                picProgressActivity.clickView(view);
            }
        });
    }

    public final void unbind() {
        PicProgressActivity picProgressActivity = this.target;
        if (picProgressActivity != null) {
            this.target = null;
            picProgressActivity.tvTitle = null;
            picProgressActivity.tvDes = null;
            picProgressActivity.ivPic = null;
            picProgressActivity.progressBar = null;
            picProgressActivity.tvProgress = null;
            // Removing the listener breaks its reference to the activity held by the view.
            this.stopView.setOnClickListener(null);
            this.stopView = null;
            return;
        }
        // Reached on a second unbind, because the target was set to null on the first.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
