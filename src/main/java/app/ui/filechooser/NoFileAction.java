/*
 * A single shared FileAction for the path picker that adds no behaviour of its own.
 */
package app.ui.filechooser;

public final class NoFileAction implements PathPickerDialog.FileAction {
    public static final NoFileAction INSTANCE = new NoFileAction();
}
