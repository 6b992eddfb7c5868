/*
 * Source of a current color that listeners can join and leave.
 */
package app.ui.colorpicker;

public interface ColorObservable {
    void addListener(ColorListener colorListener);
    void removeListener(ColorListener colorListener);
    int getColor();
}
