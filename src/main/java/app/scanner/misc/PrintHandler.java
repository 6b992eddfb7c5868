/*
 * Receives a PDF path as msg.obj, calls dismiss on the activity's contextHelper and starts the
 * system print flow for that file in colour.
 */
package app.scanner.misc;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.print.PrintAttributes;
import android.print.PrintManager;

import app.camera.scan.PdfPrintAdapter;
import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;

public class PrintHandler extends Handler {
    public final BaseActivity activity;

    public PrintHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.contextHelper.dismiss();
        String path = (String) msg.obj;

        // BaseActivity is an Activity, so this alias supplies getSystemService and serves as the
        // Context for the adapter.
        Activity context = activity;

        // 调用打印
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setColorMode(PrintAttributes.COLOR_MODE_COLOR);
        // Only colour mode is fixed on the attributes; PdfPrintAdapter gets the path, and the job
        // always carries the same fixed name.
        printManager.print("test pdf print", new PdfPrintAdapter(context, path), builder.build());
    }
}
