/*
 * Video view that resizes itself to the video's aspect ratio once the media is prepared. Each
 * constructor installs a prepared listener that records the video's pixel size and posts a layout
 * request, after which onMeasure shrinks one dimension of the offered space. Until then the sizes
 * are zero and measuring falls back to VideoView. Setting another prepared listener later replaces
 * this one, so the size is then never recorded.
 */
package photo.compress.video.compressor.videocompress.imagecompress.widgets;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
    public final void setupPreparedListener() {
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Stored before the posted requestLayout so the next onMeasure sees non-zero
                // sizes; post runs the request on the view's UI thread.
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                CustomVideoView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                    }
                });
            }
        });
    }
    public int videoWidth;
    public int videoHeight;
    public CustomVideoView(Context context) {
        super(context);
        setupPreparedListener();
    }
    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPreparedListener();
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupPreparedListener();
    }

    // Fits the view to the video's aspect ratio within the given size
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoHeight > 0 && videoWidth > 0) {
            float videoRatio = (videoWidth * 1.0f) / videoHeight;
            int sw = View.MeasureSpec.getSize(widthMeasureSpec);
            int sh = View.MeasureSpec.getSize(heightMeasureSpec);
            float screenRatio = (1.0f * sw) / sh;
            // Video narrower than the space keeps the height and shrinks the width: 1080x1920 in a
            // 1080x1080 box gets width 1080*0.5625 = 607. The next branch keeps the width:
            // 1920x1080 in 1080x1920 gets height 1080/1.778 = 607.
            if (videoRatio < screenRatio) {
                int width = (int) (sh * videoRatio);
                super.onMeasure(
                        View.MeasureSpec.makeMeasureSpec(width,
                                View.MeasureSpec.EXACTLY),
                        heightMeasureSpec);
            } else if (videoRatio > screenRatio) {
                int height = (int) (sw / videoRatio);
                super.onMeasure(
                        widthMeasureSpec,
                        View.MeasureSpec.makeMeasureSpec(height,
                                View.MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
