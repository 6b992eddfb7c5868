/*
 * Horizontal segmented selector that builds one equally wide TextView per entry of the speed text
 * array and maps the selected position to a VideoSpeed. selectedIndex is the single state: clicks
 * and setSpeed write it, getSpeed reads it, and updateSelection repaints every segment from it.
 * Only a user click that changes the selection notifies the listener, and clicks are ignored while
 * touch is disabled.
 */
package photo.compress.video.compressor.videocompress.imagecompress.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.widgets.videocutview.VideoSpeed;

public class VideoSpeedLevelBar extends LinearLayout {

    public SparseArray<TextView> levelViews;

    public String[] speedTexts;

    /**
     * 2 selects SPEED_L2 at start, matching the fallback in getSpeed.
     */
    public int selectedIndex = 2;

    public OnSpeedChangedListener speedListener;

    public interface OnSpeedChangedListener {
        void onSpeedChanged(VideoSpeed speed);
    }

    public boolean touchEnabled = true;

    public VideoSpeedLevelBar(Context context) {
        this(context, null);
    }

    public VideoSpeedLevelBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSpeedLevelBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        speedTexts = context.getResources().getStringArray(R.array.video_speed_texts);
        levelViews = new SparseArray<>();

        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.bg_video_speed);

        levelViews.clear();
        for (int i = 0; i < speedTexts.length; i++) {
            final int index = i;
            TextView tv = new TextView(context);
            tv.setTextSize(15);
            tv.setTextColor(0x80FFFFFF);

            tv.setGravity(Gravity.CENTER);
            tv.setText(speedTexts[i]);

            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are swallowed while touch is disabled; clicking the already selected
                    // segment also does nothing, so the listener fires only on a real change.
                    if (!touchEnabled) return;
                    if (selectedIndex != index) {
                        selectedIndex = index;
                        updateSelection();
                        if (speedListener != null) {
                            speedListener.onSpeedChanged(getSpeed());
                        }
                    }
                }
            });

            // Zero width with weight 1 splits the bar's width equally among the segments.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            params.gravity = Gravity.CENTER;
            addView(tv, params);

            // Keys are appended in order 0..n-1, so updateSelection can look segments up by
            // position.
            levelViews.append(i, tv);

            // Running inside the loop restyles the segments added so far; after the last pass
            // every segment matches selectedIndex.
            updateSelection();
        }

    }

    public void setTouchEnable(boolean enable) {
        touchEnabled = enable;
    }

    /**
     * The selected segment gets darker text and a background chosen by position: the first and
     * last use their own drawables, middle ones plain white; others become transparent with faded
     * white text.
     */
    public void updateSelection() {
        for (int i = 0; i < levelViews.size(); i++) {
            TextView tv = levelViews.get(i);
            if (i == selectedIndex) {
                tv.setTextColor(0x80000000);
                if (i == 0) {
                    tv.setBackgroundResource(R.drawable.bg_video_speed_select_left);
                } else if (i == levelViews.size() - 1) {
                    tv.setBackgroundResource(R.drawable.bg_video_speed_select_right);
                } else {
                    tv.setBackgroundColor(0xFFFFFFFF);
                }
            } else {
                tv.setBackgroundColor(0x00000000);
                tv.setTextColor(0x80FFFFFF);
            }
        }
    }

    /**
     * Sets the index from the enum without notifying the listener, then repaints.
     */
    public void setSpeed(VideoSpeed speed) {
        switch (speed) {
            case SPEED_L0:
                selectedIndex = 0;
                break;
            case SPEED_L1:
                selectedIndex = 1;
                break;
            case SPEED_L2:
                selectedIndex = 2;
                break;
            case SPEED_L3:
                selectedIndex = 3;
                break;
            case SPEED_L4:
                selectedIndex = 4;
                break;
        }
        updateSelection();
    }

    public VideoSpeed getSpeed() {
        // Positions 0–4 map to SPEED_L0–SPEED_L4; any other index returns SPEED_L2.
        switch (selectedIndex) {
            case 0:
                return VideoSpeed.SPEED_L0;
            case 1:
                return VideoSpeed.SPEED_L1;
            case 2:
                return VideoSpeed.SPEED_L2;
            case 3:
                return VideoSpeed.SPEED_L3;
            case 4:
                return VideoSpeed.SPEED_L4;
        }
        return VideoSpeed.SPEED_L2;
    }

    public void setOnSpeedChangedListener(OnSpeedChangedListener listener) {
        this.speedListener = listener;
    }

}
