/*
 * A dialog styled with the CustomDialog theme, whose content is the dialog_loading layout, set
 * when the dialog is first created.
 */
package video.compress.callback;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import photo.compress.video.compressor.videocompress.imagecompress.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
    }

}
