/*
 * Checkbox listener that disables the activity's checkDelete box while the observed box is
 * checked, and enables it again when that box is unchecked.
 */
package app.pic;

import android.widget.CompoundButton;

import photo.compress.video.compressor.videocompress.imagecompress.pic.PicCompressActivity;

public class CheckDeleteListener implements CompoundButton.OnCheckedChangeListener {
    public final PicCompressActivity activity;

    public CheckDeleteListener(PicCompressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.checkDelete.setEnabled(!isChecked);
    }
}
