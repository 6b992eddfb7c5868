/*
 * Raw comparator that casts both arguments to File and orders them by lower-cased name, so "a.txt"
 * sorts before "B.txt".
 */
package app.ui.filechooser;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by name, ignoring case.
 */
public final class FileNameComparator implements Comparator {
    public static final FileNameComparator INSTANCE = new FileNameComparator();

    @Override
    public final int compare(Object obj1, Object obj2) {
        // Passing anything other than a File throws ClassCastException.
        File f1 = (File) obj1;
        File f2 = (File) obj2;

        int ascending = PathPickerDialog.sortOrder;
        // Names that differ only in case compare as equal (0).
        return f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase());
    }
}
