/*
 * Fills the resize screen's width and height fields from a preset tapped in an options popup, then
 * closes the popup. Positions 1 to 6 map to fixed width-by-height pairs, and any other position
 * leaves the fields as they are.
 */
package app.pic;

import android.view.View;
import android.widget.AdapterView;

import photo.compress.video.compressor.videocompress.imagecompress.pic.PicResizeActivity;
import photo.compress.video.compressor.videocompress.imagecompress.popup.OptionsPopup;

public class ResizePresetClickListener implements AdapterView.OnItemClickListener {

    public final PicResizeActivity activity;
    public final OptionsPopup popup;

    public ResizePresetClickListener(PicResizeActivity activity, OptionsPopup popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        switch (position) {
            // Position 0 and anything above 6 land here, so the fields keep their current text but
            // the popup is still dismissed below.
            default:
                break;
            case 1:
                activity.etWidth.setText("320");
                activity.etHeight.setText("240");
                break;
            case 2:
                activity.etWidth.setText("640");
                activity.etHeight.setText("480");
                break;
            case 3:
                activity.etWidth.setText("800");
                activity.etHeight.setText("600");
                break;
            case 4:
                activity.etWidth.setText("1024");
                activity.etHeight.setText("768");
                break;
            case 5:
                activity.etWidth.setText("1280");
                activity.etHeight.setText("800");
                break;
            case 6:
                activity.etWidth.setText("1024");
                activity.etHeight.setText("1024");
                break;
        }
        // Runs after every branch, so any tap, preset or not, closes the popup.
        popup.dismiss(true);
    }
}
