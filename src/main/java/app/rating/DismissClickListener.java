/*
 * Dialog button handler that only closes the dialog it was clicked in.
 */
package app.rating;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
