/*
 * Popup window built on BasePopupWindow, with content inflated from the popup_option layout and no
 * behaviour of its own.
 */
package photo.compress.video.compressor.videocompress.imagecompress.popup;

import android.content.Context;

import photo.compress.video.compressor.videocompress.imagecompress.R;

import razerdp.basepopup.BasePopupWindow;

public class OptionsPopup extends BasePopupWindow {
    public OptionsPopup(Context context) {
        super(context);
        setContentView(R.layout.popup_option);
    }
}
