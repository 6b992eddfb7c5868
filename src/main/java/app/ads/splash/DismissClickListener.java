/*
 * Dialog button listener that just closes its dialog, whichever button was pressed.
 */
package app.ads.splash;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
