/*
 * Builds a grid tile in code. The page image fills the tile, with a 24 dp number label at the
 * bottom left and a 24 dp badge at the top right. setItemState sets the badge's visibility, text
 * and colour for each state. It also keeps the latest non-select state in defaultState, so callers
 * can restore it after selection ends.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.camera.scan.AppPathUtils;

/**
 * A page tile of the page grids: the page image, its number at the bottom left and a state
 * badge at the top right (select box, or the recognition state).
 */
public class ImageListItem extends RelativeLayout {

    public enum ImageListItemState {NONE, CHECK, CHECK_SE, SCANING, SCAN_COMPLITE, SCAN_FAILED}

    public ImageView imageView;
    public TextView indexText;
    public TextView stateView;
    public String imageName;
    public ImageListItemState itemState = ImageListItemState.NONE;
    // The state to go back to when select mode ends: the last state that was not a select state.
    public ImageListItemState defaultState = ImageListItemState.NONE;

    public ImageListItem(Context context) {
        super(context);
        // The 24 dp side shared by both square labels, in pixels.
        int size = AppPathUtils.dpToPx(context, 24.0f);
        setBackgroundColor(0xffeeeeee);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indexText = new TextView(context);
        indexText.setGravity(Gravity.CENTER);
        indexText.setTextColor(Color.WHITE);
        indexText.setBackgroundColor(0x99000000);
        LayoutParams indexParams = new LayoutParams(size, size);
        indexParams.addRule(ALIGN_PARENT_BOTTOM);
        indexParams.addRule(ALIGN_PARENT_LEFT);
        addView(indexText, indexParams);

        stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextColor(Color.WHITE);
        LayoutParams stateParams = new LayoutParams(size, size);
        stateParams.addRule(ALIGN_PARENT_TOP);
        stateParams.addRule(ALIGN_PARENT_RIGHT);
        addView(stateView, stateParams);
        setItemState(ImageListItemState.NONE);
    }

    public ImageListItemState getItemState() {
        return itemState;
    }

    public void setItemState(ImageListItemState state) {
        itemState = state;
        // CHECK and CHECK_SE are the select states; any other state, NONE included, becomes the
        // state to return to. For example, SCAN_COMPLITE, then CHECK, then CHECK_SE still leaves
        // defaultState at SCAN_COMPLITE.
        if (state != ImageListItemState.CHECK && state != ImageListItemState.CHECK_SE) {
            defaultState = state;
        }
        // NONE only hides the badge. Its text and colour stay as they were, which does not matter
        // while it is hidden.
        stateView.setVisibility(state == ImageListItemState.NONE ? View.GONE : View.VISIBLE);
        switch (state) {
            case CHECK:
                // CHECK shows an empty translucent box, and CHECK_SE fills it with a check mark on
                // blue.
                stateView.setText("");
                stateView.setBackgroundColor(0x66000000);
                break;
            case CHECK_SE:
                stateView.setText("\u2713");
                stateView.setBackgroundColor(0xff3d77ff);
                break;
            // The recognition states: in progress (orange, ellipsis), done (green, check mark) and
            // failed (red, exclamation mark).
            case SCANING:
                stateView.setText("\u2026");
                stateView.setBackgroundColor(0xffff9800);
                break;
            case SCAN_COMPLITE:
                stateView.setText("\u2713");
                stateView.setBackgroundColor(0xff4caf50);
                break;
            case SCAN_FAILED:
                stateView.setText("!");
                stateView.setBackgroundColor(0xfff44336);
                break;
            default:
                break;
        }
    }
}
