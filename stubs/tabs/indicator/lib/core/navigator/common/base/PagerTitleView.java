package tabs.indicator.lib.core.navigator.common.base;

/*
 * Stands in for MagicIndicator's IPagerTitleView (not served): one title, told when it is selected.
 */
public interface PagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
