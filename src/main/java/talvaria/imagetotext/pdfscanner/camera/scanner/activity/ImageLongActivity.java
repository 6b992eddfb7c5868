/*
 * Sets up a screen for one list whose content an ImageLongLoader fills into a LinearLayout.
 * onCreate reads the list path from the shared MainActivity params, sets the title and queues the
 * loader on the cleared container. Toolbar clicks go back, rename the list through
 * FileRenameListener, or start a MergeImagesThread with a MergeImagesHandler built on this
 * activity.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.doclist.actions.ImageLongLoader;
import app.doclist.actions.FileRenameListener;
import app.doclist.actions.MergeImagesThread;
import app.doclist.actions.MergeImagesHandler;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.momohe.acfun.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 长图展示
 */
public class ImageLongActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout container;
    public JSONObject jsonData;
    public String openListPath;
    public String cameraFilePath = null;

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.d8) {
            onBackPressed();
        }
        if (i == R.id.fn) {
            final String path = openListPath;
            File file = new File(path);
            DialogInputMore dialog = new DialogInputMore(this);
            dialog.title = getString(R.string.x_);
            // The label depends on whether the path is a directory, and the field is prefilled
            // with the shown title.
            dialog.addItem(
                    getString(file.isDirectory() ? R.string.gx
                            : R.string.gw),
                    ((TextView) findViewById(R.id.yj)).getText().toString(), 0);
            dialog.listener = new FileRenameListener(this, path, file, dialog);
            dialog.show();
        }
        if (i == R.id.e3) {
            MergeImagesHandler handler = new MergeImagesHandler(this);
            // contextHelper.show() is called before the merge thread starts.
            contextHelper.show();
            MergeImagesThread thread = new MergeImagesThread(this, handler);
            thread.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al);
        cameraFilePath = DocUtils.getTempImagePath("camera_file");
        container = (LinearLayout) findViewById(R.id.ut);
        findViewById(R.id.d8).setOnClickListener(this);
        findViewById(R.id.fn).setOnClickListener(this);
        findViewById(R.id.e3).setOnClickListener(this);

        openListPath = (String) MainActivity.getParams(this).get("open_list_path");
        // A camera list gets a title from a string resource and the current time. Any other list
        // shows its file name.
        String title = getString(R.string.fl) + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        if (!openListPath.equals(cameraFilePath)) {
            title = DocUtils.getFileName(openListPath);
        }
        ((TextView) findViewById(R.id.yj)).setText(title);

        // Clears the container and posts the loader to the UI thread's queue, so it runs after
        // onCreate returns.
        container.removeAllViews();
        container.post(new ImageLongLoader(this));
    }
}
