/*
 * Pairs a number field and a seek bar, inflated from a layout, so one whole-number value can be
 * typed or dragged, with a unit label beside them. The progress field holds the shared value.
 * Typing within max writes it and afterTextChanged pushes it to the seek bar. Releasing the seek
 * bar writes it and sets the text, and setProgress updates all three.
 */
package photo.compress.video.compressor.videocompress.imagecompress.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import photo.compress.video.compressor.videocompress.imagecompress.R;

public final class EditSeekBar extends FrameLayout {
    
    public final EditText progressEditText;
    public final TextView unitView;
    public final SeekBar progressSeekBar;
    
    /**
     * Changes only through accepted typed text, seek bar release or setProgress, so it is the
     * source both controls are resynced from.
     */
    public int progress = 50;
    public int max = 100;

    public EditSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final View view = inflate(context, R.layout.layout_edit_seek_bar, this);
        progressEditText = view.findViewById(R.id.processEditText);
        unitView = view.findViewById(R.id.textUnit);
        progressSeekBar = view.findViewById(R.id.progressSeekBar);

        progressEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Empty text leaves progress unchanged. Non-numeric text throws in parseInt,
                    // and the catch discards it; digits beyond the int range are reset like values over max.
                    if (s != null && !TextUtils.isEmpty(s.toString())) {
                        final int value = Integer.parseInt(s.toString());
                        // The reset text re-enters this watcher with the current progress, which
                        // is accepted while it does not exceed max, so the reset does not repeat.
                        if (value > getMax()) {
                            progressEditText.setText(String.valueOf(getProgress()));
                        } else {
                            progress = value;
                        }
                    }
                } catch (Throwable ignored) {
                    if (s != null && TextUtils.isDigitsOnly(s)) {
                        progressEditText.setText(String.valueOf(getProgress()));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, rejected ones included, so the seek bar always returns to
                // the last accepted value.
                progressSeekBar.setProgress(progress);
            }
        });

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Read only when the drag ends, since onProgressChanged is empty; the text lags
                // the thumb while dragging, and this setText then drives the watcher back into the
                // seek bar.
                progress = seekBar.getProgress();
                progressEditText.setText(String.valueOf(progress));
            }
        });
    }

    public void setTextUnit(String unit) {
        unitView.setText(unit);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        progressSeekBar.setProgress(progress);
        progressEditText.setText(String.valueOf(progress));
    }

    /**
     * Only the seek bar and the bound used by the text check change; a stored progress above the
     * new max is kept.
     */
    public void setMax(int max) {
        this.max = max;
        progressSeekBar.setMax(max);
    }

    public int getMax() {
        return max;
    }

    public final int getMaxProgress() {
        return max;
    }

    public final int getProgress() {
        return progress;
    }
}
