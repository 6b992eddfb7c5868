/*
 * Title views are built only when a MagicIndicator attaches, and each gets an equal share of the
 * width. Unlike the library's CommonNavigator, the adapter's indicator is never requested or
 * drawn.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

/*
 * Stands in for MagicIndicator's CommonNavigator (not served): a row of the adapter's title views,
 * equal widths, the current one selected.
 */

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import tabs.indicator.lib.core.navigator.common.base.NavigatorAdapter;
import tabs.indicator.lib.core.navigator.common.base.PagerTitleView;

public class CommonNavigator extends FrameLayout {
    private final LinearLayout titleContainer;
    private NavigatorAdapter adapter;

    public CommonNavigator(Context context) {
        super(context);
        titleContainer = new LinearLayout(context);
        addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(NavigatorAdapter adapter) {
        this.adapter = adapter;
    }

    public void onAttachToMagicIndicator() {
        titleContainer.removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            PagerTitleView title = adapter.getTitleView(getContext(), i);
            titleContainer.addView((View) title, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        onPageSelected(0);
    }

    public void onPageSelected(int position) {
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            PagerTitleView title = (PagerTitleView) titleContainer.getChildAt(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }
}
