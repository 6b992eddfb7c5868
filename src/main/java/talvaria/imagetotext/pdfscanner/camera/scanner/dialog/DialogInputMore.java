/*
 * Shows a column of text fields built from items added before showing and returns their contents
 * in row order. onCreate sets the optional title, hides the message when none is set and inflates
 * one row per item with its hint, text and input type. Confirm reads every row's current text and
 * passes the list to the listener if one is set. Cancel dismisses.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.momohe.acfun.R;

import java.util.ArrayList;
import java.util.List;

public class DialogInputMore extends AlertDialog implements View.OnClickListener {

    public InputMoreListener listener = null;
    public String title = null;
    public String message = null;


    public class InputItem {
        public String text;
        public String hint;
        public int inputType;

        public InputItem(String text, String hint, int inputType) {
            this.text = text;
            this.hint = hint;
            this.inputType = inputType;
        }
    }
    /**
     * List order becomes row order and the order of the strings returned on confirm.
     */
    public ArrayList<InputItem> items;


    public DialogInputMore(Context context) {
        super(context, R.style.ew);
        items = new ArrayList<>();
    }

    /**
     * Takes hint before text, while InputItem takes text before hint; this call swaps them back.
     * Items added after onCreate are not shown, because rows are built only there.
     */
    public void addItem(String hint, String text, int inputType) {
        items.add(new InputItem(text, hint, inputType));
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.de) {//cancel
            dismiss();
        } else if (id == R.id.ff) {//input
            if (listener != null) {
                LinearLayout container = (LinearLayout) findViewById(R.id.pe);
                ArrayList<String> retArray = new ArrayList<>();
                // Reads the rows from the view tree, not from items, so the result holds whatever
                // the user typed, one string per row.
                for (int i = 0; i < container.getChildCount(); ++i) {
                    View itemView = container.getChildAt(i);
                    EditText editText = (EditText) itemView.findViewById(R.id.p6);
                    retArray.add(editText.getText().toString());
                }
                listener.onInputConfirmed(retArray);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c3);
        // Outside touches are ignored, so the dialog closes only through its buttons or back.
        setCanceledOnTouchOutside(false);
        if (title != null) {
            TextView tvTitle = (TextView)findViewById(R.id.yj);
            tvTitle.setText(title);
        }
        if (message != null) {
            TextView tvMessage = (TextView)findViewById(R.id.xx);
            tvMessage.setText(message);
        } else {
            TextView tvMessage = (TextView)findViewById(R.id.xx);
            tvMessage.setVisibility(View.GONE);
        }

        LinearLayout container = (LinearLayout) findViewById(R.id.pe);

        for (InputItem item : items) {
            View v = View.inflate(getContext(), R.layout.ed, null);
            EditText editText = (EditText)v.findViewById(R.id.p6);
            editText.setHint(item.hint);
            editText.setText(item.text);
            // 0 keeps the row layout's own input type; any other value, such as a number class,
            // replaces it.
            if (item.inputType != 0) {
                editText.setInputType(item.inputType);
            }
            container.addView(v);
        }


        findViewById(R.id.de).setOnClickListener(this);
        findViewById(R.id.ff).setOnClickListener(this);
    }

    @Override
    public void show() {
        // The placeholder EditText lets AlertDialog open the soft keyboard for the rows;
        // setContentView in onCreate replaces this view.
        setView(new EditText(getContext()));
        super.show();
    }

    public interface InputMoreListener {
        /**
         * Gets one string per row in the order the items were added.
         */
        public void onInputConfirmed(List<String> article);
    }

}
