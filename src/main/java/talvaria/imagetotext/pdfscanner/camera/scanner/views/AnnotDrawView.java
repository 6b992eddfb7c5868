/*
 * Lets the user draw freehand strokes onto an offscreen bitmap, with undo and redo. Touch events
 * collect points into currentPoints, and on release a path of more than three points is saved as a
 * StrokeItem after any undone strokes are discarded. onDraw wipes the bitmap, replays every active
 * stroke and then the in-progress one, and copies the bitmap to the screen. Touch capture and
 * drawing do nothing until canDraw is set and bitmap and bitmapCanvas are assigned, and each
 * constructor posts an AnnotViewInitTask to the view's queue.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.scanner.tasks.AnnotViewInitTask;

import java.util.ArrayList;
import java.util.List;

public class AnnotDrawView extends View {

	public static interface TouchListener {
		public void onAnnotTouch(MotionEvent event);
	}

	public TouchListener touchListener;
	public int color = Color.WHITE;
	public float strokeWidth = 10;
	public boolean strokeMode = true;
	/**
	 * Points of the stroke under the finger; they are reset on each down event and again on
	 * release.
	 */
	public List<Point> currentPoints = new ArrayList<Point>();
	/**
	 * Finished strokes in drawing order; undo and redo keep the inactive (undone) entries as a
	 * tail of the list.
	 */
	public List<StrokeItem> strokes = new ArrayList<StrokeItem>();
	
	/**
	 * Reactivates the first inactive stroke, which is the most recently undone one because undone
	 * strokes form a tail; with nothing undone it only redraws.
	 */
	public void redo() {
		for(int i=0; i<strokes.size(); i++)
			if (strokes.get(i).active == false) {
				strokes.get(i).active = true;
				break;
			}
		invalidate();
	}
	
	/**
	 * Scans from the end and hides the last active stroke: with A, B and C all active, one undo
	 * hides C and a second hides B.
	 */
	public void undo() {
		for(int i=strokes.size()-1; i>=0; i--) {
			System.out.println("prev:" + i + "; active:" + strokes.get(i).active);
			if (strokes.get(i).active == true) {
				strokes.get(i).active = false;
				break;
			}
		}
		invalidate();
	}
	
	public void clearStrokes() {
		strokes.clear();
		invalidate();
	}
	
	public static class StrokeItem {
		public List<Point> points = new ArrayList<Point>();		
		public int color;
		public float width;
		public boolean active;
		public boolean smooth;
		
		/**
		 * The points are copied into the stroke's own list, so clearing currentPoints after saving
		 * does not empty the stroke.
		 */
		public StrokeItem(List<Point> points, int color, float width, boolean smooth) {
			for(Point p : points) {
				this.points.add(p);
			}
			this.color = color;
			this.width = width;
			this.smooth = smooth;
			this.active = true;
		}
		
	}
	
	/**
	 * Affects only the live stroke and strokes finished later; saved strokes keep their own color
	 * and width.
	 */
	public void setBrush(int color, float strokeWidth, boolean strokeMode) {
		this.color = color;
		this.strokeWidth = strokeWidth;
		this.strokeMode = strokeMode;
		invalidate();
	}
	

	public boolean canDraw = false;
	public Canvas bitmapCanvas;
	public Bitmap bitmap; 
	
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (canDraw) {
		
			if (bitmapCanvas == null || bitmap == null) {
				return;
			}
			
			// Corner radius of 200 rounds the joins between successive touch points on smooth
			// strokes.
			CornerPathEffect pe = new CornerPathEffect(200);
			// Eraser paint: clears pixels along the stroke
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(color);
			paint.setAlpha(0);
			
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			

			Paint paintSmooth = new Paint();
			paintSmooth.setStyle(Paint.Style.STROKE);
			paintSmooth.setAntiAlias(true);
			paintSmooth.setDither(true);
			paintSmooth.setStrokeCap(Paint.Cap.ROUND);
			paintSmooth.setStrokeJoin(Paint.Join.ROUND);
			paintSmooth.setPathEffect(pe);
		    
		    
		    // Clearing first makes each frame a full replay of the stroke list, which is how
		    // undone strokes vanish from the bitmap.
		    bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		    
			for(StrokeItem si : strokes) {
				if (!si.active) continue;
				
				// Both paints are shared across strokes, so width and color must be set again for
				// every stroke.
				Paint usePaint = !si.smooth ? paint :
					paintSmooth;
				usePaint.setStrokeWidth(si.width);
				usePaint.setColor(si.color);
				
				Path p = new Path();
				for(int i=0; i<si.points.size(); i++) {
					Point point = si.points.get(i);
					if (i == 0) {
						p.moveTo(point.x, point.y);
					} else {
						p.lineTo(point.x, point.y);
					}
				}
				bitmapCanvas.drawPath(p, usePaint);
			}
			
			// strokeMode true draws the live stroke with the smooth paint and false with the
			// clearing paint; saved strokes carry this choice in their smooth flag.
			Paint usePaint = paint;
			if (strokeMode) usePaint = paintSmooth;
			usePaint.setStrokeWidth(strokeWidth);
			usePaint.setColor(color);

			// Only paths of more than three points are drawn, the same threshold used to save a
			// stroke on release.
			if (currentPoints.size() > 3) {
				Path p = new Path();
				for(int i=0; i<currentPoints.size(); i++) {
					Point point = currentPoints.get(i);
					if (i == 0) {
						p.moveTo(point.x, point.y);
					} else {
						p.lineTo(point.x, point.y);
					}
				}
				bitmapCanvas.drawPath(p, usePaint);
			}
			
		    canvas.drawBitmap(bitmap, 0, 0, new Paint());
			
		}
		
	}
	
	
	public AnnotDrawView(Context context) {
		super(context);
		// Posting defers the init task until the UI thread processes the view's queue, rather than
		// running it during construction.
		this.post(new AnnotViewInitTask(this));
	}

	public AnnotDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.post(new AnnotViewInitTask(this));		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Until drawing is enabled, touches go to the default View handling and the listener is
		// not told.
		if (!canDraw) return super.onTouchEvent(event);
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
			currentPoints.clear();
			currentPoints.add(new Point((int)event.getX(),(int)event.getY()));
			
		}
		
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
			currentPoints.add(new Point((int)event.getX(),(int)event.getY()));
		}

        if (event.getAction() == MotionEvent.ACTION_UP) {

        	if (currentPoints.size() > 3) {
        		
        		// Drop undone strokes before adding a new one
        		for(int i=0; i<strokes.size(); i++)
        			if (strokes.get(i).active == false) {
        				// Stepping i back after a removal keeps the scan from skipping the element
        				// that shifts into slot i.
        				strokes.remove(i);
        				i--;
        			}
        		
    			StrokeItem si = new StrokeItem(currentPoints, color, strokeWidth, strokeMode);
    			strokes.add(si);
        		
        	}
        	          
	        // Taps of three points or fewer end here without becoming a stroke.
	        currentPoints.clear();
		}
        		
        invalidate();
        
        // The listener sees every event only after the points are updated and a redraw is
        // requested.
        if (touchListener != null) touchListener.onAnnotTouch(event);
		return true;
	}

	public void setAnnotDrawListner(TouchListener listener) {
		this.touchListener = listener;
	}

	/**
	 * Redraws as well, so turning drawing off stops painting the bitmap on the next frame.
	 */
	public void setCanDraw(boolean flag) {
		canDraw = flag;
		invalidate();
	}
}
