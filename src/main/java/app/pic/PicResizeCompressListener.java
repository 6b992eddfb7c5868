/*
 * Checkbox listener that shows the resize screen's compression options while checked, and hides
 * them with GONE so they take no layout space when unchecked.
 */
package app.pic;

import android.view.View;
import android.widget.CompoundButton;

import photo.compress.video.compressor.videocompress.imagecompress.pic.PicResizeActivity;

public class PicResizeCompressListener implements CompoundButton.OnCheckedChangeListener {
    public final PicResizeActivity activity;

    public PicResizeCompressListener(PicResizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.compressLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }
}
