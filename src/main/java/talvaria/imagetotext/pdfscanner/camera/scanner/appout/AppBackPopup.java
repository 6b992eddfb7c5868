package talvaria.imagetotext.pdfscanner.camera.scanner.appout;

import android.content.Context;

import razerdp.basepopup.BasePopupWindow;

/**
 * Exit popup of MainActivity; its content (native ad and exit button) is set by the caller.
 */
public class AppBackPopup extends BasePopupWindow {
    public AppBackPopup(Context context) {
        super(context);
    }
}
