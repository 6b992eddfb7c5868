/*
 * A clickable text span that opens the third popup dialog of a shared list when tapped, and draws
 * its text without underline in the link color from AuthClient params.
 */
package app.common.ui;

import sdk.auth.core.base.client.AuthClient;
import sdk.auth.core.base.view.PopupDialog;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.ArrayList;

public final class ShowDialogSpan2 extends ClickableSpan {
    public final Context context;
    public final ArrayList<PopupDialog> dialogs;

    public ShowDialogSpan2(Context context, ArrayList<PopupDialog> dialogs) {
        super();
        this.context = context;
        this.dialogs = dialogs;
    }

    @Override // android.text.style.ClickableSpan
    public void onClick(View view) {
        // The list needs at least three elements or get throws IndexOutOfBoundsException; a null
        // slot or a dialog already showing leaves the click with no effect.
        PopupDialog popupDialog = this.dialogs.get(2);
        if (popupDialog == null || popupDialog.isShowing()) {
            return;
        }
        this.dialogs.get(2).show();
    }

    @Override // android.text.style.ClickableSpan
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(false);
        try {
            textPaint.setColor(AuthClient.getInstance(this.context).getParams().linkColor);
        } catch (Exception e) {
            // Any exception while reading the configured color falls back to this fixed color.
            textPaint.setColor(-16007674);
        }
    }
}
