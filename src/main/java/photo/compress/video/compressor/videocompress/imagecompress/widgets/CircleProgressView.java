/*
 * Draws a circular progress indicator: a full background ring, an arc whose sweep follows a 0–100
 * progress value, and a centred label of prefix, rounded progress and suffix. The constructor
 * reads XML attributes once into fields, then builds two stroke Paints and a private TextView
 * inside a LinearLayout, which onDraw lays out and paints by hand. onMeasure forces a square and
 * computes circleBounds, which onDraw depends on. Setters that affect appearance update the field
 * and its Paint or TextView together, then redraw.
 */
package photo.compress.video.compressor.videocompress.imagecompress.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import photo.compress.video.compressor.videocompress.imagecompress.R;

public class CircleProgressView extends View {

	/**
	 * Box the ring is drawn in, inset by half the thicker stroke; it stays empty until onMeasure
	 * runs, so nothing visible is drawn before the first measure pass.
	 */
	public RectF circleBounds = new RectF();

	public float progress = 0;
	/**
	 * Default ring stroke of 20dp converted to pixels and truncated to whole pixels by the int
	 * cast; an XML attribute can replace it in the constructor.
	 */
	public float circleWidth = (int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources()
					.getDisplayMetrics());
	public float backgroundCircleWidth = (int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources()
					.getDisplayMetrics());
	public int circleColor = Color.BLACK;
	public int textColor = Color.BLACK;
	public int backgroundColor = Color.GRAY;

	public Paint circlePaint;
	public Paint backgroundPaint;
	/**
	 * Never attached to the view tree; it exists only so onDraw can measure, lay out and paint the
	 * label itself.
	 */
	public LinearLayout container;
	public TextView textView;

	// text to show at the beginning
	public String textPrefix;
	public String textSuffix;

	/**
	 * Canvas angles start at 3 o'clock and grow clockwise, so -90 starts the sweep at the top.
	 */
	public float startAngle = -90.f;
	public Interpolator interpolator;

	public boolean textEnabled = true;
	public int textSize = 20;

	public ProgressAnimationListener progressListener;

	public interface ProgressAnimationListener {
		void onProgressChanged(float progress);
	}

	/**
	 * Uses the null-safe getters, so a missing prefix or suffix adds nothing; e.g. 42.6 with
	 * suffix "%" shows "43%". GONE hides the label while onDraw still paints the container.
	 */
	public final void updateText(boolean showText) {
		textView.setText(getTextPrefix() + String.valueOf(Math.round(progress))
				+ getTextSuffix());
		textView.setVisibility(showText ? View.VISIBLE : View.GONE);
		invalidate();
	}

	public int getCircleColor() {
		return circleColor;
	}

	public float getCircleWidth() {
		return circleWidth;
	}

	public Interpolator getInterpolator() {
		return interpolator;
	}

