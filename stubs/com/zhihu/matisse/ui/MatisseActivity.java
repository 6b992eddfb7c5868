// Stand-in for Matisse's picker screen (com.zhihu.android:matisse, not served): lists the image
// or video files (by the chosen MimeTypes) in the shared DCIM, Pictures, Movies and Download
// folders, newest first, and
// returns the checked ones as "extra_result_selection_path" (paths) and "extra_result_selection"
// (Uris). Back returns no data.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MatisseActivity extends Activity {

    /** The shared media folders whose files are listed. */
    public static final String[] FOLDERS = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
            Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DOWNLOADS};

    public ListView listView;
    public Button okButton;
    public final ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final SelectionSpec spec = SelectionSpec.getInstance();
        if (spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);
        ArrayList<File> files = new ArrayList<>();
        for (String folder : FOLDERS) {
            collect(Environment.getExternalStoragePublicDirectory(folder), spec, files, 0);
        }
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        listView.setOnItemClickListener((AdapterView<?> parent, android.view.View view, int position, long id) -> {
            if (listView.getCheckedItemCount() > spec.maxSelectable) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "最多选择" + spec.maxSelectable + "个", Toast.LENGTH_SHORT).show();
            }
        });
        okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(v -> finishWithSelection());
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(okButton);
        setContentView(root);
    }

    private void finishWithSelection() {
        ArrayList<String> selected = new ArrayList<>();
        ArrayList<Uri> uris = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) {
            if (checked.get(i)) {
                selected.add(paths.get(i));
                uris.add(Uri.fromFile(new File(paths.get(i))));
            }
        }
        if (selected.isEmpty()) {
            Toast.makeText(this, "请选择文件", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, selected);
        data.putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, uris);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Walks the folders itself rather than querying the media store as Matisse does; depth counts
     * folders below a shared folder, so DCIM/a/b/c/d/e/x.jpg at depth 5 is listed but a file one
     * folder deeper is not, and hidden files and folders are skipped.
     */
    private static void collect(File dir, SelectionSpec spec, ArrayList<File> out, int depth) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null || depth > 5) {
            return;
        }
        for (File file : files) {
            if (file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file, spec, out, depth + 1);
            } else {
                for (MimeType type : spec.mimeTypeSet) {
                    if (type.checkType(file.getName())) {
                        out.add(file);
                        break;
                    }
                }
            }
        }
    }
}
