/*
 * Presents a full-width sheet of four export actions for a list held by the caller's callback, and
 * closes after any tap. onClick casts listener to BaseActivity.ShareCallback and takes the
 * activity and list from it. Three actions show the activity's contextHelper and start a worker
 * thread that reports through a handler bound to the activity. The fourth calls showPreview
 * directly on the UI thread. Touching the root layout also closes the sheet.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.dialog;

import app.scanner.misc.PdfResultHandler;
import app.scanner.misc.ImageMergeThread;
import app.scanner.misc.ImageListHandler;
import app.scanner.misc.PdfPathHandler;
import app.scanner.misc.OcrTextThread;
import app.scanner.misc.PdfExportThread2;
import app.camera.scan.AppPathUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity.ShareCallback;

import com.momohe.acfun.R;

import java.util.List;
import java.util.Objects;

public class DialogShare extends AlertDialog implements View.OnClickListener
{
    public interface ShareListener
    {
    }

    /**
     * Must be a BaseActivity.ShareCallback when set, because onClick casts it. While it is null,
     * every tap only closes the dialog.
     */
    public ShareListener listener = null;

    public Context context;

    public DialogShare(Context context)
    {
        super(context, R.style.ew);
        this.context = context;
    }

    @Override
    public void onClick(View v)
    {
        if (listener != null)
        {
            int id = v.getId();
            ShareCallback callback = (ShareCallback) listener;
            Objects.requireNonNull(callback);
            // The four ids are distinct, so at most one branch runs per tap.
            if (id == R.id.g_)
            {
                BaseActivity activity = callback.activity;
                List list = callback.list;
                activity.contextHelper.show();
                PdfResultHandler handler = new PdfResultHandler(activity);
                // The export runs on its own thread and its results come back through the handler.
                // onClick therefore returns at once, and the dialog closes while the work
                // continues.
                new PdfExportThread2(activity, list, handler).start();
            }

            if (id == R.id.g8)
            {
                BaseActivity activity = callback.activity;
                List list = callback.list;
                int flag = BaseActivity.defaultFlag;
                // This action starts no thread: the list is turned into image paths and passed to
                // showPreview immediately.
                activity.showPreview(activity.resolveImagePaths(list));
            }

            if (id == R.id.g9)
            {
                BaseActivity activity = callback.activity;
                List list = callback.list;
                activity.contextHelper.show();
                ImageListHandler handler = new ImageListHandler(activity);
                new ImageMergeThread(activity, list, handler).start();
            }

            if (id == R.id.ga)
            {
                BaseActivity activity = callback.activity;
                List list = callback.list;
                activity.contextHelper.show();
                PdfPathHandler handler = new PdfPathHandler(activity);
                new OcrTextThread(activity, list, handler).start();
            }
        }

        // Runs after every tap, including taps made while listener is null.
        dismiss();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.c8);
        setCanceledOnTouchOutside(true);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.sw);
        layout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                dismiss();
                return true;
            }
        });

        findViewById(R.id.g_).setOnClickListener(this);
        findViewById(R.id.g8).setOnClickListener(this);
        findViewById(R.id.g9).setOnClickListener(this);
        findViewById(R.id.ga).setOnClickListener(this);
    }

    @Override
    public void show()
    {
        super.show();
        // Only the width is changed, to the full screen width; the height stays as the layout
        // gives it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Context context = this.context;
        params.width = AppPathUtils.getScreenWidth(context);
        getWindow().setAttributes(params);
    }
}
