// Stand-in for NavigationTabStrip (com.github.devlight.navigationtabstrip, not served): a row of
// titles (attribute nts_titles, a string array) with one selected tab and a selection listener.
package com.gigamole.navigationtabstrip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.momohe.acfun.R;

public class NavigationTabStrip extends LinearLayout {

    private int tabIndex = -1;
    private OnTabStripSelectedIndexListener listener;

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationTabStrip);
        int titlesId = a.getResourceId(R.styleable.NavigationTabStrip_nts_titles, 0);
        a.recycle();
        String[] titles = titlesId == 0 ? new String[0] : getResources().getStringArray(titlesId);
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView title = new TextView(context);
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setOnClickListener(v -> setTabIndex(index));
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setTabIndex(0);
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int index) {
        tabIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == index ? Color.WHITE : Color.GRAY);
        }
        if (listener != null) {
            String title = index < getChildCount() ? ((TextView) getChildAt(index)).getText().toString() : null;
            // Both callbacks fire at once here; the real strip calls onStartTabSelected when its
            // indicator animation starts and onEndTabSelected when it ends.
            listener.onStartTabSelected(title, index);
            listener.onEndTabSelected(title, index);
        }
    }

    public void setOnTabStripSelectedIndexListener(OnTabStripSelectedIndexListener listener) {
        this.listener = listener;
    }

    public interface OnTabStripSelectedIndexListener {
        void onStartTabSelected(String title, int index);

        void onEndTabSelected(String title, int index);
    }
}
