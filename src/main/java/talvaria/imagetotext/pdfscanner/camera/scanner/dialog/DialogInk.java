/*
 * Lets the user type text and pick its color, size and opacity, then reports them to a listener.
 * onCreate links two 0-100 seek bars to labels showing their values, fills the input with a preset
 * string and wires ten color swatches. Clicking a swatch reads its color and highlights only that
 * swatch. Confirm turns the seek bar positions into a text size scaled from the screen width and
 * an alpha from 0 to 1, calls the listener, optionally clears the input and dismisses.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.dialog;

import app.camera.scan.AppPathUtils;

import markup.html.core.TextUtilsKt;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.momohe.acfun.R;

public class DialogInk extends AlertDialog implements View.OnClickListener {

    public DialogInkListener listener = null;
    public boolean clearAfterConfirm = false;

    /**
     * Each id is a LinearLayout whose first child has a ColorDrawable background; onClick reads
     * the chosen color from it.
     */
    public int colorViewIds[] = new int[]{
            R.id.oa, R.id.ob, R.id.oc, R.id.od, R.id.oe,
            R.id.of, R.id.og, R.id.oh, R.id.oi, R.id.oj,
    };
    /**
     * Stays black until a swatch is clicked; no swatch is highlighted at start.
     */
    public int selectedColor = Color.BLACK;
    /**
     * Starting seek bar positions on the 0 to 100 scale.
     */
    public int defaultSize = 10;
    public int defaultAlpha = 10;
    public TextView sizeLabel;
    public TextView alphaLabel;
    public SeekBar sizeSeekBar;
    public SeekBar alphaSeekBar;
    public EditText inputView;

    public String hint = null;


    public DialogInk(Context context) {
        super(context, R.style.ew);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dm) {//cancel
            dismiss();
        } else if (id == R.id.dl) {//input
            String text = inputView.getText().toString();
            float px = AppPathUtils.getScreenWidth(this.getContext());
            // The size floor is 5% of screen width; a 1080 px screen gives 54.
            float minSize = 0.05f * px;
            float sizeRatio = sizeSeekBar.getProgress() / 100.0f;
            float alphaRatio = alphaSeekBar.getProgress() / 100.0f;
            // The size ratio, 0 to 1, goes to scaleAndOffset together with 30% of screen width and
            // the floor. On a 1080 px screen those are 324 and 54.
            float textSize = TextUtilsKt.scaleAndOffset(px * 0.3f, minSize, sizeRatio, minSize);
            // A progress of 10 gives an alpha of 0.1.
            float alpha = alphaRatio * 1.0f + 0.0f;

            if (listener != null) {
                listener.onInkConfirmed(text, selectedColor, textSize, alpha);
            }
            if (clearAfterConfirm) {
                inputView.setText("");
            }
            dismiss();
        } else {
            int selectedId = id;
            for (int colorViewId : colorViewIds) {
                if (colorViewId == selectedId) {
                    LinearLayout selectedView = (LinearLayout) findViewById(colorViewId);
                    // The cast requires the swatch's first child to have a plain ColorDrawable
                    // background.
                    selectedColor = ((ColorDrawable)selectedView.getChildAt(0).getBackground()).getColor();
                    findViewById(colorViewId).setBackgroundColor(0xFF3D77FF);
                } else {
                    findViewById(colorViewId).setBackgroundColor(0xFFEEEEEE);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c1);

        SeekBar.OnSeekBarChangeListener onProgressChang = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (seekBar == sizeSeekBar) {
                    // The size label shows the raw progress, while the alpha label adds a percent
                    // sign.
                    sizeLabel.setText("" + i);
                } else {
                    alphaLabel.setText(i + "%");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };

        sizeLabel = (TextView) findViewById(R.id.yb);
        alphaLabel = (TextView) findViewById(R.id.xt);
        sizeSeekBar = (SeekBar) findViewById(R.id.vv);
        alphaSeekBar = (SeekBar) findViewById(R.id.vu);
        sizeSeekBar.setOnSeekBarChangeListener(onProgressChang);
        alphaSeekBar.setOnSeekBarChangeListener(onProgressChang);

        sizeSeekBar.setMin(0);
        sizeSeekBar.setMax(100);
        alphaSeekBar.setMin(0);
        alphaSeekBar.setMax(100);

        sizeSeekBar.setProgress(defaultSize);
        alphaSeekBar.setProgress(defaultAlpha);

        inputView = (EditText) findViewById(R.id.p6);
        if (hint != null) {
            inputView.setHint(hint);
        }
        // The input starts with preset text, so the hint only shows once the user clears it.
        inputView.setText(R.string.gr);

        findViewById(R.id.dm).setOnClickListener(this);
        findViewById(R.id.dl).setOnClickListener(this);
        for (int colorViewId : colorViewIds) {
            findViewById(colorViewId).setOnClickListener(this);
        }
    }

    @Override
    public void show() {
        // The throwaway EditText makes AlertDialog treat the dialog as having a text field, so the
        // soft keyboard can open for the real input. setContentView in onCreate replaces this
        // view.
        setView(new EditText(getContext()));
        super.show();
    }

    public interface DialogInkListener {
        void onInkConfirmed(String text, int color, float textSize, float alpha);
    }

}
