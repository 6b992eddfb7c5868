/*
 * Shows a cancel/confirm text dialog whose title and message come from the public fields, reports
 * the choice to the listener, and closes on either button.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.momohe.acfun.R;

public class DialogShareText extends AlertDialog implements View.OnClickListener
{
    public interface ShareTextListener
    {
        void onCancel();

        void onConfirm();
    }

    public ShareTextListener listener = null;

    /**
     * title and content are copied into the views only in onCreate, so set them before the first
     * show. A null value keeps the layout's own text.
     */
    public String title = null;
    public String content = null;
    public TextView titleView;
    public TextView contentView;

    public DialogShareText(Context context)
    {
        super(context, R.style.ew);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.e5 && listener != null) listener.onCancel();
        if (v.getId() == R.id.e6 && listener != null) listener.onConfirm();
        // dismiss runs on every click, after the listener has been called, whether or not a
        // listener is set.
        dismiss();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.c9);
        titleView = (TextView) findViewById(R.id.yc);
        contentView = (TextView) findViewById(R.id.yd);
        if (title != null) titleView.setText(title);
        if (content != null) contentView.setText(content);
        findViewById(R.id.e5).setOnClickListener(this);
        findViewById(R.id.e6).setOnClickListener(this);
    }
}
