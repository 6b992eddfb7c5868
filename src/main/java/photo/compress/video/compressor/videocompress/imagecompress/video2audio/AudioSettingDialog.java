/*
 * Dialog with cancel and confirm buttons that records which one closed it in selectedOption. The
 * dismiss listener in Video2AudioActivity reads that choice after the dialog closes.
 */
package photo.compress.video.compressor.videocompress.imagecompress.video2audio;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import photo.compress.video.compressor.videocompress.imagecompress.R;

public class AudioSettingDialog extends Dialog implements View.OnClickListener {

    /**
     * 0 for cancel, or for a dismiss that does not come through either button; 1 for confirm.
     */
    public int selectedOption = 0;

    public AudioSettingDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            selectedOption = 0;
        } else if (v.getId() == R.id.tv_confirm) {
            selectedOption = 1;
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_audio_setting);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

    }
}
