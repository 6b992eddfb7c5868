package photo.compress.video.compressor.videocompress.imagecompress.filemanager;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import tabs.indicator.lib.core.navigator.common.base.PagerTitleView;

/**
 * Tab title of the file manager: the selected title takes the selected colour at full size, the
 * others the normal colour at a smaller scale.
 */
public class ScaleTransitionPagerTitleView extends TextView implements PagerTitleView {
    public int normalColor;
    public int selectedColor;
    public float minScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
        setScaleX(1f);
        setScaleY(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
        setScaleX(minScale);
        setScaleY(minScale);
    }
}
