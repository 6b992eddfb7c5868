/*
 * Shows a title and message with confirm and cancel buttons, reporting the choice to an optional
 * listener. Text can be set before or after the dialog is created: the setters store it and update
 * the views only if they already exist, and onCreate applies any stored text. Every button click
 * first calls the listener, if set, and then dismisses the dialog. R.id.de and R.id.dd both report
 * onCancel.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.momohe.acfun.R;

public class DialogCheck extends AlertDialog implements View.OnClickListener {

    public DialogCheckListener listener = null;
    public String titleText = null;
    public String messageText = null;
    /**
     * Replaced by the two-argument constructor. Any layout given there must contain R.id.yj,
     * R.id.xx, R.id.de and R.id.ff, because onCreate uses them without null checks. R.id.dd is
     * optional.
     */
    public int layoutRes = R.layout.by;

    public DialogCheck(Context context) {
        super(context, R.style.ew);
    }

    public DialogCheck(Context context, int layoutId) {
        super(context, R.style.ew);
        layoutRes = layoutId;
    }

    public void setTitleText(String text) {
        titleText = text;
        // Before onCreate the view is still null, so the text is only stored and onCreate shows it
        // later.
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setMessageText(String text) {
        messageText = text;
        if (messageView != null) {
            messageView.setText(text);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.de) {//cancel
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        } else if (view.getId() == R.id.ff) {//confirm
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        } else if (view.getId() == R.id.dd) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        }
    }

    public TextView messageView;
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);

        titleView = (TextView) findViewById(R.id.yj);

        messageView = (TextView) findViewById(R.id.xx);
        if (titleText != null) {
            titleView.setText(titleText);
        }
        if (messageText != null) {
            messageView.setText(messageText);
        }

        findViewById(R.id.de).setOnClickListener(this);
        findViewById(R.id.ff).setOnClickListener(this);
        // Checked because layouts passed to the second constructor may leave this control out.
        if (findViewById(R.id.dd) != null)
            findViewById(R.id.dd).setOnClickListener(this);
    }

    public interface DialogCheckListener {
        public void onConfirm();
        public void onCancel();
    }

}
