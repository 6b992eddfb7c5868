package tabs.indicator.lib.core.navigator.common.base;

/*
 * Stands in for MagicIndicator's CommonNavigatorAdapter (not served): the titles of a CommonNavigator.
 */

import android.content.Context;

public abstract class NavigatorAdapter {
    public abstract int getCount();

    public abstract PagerTitleView getTitleView(Context context, int index);

    public abstract PagerIndicator getIndicator(Context context);
}
