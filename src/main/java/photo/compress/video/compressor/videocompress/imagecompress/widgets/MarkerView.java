/*
 * Focusable image used as a draggable marker that forwards draw, focus, D-pad and touch events to
 * a single MarkerListener. Touch reports raw screen x on start and move. D-pad left and right
 * report a step count that grows while a key repeats and resets when any key is released.
 */
package photo.compress.video.compressor.videocompress.imagecompress.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MarkerView extends ImageView {

	public interface MarkerListener {
		void onDraw();
		void onEnd(MarkerView view);
		void onFocus(MarkerView view);
		void onKeyCenter(MarkerView view);
		void onKeyLeft(MarkerView view, int count);
		void onKeyRight(MarkerView view, int count);
		void onKeyUp();
		void onMove(MarkerView view, float screenX);
		void onStart(MarkerView view, float screenX);
	}

	public int keyCount;
	public MarkerListener listener;

	public MarkerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		keyCount = 0;
		listener = null;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (listener != null)
			listener.onDraw();
	}

	@Override
	public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if (gainFocus) {
			if (listener != null)
				listener.onFocus(this);
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCount++;

		// keyCount/2 uses integer division, so counts 1, 6 and 16 give sqrt(1), sqrt(4) and
		// sqrt(9), i.e. steps 1, 2 and 3.
		int savedKeyCount = (int) Math.sqrt(1.0 + (this.keyCount / 2));
		if (this.listener != null) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
					listener.onKeyCenter(this);
					return true;

				case KeyEvent.KEYCODE_DPAD_LEFT:
					listener.onKeyLeft(this, savedKeyCount);
					return true;

				case KeyEvent.KEYCODE_DPAD_RIGHT:
					listener.onKeyRight(this, savedKeyCount);
					return true;

				default:
					break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing any key resets the count, so the next press starts again at step 1.
		this.keyCount = 0;
		if (this.listener != null)
			listener.onKeyUp();
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed and calls the listener directly, so a listener must be set
		// before touches arrive; ACTION_DOWN takes focus first, which can fire onFocus before
		// onStart.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				requestFocus();
				listener.onStart(this, event.getRawX());
				break;

			case MotionEvent.ACTION_UP:
				listener.onEnd(this);
				break;

			case MotionEvent.ACTION_MOVE:
				listener.onMove(this, event.getRawX());
				break;

			default:
				break;
		}
		return true;
	}

	public void setListener(MarkerListener listener) {
		this.listener = listener;
	}

}
