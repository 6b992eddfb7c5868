/*
 * Checkbox listener that disables the activity's checkReplace box while the observed box is
 * checked, and enables it again when that box is unchecked.
 */
package app.pic;

import android.widget.CompoundButton;

import photo.compress.video.compressor.videocompress.imagecompress.pic.PicCompressActivity;

public class CheckReplaceListener implements CompoundButton.OnCheckedChangeListener {
    public final PicCompressActivity activity;

    public CheckReplaceListener(PicCompressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.checkReplace.setEnabled(!isChecked);
    }
}
