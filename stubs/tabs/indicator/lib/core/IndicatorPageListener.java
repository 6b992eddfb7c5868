/*
 * Forwards each ViewPager page callback unchanged to the MagicIndicator held in the field.
 */
package tabs.indicator.lib.core;

/*
 * Stands in for MagicIndicator's ViewPagerHelper listener (not served): passes a ViewPager's page
 * events to the indicator.
 */

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class IndicatorPageListener implements ViewPager.OnPageChangeListener {
    public final MagicIndicator magicIndicator;

    public IndicatorPageListener(MagicIndicator magicIndicator) {
        this.magicIndicator = magicIndicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        magicIndicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        magicIndicator.onPageScrollStateChanged(state);
    }
}
