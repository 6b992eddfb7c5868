/*
 * Texture view that, once ratioWidth and ratioHeight are both nonzero, shrinks its measured size
 * to that aspect ratio within the space offered; with either at zero it keeps the full offered
 * size.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class AutoFitTextureView extends TextureView {
	
    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
    }


    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitTextureView(Context context) {
        super(context);
    }

    /**
     * Read on every measure pass; a new ratio applies at the next layout.
     */
    public int ratioWidth = 0; 
    public int ratioHeight = 0;
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (0 == ratioWidth || 0 == ratioHeight) {
            setMeasuredDimension(width, height);
        } else {
            // Fits inside the offered box: 1080x1920 with ratio 3:4 gives 1920*3/4 = 1440, wider
            // than 1080, so the size becomes 1080x1440; integer division truncates.
            if (width < height * ratioWidth / ratioHeight) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth);
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height);
            }
        }

    }
}
