/*
 * Paints a two-color checkerboard over whatever bounds it is drawn into. The constructor renders
 * one 2x2-cell tile into a bitmap and wraps it in a repeating shader on the shared paint. draw
 * then floods the canvas with that paint, and setAlpha and setColorFilter adjust the same paint.
 */
package app.ui.checker;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CheckerDrawable extends Drawable {

    public CheckerDrawable(Placeholder mBar) {
        // Field initializers run before this body, so cellSize, both colors and paint already hold
        // their defaults here; with cellSize 40 the tile is 80x80. Changing those fields later
        // does not redraw the tile.
        Bitmap patternBitmap = Bitmap.createBitmap(
                cellSize * 2, cellSize * 2, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        Canvas canvas = new Canvas(patternBitmap);
        Rect square = new Rect(0, 0, cellSize, cellSize);
        paint.setColor(colorA);
        canvas.drawRect(square, paint);

        // The cells at (0,0) and (1,1) get colorA, and the other two get colorB.
        square.offset(cellSize, cellSize);
        canvas.drawRect(square, paint);
        paint.setColor(colorB);

        square.offset(-cellSize, 0);
        canvas.drawRect(square, paint);

        square.offset(cellSize, -cellSize);
        canvas.drawRect(square, paint);

        this.paint.setShader(new BitmapShader(patternBitmap,
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    public int cellSize = 40;
    public int colorA = 0xffc2c2c2;
    public int colorB = 0xfff3f3f3;

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @Override
    public void draw(Canvas canvas) {
        canvas.drawPaint(paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    public static final class Placeholder {
    }
}