	public float getProgress() {
		return progress;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public int getTextColor() {
		return textColor;
	}

	public String getTextPrefix() {
		return textPrefix == null ? "" : textPrefix;
	}

	public int getTextSize() {
		return textSize;
	}

	public String getTextSuffix() {
		return textSuffix == null ? "" : textSuffix;
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
		circlePaint.setColor(circleColor);
		invalidate();
	}

	/**
	 * requestLayout is needed because onMeasure derives circleBounds from the stroke width; a
	 * thicker stroke would otherwise be cut at the edges.
	 */
	public void setCirclerWidth(float circleWidth) {
		this.circleWidth = circleWidth;
		circlePaint.setStrokeWidth(circleWidth);
		requestLayout();
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void setProgress(float progress) {
		// Only the upper bound is clamped: 130 becomes 100, which onDraw turns into a full
		// 360-degree sweep.
		this.progress = progress <= 100 ? progress : 100;
		textView.setText(textPrefix + String.valueOf(Math.round(this.progress))
				+ textSuffix);

		updateText(textEnabled);
		invalidate();
		if (progressListener != null)
			progressListener.onProgressChanged(progress);
	}

	public void setProgressAnimationListener(ProgressAnimationListener listener) {
		this.progressListener = listener;
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		textView.setTextColor(textColor);
		invalidate();
	}

	public void setTextEnabled(boolean textEnabled) {
		this.textEnabled = textEnabled;
		updateText(textEnabled);
	}

	public void setTextPrefix(String text) {
		this.textPrefix = text;
		updateText(textEnabled);
	}

	public void setTextSize(int size) {
		this.textSize = size;
		textView.setTextSize(size);
		invalidate();
	}

	public void setTextSuffix(String text) {
		this.textSuffix = text;
		updateText(textEnabled);
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Load attributes
		final TypedArray attributes = context.getTheme()
				.obtainStyledAttributes(attrs, R.styleable.CircleProgressView,
						0, 0);

		// Each attribute falls back to the current field value when absent, except prefix and
		// suffix, which become null; recycle in finally returns the array even if a read throws.
		try {
			progress = attributes.getFloat(
					R.styleable.CircleProgressView_progress, progress);
			circleWidth = attributes.getDimension(
					R.styleable.CircleProgressView_circleWidth, circleWidth);
			backgroundCircleWidth = attributes.getDimension(
					R.styleable.CircleProgressView_backgroundCircleWidth,
					backgroundCircleWidth);
			circleColor = attributes.getInt(
					R.styleable.CircleProgressView_color, circleColor);
			backgroundColor = attributes.getInt(
					R.styleable.CircleProgressView_backgroundColor,
					backgroundColor);
			textColor = attributes.getInt(
					R.styleable.CircleProgressView_textColor, textColor);
			textSize = attributes.getInt(
					R.styleable.CircleProgressView_textSize, textSize);
			textPrefix = attributes
					.getString(R.styleable.CircleProgressView_textPrefix);
			textSuffix = attributes
					.getString(R.styleable.CircleProgressView_textSuffix);
		} finally {
			attributes.recycle();
		}

		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(backgroundCircleWidth);

		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor(circleColor);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(circleWidth);

		textView = new TextView(context);
		textView.setVisibility(View.VISIBLE);
		textView.setTextSize(textSize);
		textView.setTextColor(textColor);

		container = new LinearLayout(context);
		container.addView(textView);

		updateText(textEnabled);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawOval(circleBounds, backgroundPaint);
		// Sweep in degrees on a 0–100 scale: progress 25 gives 90 degrees, drawn clockwise from
		// startAngle.
		float angle = 360 * progress / 100;
		canvas.drawArc(circleBounds, startAngle, angle, false, circlePaint);

		// The container fills the canvas, then the canvas is shifted so the label's box is
		// centred; e.g. a 200px canvas with a 60x30 label translates by (70, 85).
		container.measure(canvas.getWidth(), canvas.getHeight());
		container.layout(0, 0, canvas.getWidth(), canvas.getHeight());
		canvas.translate(canvas.getWidth() / 2 - textView.getWidth() / 2,
				canvas.getHeight() / 2 - textView.getHeight() / 2);
		container.draw(canvas);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getDefaultSize(
				getSuggestedMinimumHeight(),
				heightMeasureSpec);
		int width = getDefaultSize(
				getSuggestedMinimumWidth(),
				widthMeasureSpec);

		// Uses the smaller side, then insets by half the thicker stroke: side 200 with a 20px
		// stroke gives bounds 10 to 190, keeping the outer half of the stroke inside the view.
		int min = Math.min(width, height);

		setMeasuredDimension(min, min);

		// it is actually a box in which the circle (arc) is drawn
		float circleWidth = this.circleWidth > this.backgroundCircleWidth ? this.circleWidth
				: this.backgroundCircleWidth;
		float circleOffset = circleWidth / 2;
		circleBounds.set(0 + circleOffset, 0 + circleOffset, min - circleOffset,
				min - circleOffset);
	}
}
