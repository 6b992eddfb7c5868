/*
 * Measures a TextureView so that, when it is turned a quarter turn, the width and height specs are
 * swapped before sizing. Changing the rotation starts a new layout pass, so the swapped size takes
 * effect.
 */
package photo.compress.video.compressor.videocompress.imagecompress.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 文件描述：<br>
 * 处理视频图像的形变：旋转90度或270度时交换宽高的测量
 **/
public class VideoTextureView extends TextureView {

    public VideoTextureView(Context context) {
        super(context);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float rotation = getRotation();
        // Only exactly 90 or 270 match, so a rotation such as -90 or 450 keeps the original spec
        // order.
        if (rotation == 90 || rotation == 270) {
            int temp = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = temp;
        }
        // With a preferred size of 0, getDefaultSize returns the spec's size for AT_MOST and
        // EXACTLY, and 0 for UNSPECIFIED.
        int measuredWidth = getDefaultSize(0, widthMeasureSpec);
        int measuredHeight = getDefaultSize(0, heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void setRotation(float rotation) {
        // Setting the same value again skips the layout pass.
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }
}
