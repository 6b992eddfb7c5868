/*
 * Colour whose RGB channels come from floats in the unit range, carrying a separate integer alpha.
 */
package pdf.image.element;

import pdf.image.RgbColor;

public abstract class AlphaColor extends RgbColor {
    public int alpha;

    public AlphaColor(int alpha, float red, float green, float blue) {
        // Each channel is clamped, scaled and rounded: red 0.5 gives 127.5 plus 0.5, so 128; red
        // 1.2 clamps to 1 and gives 255. The fourth value is always 255, with alpha kept only in
        // the field.
        super((int) ((clampUnit(red) * 255.0f) + 0.5d), (int) ((clampUnit(green) * 255.0f) + 0.5d), (int) ((clampUnit(blue) * 255.0f) + 0.5d), (int) (255.0f + 0.5d));
        this.alpha = alpha;
    }

    public static int getAlpha(RgbColor rgbColor) {
        if (rgbColor instanceof AlphaColor) {
            return ((AlphaColor) rgbColor).alpha;
        }
        // Colours that are not AlphaColor report alpha 0.
        return 0;
    }

    public static final float clampUnit(float f) {
        if (f < 0.0f) {
            return 0.0f;
        }
        return f > 1.0f ? 1.0f : f;
    }
}
