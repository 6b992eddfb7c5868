/*
 * File filter that accepts only directories, and accepts hidden directories only when showHidden
 * was true at construction.
 */
package app.ui.filechooser;

import java.io.File;
import java.io.FileFilter;

public final class DirectoryFilter implements FileFilter {
    public final boolean showHidden;

    public DirectoryFilter(boolean showHidden) {
        this.showHidden = showHidden;
    }

    @Override
    public final boolean accept(File file) {
        boolean showHidden = this.showHidden;
        return file.isDirectory() && (!file.isHidden() || showHidden);
    }
}
