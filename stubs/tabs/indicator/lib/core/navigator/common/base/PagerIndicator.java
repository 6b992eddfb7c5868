package tabs.indicator.lib.core.navigator.common.base;

/*
 * Stands in for MagicIndicator's IPagerIndicator (not served): the line under the titles.
 */
public interface PagerIndicator {
}
