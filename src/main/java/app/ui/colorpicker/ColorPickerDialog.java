/*
 * Configures and shows a color picker in a centered popup window. A builder collects the options
 * with defaults, and build copies them into the dialog. show inflates the layout, hands the
 * options to the ColorPickerView, and subscribes both the caller's adapter and a ColorViewBinder
 * that keeps the indicator and hex text in step with the picker. Only the OK button reports a
 * color, through onColorSelected; cancel just dismisses.
 */
package app.ui.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.momohe.acfun.R;

import java.util.Locale;

/**
 * A convenient color picker popup.
 */
public class ColorPickerDialog{

    public Context context;
    public int initialColor;
    public boolean alphaEnabled;
    public String cancelText;
    public String okText;
    public boolean showIndicator;
    public boolean showHex;
    /**
     * Set anew by each show call; stays null until show gets past the inflater check.
     */
    public PopupWindow dialog;

    private ColorPickerDialog(ColorPickerBuilder builder) {
        context = builder.context;
        initialColor = builder.initialColor;
        alphaEnabled = builder.alphaEnabled;
        okText = builder.okText;
        cancelText = builder.cancelText;
        showIndicator = builder.showIndicator;
        showHex = builder.showHex;
    }
    /**
     * Formats as 0xAARRGGBB in uppercase, two digits per channel; the builder's default
     * Color.rgb(255, 0, 255) gives 0xFFFF00FF.
     */
    public final String formatHex(int color) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return String.format(Locale.getDefault(),"0x%02X%02X%02X%02X", a, r, g, b);
    }


    /**
     * Every field is public and may be set directly before build; build copies them once, so later
     * changes to the builder do not reach the dialog.
     */
    public static class ColorPickerBuilder {
        public Context context;
        /**
         * Defaults when the caller sets nothing: opaque magenta, alpha disabled, and both
         * indicator and hex text shown.
         */
        public int initialColor = Color.rgb(255, 0, 255);
        public boolean alphaEnabled = false;
        public String okText = "OK";
        public String cancelText = "Cancel";
        public boolean showIndicator = true;
        public boolean showHex = true;
        public ColorPickerBuilder(Context context) {
            this.context = context;
        }

        public ColorPickerDialog build() {
            return new ColorPickerDialog(this);
        }
    }


    /**
     * Shows color picker popup, centered.
     */
    public void show(final ColorChangeAdapter adapter) {
        LayoutInflater iff = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Without an inflater nothing is shown, and dialog keeps whatever it held before.
        if(iff == null){
            return;
        }
        int layoutId = R.layout.top_defaults_view_color_picker_popup;
        View view = iff.inflate(layoutId, null);
        final ColorPickerView colorPickerView = view.findViewById(R.id.colorPickerView);

        dialog = new PopupWindow(
                view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        dialog.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.setOutsideTouchable(true);

        colorPickerView.setInitialColor(initialColor);
        colorPickerView.setEnabledBrightness(true);
        colorPickerView.setEnabledAlpha(alphaEnabled);
        colorPickerView.setOnlyUpdateOnTouchEventUp(false);


        colorPickerView.subscribe(adapter);


        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setText(cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView ok = view.findViewById(R.id.ok);
        ok.setText(okText);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then passes the picker's current color to the caller; the
                // cancel button never calls the adapter.
                dialog.dismiss();
                adapter.onColorSelected(colorPickerView.getColor());
            }
        });

        final View colorIndicator = view.findViewById(R.id.colorIndicator);
        final TextView hex = view.findViewById(R.id.colorHex);
        colorIndicator.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
        hex.setVisibility(showHex ? View.VISIBLE : View.GONE);
        // Set directly from initialColor so both views are right before any change reaches the
        // binder.
        if (showIndicator) {
            colorIndicator.setBackgroundColor(initialColor);
        }
        if (showHex) {
            hex.setText(formatHex(initialColor));
        }
        ColorViewBinder binder = new ColorViewBinder(this, colorIndicator, hex);
        colorPickerView.subscribe(binder);

        dialog.setElevation(10);
		dialog.setAnimationStyle(R.style.TopDefaultsViewColorPickerPopupAnimation);
		dialog.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Adapter for {@link ColorListener} that ignores intermediate color changes.
     */
    public static abstract class ColorChangeAdapter implements ColorListener {

        /**
         * Called with the picker's color when OK is pressed.
         */
        public abstract void onColorSelected(int color);

        @Override
        public final void onColorChanged(int color, boolean trackingTouchUp, boolean fromUser) {

        }
    }
}
