/*
 * Cancels the work of the shared Tiny instance when the dialog button it is attached to is
 * clicked; the activity argument is not kept.
 */
package app.pic;

import android.content.DialogInterface;

import com.zxy.tiny.Tiny;

import photo.compress.video.compressor.videocompress.imagecompress.pic.PicProgressActivity;

public class TinyCancelClickListener implements DialogInterface.OnClickListener {

    public TinyCancelClickListener(PicProgressActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Tiny.getInstance().cancel();
    }
}
