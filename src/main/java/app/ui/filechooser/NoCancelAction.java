/*
 * A single shared CancelAction for the path picker that adds no behaviour of its own.
 */
package app.ui.filechooser;

public final class NoCancelAction implements PathPickerDialog.CancelAction {
    public static final NoCancelAction INSTANCE = new NoCancelAction();
}
