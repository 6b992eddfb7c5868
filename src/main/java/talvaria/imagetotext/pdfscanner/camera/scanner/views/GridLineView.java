/*
 * Draws white 2-pixel lines that split the view into columns by rows cells, 3 by 3 by default, and
 * redraws after each layout.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GridLineView extends View {
    public int columns = 3;
    public int rows = 3;

    public GridLineView(Context context) {
        super(context);
    }

    public GridLineView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        // Integer division, for example a width of 1000 with 3 columns gives 333-pixel cells.
        int cellWidth = getWidth() / columns;
        int cellHeight = getHeight() / rows;


        // The counts are taken again from the cell size: 1000 / 333 = 3, so lines are drawn at x
        // 333 and 666 and none at the edges.
        int columns = getWidth() / cellWidth;
        int rows = getHeight() / cellHeight;
        for (int i = 1; i < columns; i++) {
            canvas.drawLine(i * cellWidth, 0, i * cellWidth, getHeight(), paint);
        }
        for (int i = 1; i < rows; i++) {
            canvas.drawLine(0, i * cellHeight, getWidth(), i * cellHeight, paint);
        }
    }

    @Override
    public void onLayout (boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Redraws after every layout so the lines follow the new size.
        this.invalidate();
    }
}
