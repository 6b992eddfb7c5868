/*
 * Rotary knob that maps a drag around the view's center onto an integer from 0 to maxValue, shown
 * in a text label. The touch listener turns each touch into an angle, applies the change since the
 * last event to the knob's rotation within -180..180, and maps that rotation to a value. When a
 * listener is set, it is cast to ImageListActivity and the value is stored as brightness, contrast
 * or saturation on the current page, followed by a preview render. refresh performs the reverse
 * mapping from currentValue to rotation.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import app.doclist.actions.CropPreviewThread;
import app.doclist.actions.PhotoUpdateHandler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.photoview.PhotoView;

import com.momohe.acfun.R;

public class CircleSliderView extends RelativeLayout {

	public static final int ZERO = 0;
	
	public interface ValueChangeListener {
		
	};
	
	public ValueChangeListener valueChangeListener = null;
	public TextView valueText;
	public ImageView knob;
	/**
	 * Set to 100 in initViews; both value mappings divide by it.
	 */
	public int maxValue;
    public int currentValue;
	public float initialRotation;
	public float touchStartAngle;

	public OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			float centerX = CircleSliderView.this.getWidth() / 2;
			float centerY = CircleSliderView.this.getHeight() / 2;
			float _x = event.getX();
			float _y = event.getY();
			float view_x = centerX;
			float view_y = centerY;

			double tempx = (double) _x - view_x;
			double tempy = (double) _y - view_y;

			// Angle of the touch around the center in degrees: atan of the absolute slope gives a
			// first-quadrant angle, the quadrant tests below place it, and negatives are shifted
			// into 0..360.
			double tan1 = (double) ((tempy) / (tempx));
			double rad = Math.atan(Math.abs(tan1));
			double angle = rad * 180 / 3.1415926535898;

			if (_x > view_x && _y > view_y) {
				angle = -1 * (angle);
			} else if (_x > view_x && _y < view_y) {
			} else if (_x < view_x && _y > view_y) {
				angle = angle - 180;
			} else {
				angle = 180 - angle;
			}

			if (angle < 0) {
				angle += 360;
			}

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				
				touchStartAngle = (float) angle;
				initialRotation = knob.getRotation();
				
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				float a = (float) angle;
				// Rotation moves opposite to the touch angle: from rotation 0, a touch moving from
				// 90 to 60 gives delta -30, rotation 30, fraction 210/360 and value round(58.3) =
				// 58.
				float delta = a - touchStartAngle;
				float newValue = initialRotation - delta;
				if (newValue > 180)  newValue -= 360;
				if (newValue < -180) newValue += 360;
				// Map the knob rotation onto the 0..maxValue range
				float frac = (180.0f + newValue)/360.0f;
				int value = 0 + Math.round((maxValue - 0) * frac);
				if (value < 0) value = 0;
				if (value > maxValue) value = maxValue;
				// Jumps of more than a sixth of the range (16 for 100) are rejected without moving
				// the knob or resetting the start angle.
				int deltaValue = (maxValue - 0) / 6;
				if ((Math.abs(value- currentValue)) > deltaValue) return true;
				
				currentValue = value; 
				valueText.setText("" + currentValue);
				knob.setRotation(newValue);
				if (valueChangeListener != null) {
					// Store the new setting on the current page and re-render its preview
					ImageListActivity activity = (ImageListActivity) valueChangeListener;
					ImageListActivity.ImageEdit pageItem = activity.pageEdits.get(activity.viewPager.getCurrentItem());
					HackyViewPager viewPager = activity.viewPager;
					PhotoView photoView = (PhotoView) viewPager.findViewWithTag(viewPager.getCurrentItem());
					// With no preview yet, the source bitmap serves as the preview.
					if (activity.previewBitmap == null) {
						activity.previewBitmap = activity.sourceBitmap;
					}
					float min = 0;
					// For 75 of 100 the fraction is 0.75, giving brightness 150 on a -300..300
					// scale, or contrast or saturation 0.5 on a -1..1 scale.
					float valueFrac = (currentValue - min) / (maxValue - min);
					if (CircleSliderView.this == activity.brightnessSlider) {
						pageItem.brightness = (int) (600.0f * valueFrac - 300.0f);
					}
					if (CircleSliderView.this == activity.contrastSlider) {
						pageItem.contrast = valueFrac * 2.0f - 1.0f;
					}
					if (CircleSliderView.this == activity.saturationSlider) {
						pageItem.saturation = valueFrac * 2.0f - 1.0f;
					}
					PhotoUpdateHandler updateHandler = new PhotoUpdateHandler(activity, photoView, pageItem);
					// While pendingFlag is set no new render thread starts, but the value is
					// already stored on the page.
					if (!activity.pendingFlag) {
						new CropPreviewThread(activity, pageItem, updateHandler).start();
					}
                }

				
				// Rebasing the start angle and rotation after each accepted move keeps the next
				// delta incremental.
				touchStartAngle = (float) angle;
				initialRotation = knob.getRotation();

			}

			return true;
		}
	};
	
	
	
	
	public CircleSliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public final void refresh() {		
		
		valueText.setText("" + currentValue);

		float pos = (float) (currentValue + ZERO);
		float neg = (float) (maxValue + ZERO);
		float frac = pos / neg;
    
		// Reverse mapping: 0 of 100 gives rotation -180, 50 gives 0, and 100 gives 180.
		float rotationValue = 360.0f * frac - 180.0f;
        knob.setRotation(rotationValue);

	}
	
	public final void initViews() {

		// Inflating attaches the knob layout as children, so knob and valueText can be looked up
		// right after.
		inflate(getContext(), R.layout.knob_view, this);
		
		maxValue = 100;
		
		knob = (ImageView) findViewById(R.id.knob);
		valueText = (TextView) findViewById(R.id.text);
		this.setOnTouchListener(touchListener);
		
		refresh();
	}

    public int getCurrent() {
        return currentValue;
    }
	
    public void setCurrent(int value) {
        currentValue = value;
        if (currentValue > maxValue) {

        }
        refresh();
    }

    public void setValueChangeListner(ValueChangeListener lis) {
		valueChangeListener = lis;
	}

	public CircleSliderView(Context context) {
		super(context);
		initViews();
	}

}
