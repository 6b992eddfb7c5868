/*
 * entries and the adapter's names are parallel lists rebuilt by each open(), so a tapped position
 * indexes both. build() creates the list view and the dialog and must run before open() or show(),
 * since both use them. selectedFile always holds the folder shown last, and that is the folder the
 * confirm button's listener gets.
 */
package app.ui.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Folder browser dialog: lists the current folder ("..", then its entries by name); a tap on a
 * folder enters it, OK hands the current folder to the listener.
 */
public class PathPickerDialog {

    public interface PathSelectedListener {
        void onPathSelected(String path, File currentFolder);
    }

    public interface CancelAction {
    }

    public interface FileAction {
    }

    public static int sortOrder = 0;

    public final Context context;
    public File initialDir;
    /**
     * Set by every open(), so it is the folder on screen, not a tapped file.
     */
    public File selectedFile;
    public PathSelectedListener listener;
    /**
     * Directory-only listing is the default until setMode changes it.
     */
    public boolean dirOnly = true;
    public boolean showHidden;
    public AlertDialog dialog;
    public ListView listView;
    public final List<File> entries = new ArrayList<>();

    public PathPickerDialog(Context context) {
        this.context = context;
    }

    public void setMode(boolean dirOnly, boolean showHidden) {
        this.dirOnly = dirOnly;
        this.showHidden = showHidden;
    }

    public void build() {
        // With no folder set, it starts at the external storage root.
        if (initialDir == null) {
            initialDir = Environment.getExternalStorageDirectory();
        }
        listView = new ListView(context);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Taps on plain files do nothing; only folders, including the ".." entry, are entered.
            File file = entries.get(position);
            if (file.isDirectory()) {
                open(file);
            }
        });
        dialog = new AlertDialog.Builder(context)
                .setTitle(initialDir.getAbsolutePath())
                .setView(listView)
                .setPositiveButton(android.R.string.ok, new ConfirmClickListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Called after create() because open() sets the dialog's title and the list view's
        // adapter.
        open(initialDir);
    }

    public void open(File dir) {
        selectedFile = dir;
        // Cleared every time so positions stay in step with the new adapter.
        entries.clear();
        List<String> names = new ArrayList<>();
        // ".." is added only when a parent exists, so at the filesystem root the list starts with
        // the entries themselves.
        if (dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            names.add("..");
        }
        FileFilter filter = dirOnly ? new DirectoryFilter(showHidden) : new VisibleFileFilter(showHidden);
        // listFiles returns null for a folder that can't be read, and then only ".." is shown.
        File[] files = dir.listFiles(filter);
        if (files != null) {
            Arrays.sort(files, FileNameComparator.INSTANCE);
            for (File file : files) {
                entries.add(file);
                names.add(file.getName());
            }
        }
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        dialog.setTitle(dir.getAbsolutePath());
    }

    public void show() {
        dialog.show();
    }
}
