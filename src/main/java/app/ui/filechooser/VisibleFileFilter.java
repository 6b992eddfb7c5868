/*
 * File filter that accepts every file or directory that is not hidden, and hidden ones too when
 * showHidden is true.
 */
package app.ui.filechooser;

import java.io.File;
import java.io.FileFilter;

public final class VisibleFileFilter implements FileFilter {
    public final boolean showHidden;

    public VisibleFileFilter(boolean showHidden) {
        this.showHidden = showHidden;
    }

    @Override
    public final boolean accept(File file) {
        boolean showHidden = this.showHidden;
        return !file.isHidden() || showHidden;
    }
}
