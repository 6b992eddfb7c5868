/*
 * Shows the layout R.layout.c5 as a dialog that a touch outside cannot close. It adds no callback
 * or dismiss handling of its own.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.momohe.acfun.R;

public class NoticeDialog extends AlertDialog {
    public NoticeDialog(Context context) {
        super(context, R.style.ew);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.c5);
        this.setCanceledOnTouchOutside(false);
    }
}
