/*
 * Shows a list of options as a popup anchored to a screen point. It marks the row whose index
 * equals selectedIndex and reports a tapped row's position to an optional listener before closing.
 * onCreate binds the adapter and a view that dismisses on any touch. show fills the screen with
 * the window, hides the list container and posts a step that measures and places it. The list
 * opens downward from just above the anchor unless it would run past the bottom. It starts at the
 * anchor's x and flips to the anchor's left only when it would pass the right edge.
 */
package app.dialog;

import app.camera.scan.AppPathUtils;
import app.camera.scan.SkinHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.momohe.acfun.R;

import java.util.List;

public class AnchoredSelectDialog extends AlertDialog {
    public OptionListener listener = null;
    public Context context;
    public List<String> options;
    /**
     * Row index whose marker view is shown. A value outside 0 to options.size() - 1 marks no row.
     */
    public int selectedIndex;
    public int anchorX;
    public int anchorY;
    public OptionAdapter optionAdapter;
    public ListView listView;

    public AnchoredSelectDialog(Context context, List<String> options, int selectedIndex, int anchorX, int anchorY) {
        super(context, R.style.ex);
        this.context = context;
        this.options = options;
        this.selectedIndex = selectedIndex;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.c4);
        this.setCanceledOnTouchOutside(true);

        this.listView = this.findViewById(R.id.qo);
        this.optionAdapter = new OptionAdapter();
        this.listView.setAdapter(this.optionAdapter);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The id is the row position, as OptionAdapter.getItemId returns it, so the
                    // listener gets an index into options.
                    listener.onSelected((int) id);
                }
                dismiss();
            }
        });
        LinearLayout listLayout = (LinearLayout) this.findViewById(R.id.pe);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout clickArea = (RelativeLayout) this.findViewById(R.id.sw);
        // Returning true consumes the touch, so any touch on this view only closes the dialog.
        clickArea.setOnTouchListener(
                new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        dismiss();
                        return true;
                    }
                });
    }

    public void show() {
        // super.show must run first so the dialog is created and its window and views exist before
        // they are resized and looked up.
        super.show();

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = AppPathUtils.getScreenWidth(this.context);
        layoutParams.height = AppPathUtils.getScreenHeight(this.context);
        this.getWindow().setAttributes(layoutParams);

        // Hidden until measured, then positioned next to the anchor
        final LinearLayout listLayout = this.findViewById(R.id.pe);
        listLayout.setVisibility(View.INVISIBLE);

        // Posted so the measured width and height are available. Before layout they read as zero.
        listLayout.post(new Runnable() {
            public void run() {
                int viewHeight = listLayout.getHeight();
                int viewWidth = listLayout.getWidth();

                int screenWidth = AppPathUtils.getScreenWidth(getContext());
                int screenHeight = AppPathUtils.getScreenHeight(getContext());

                int displayHeight = 0;
                int top = 0;

                // Open upwards when the list would run past the bottom of the screen
                if (anchorY + viewHeight > screenHeight) {
                    // Space above the anchor less 20dp. With anchorY 1800, viewHeight 400 and
                    // screenHeight 2000, 1800 + 400 > 2000; with 20dp as 60px this gives 1740, and
                    // top = 1800 - 400 - 60 = 1340.
                    displayHeight = anchorY - AppPathUtils.dpToPx(context, 20.0F);
                    top = anchorY - Math.min(displayHeight, viewHeight) - AppPathUtils.dpToPx(context, 20.0F);
                } else {
                    // Space below the anchor less 20dp. For anchorY 500, viewHeight 400,
                    // screenHeight 2000 and 60px, displayHeight is 1440 and top is 440, so the
                    // list begins 20dp above the anchor.
                    displayHeight = screenHeight - anchorY - AppPathUtils.dpToPx(context, 20.0F);
                    top = anchorY - AppPathUtils.dpToPx(context, 20.0F);
                }

                int left = anchorX;
                // If anchorX is smaller than viewWidth, the flipped left is negative and the list
                // starts past the left edge.
                if (anchorX + viewWidth > screenWidth) {
                    left = anchorX - viewWidth;
                }

                RelativeLayout.LayoutParams inParams = (RelativeLayout.LayoutParams) listLayout.getLayoutParams();
                // A list taller than the space found is shortened to that space.
                inParams.height = Math.min(displayHeight, viewHeight);
                inParams.leftMargin = left;
                inParams.topMargin = top;

                listLayout.setLayoutParams(inParams);
                // Shown only once its final position is set.
                listLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Receives the zero-based index of the tapped option.
     */
    public interface OptionListener {
        void onSelected(int index);
    }

    public class OptionAdapter extends BaseAdapter {
        public int getCount() {
            return AnchoredSelectDialog.this.options.size();
        }

        public Object getItem(int position) {
            return AnchoredSelectDialog.this.options.get(position);
        }

        public long getItemId(int position) {
            // The position is used as the id, which the click handler passes on as the index.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = SkinHelper.inflateView(AnchoredSelectDialog.this.context, R.layout.dy, null);
            }
            ((TextView) convertView.findViewById(R.id.y3)).setText(AnchoredSelectDialog.this.options.get(position));
            // Set on every bind, not only on inflate, so a recycled row that showed the marker for
            // another position is cleared.
            convertView.findViewById(R.id.pc).setVisibility(position == AnchoredSelectDialog.this.selectedIndex ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
