/*
 * Shows a list of strings as a popup placed beside a screen point given at construction. It
 * reports the tapped row's position to an optional listener and then closes. onCreate binds an
 * inner adapter over the shared items list and makes any touch on a surrounding view dismiss. show
 * stretches the window to the screen and keeps the list container invisible. A posted step then
 * measures the container, places it above or below the anchor, centres it horizontally and reveals
 * it. The listener must be set before a row is tapped to receive the callback.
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

public class AnchoredListDialog extends AlertDialog {
    /**
     * Optional. While null, a tap only dismisses the dialog.
     */
    public ItemListener listener = null;
    public Context context;
    /**
     * The adapter reads this list directly on every call, so it must stay non-null and must not
     * shrink while the dialog is open.
     */
    public List<String> items;
    /**
     * Pixel coordinates of the anchor point, compared in show against the screen sizes from
     * AppPathUtils.
     */
    public int anchorX;
    public int anchorY;
    public ItemAdapter adapter;
    public ListView listView;

    public AnchoredListDialog(Context context, List<String> items, int anchorX, int anchorY) {
        super(context, R.style.ew);
        this.context = context;
        this.items = items;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.c6);
        this.setCanceledOnTouchOutside(true);
        this.listView = this.findViewById(R.id.qo);
        this.adapter = new ItemAdapter();
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The id equals the row position because ItemAdapter.getItemId returns the
                    // position, so the listener gets an index into items.
                    listener.onSelected((int) id);
                }
                // Runs on every tap, whether or not a listener is set.
                dismiss();
            }
        });
        LinearLayout listLayout = (LinearLayout) this.findViewById(R.id.pe);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout clickArea = (RelativeLayout) this.findViewById(R.id.sw);
        // Returning true consumes the touch, so any touch on this view closes the dialog and
        // reaches nothing beneath it.
        clickArea.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }

    public void show() {
        // super.show comes first because it creates the dialog, running onCreate on first use, so
        // the window and views exist before they are changed below.
        super.show();

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // With the window filling the screen, the list's margins act as screen coordinates that
        // can be compared with the anchor.
        layoutParams.width = AppPathUtils.getScreenWidth(this.context);
        layoutParams.height = AppPathUtils.getScreenHeight(this.context);
        this.getWindow().setAttributes(layoutParams);

        // Hidden until measured, then positioned next to the anchor
        final LinearLayout listLayout = this.findViewById(R.id.pe);
        listLayout.setVisibility(View.INVISIBLE);

        // Posted so it runs after the pending layout pass, when getHeight and getWidth return
        // measured sizes instead of zero.
        listLayout.post(new Runnable() {
            public void run() {
                int viewHeight = listLayout.getHeight();
                int viewWidth = listLayout.getWidth();

                int displayHeight = 0;
                int top = 0;

                // Open upwards when the anchor is in the lower half of the screen
                if (anchorY > AppPathUtils.getScreenHeight(context) / 2) {
                    // Space above the anchor less 40dp. With a 2000px screen, anchorY 1500 and
                    // 40dp as 120px at 3x density, this is 1380.
                    displayHeight = anchorY - AppPathUtils.dpToPx(context, 40.0F);
                    // Puts the list's bottom 20dp above the anchor. With viewHeight 600 and 20dp
                    // as 60px: top = 1500 - 600 - 60 = 840.
                    top = anchorY - Math.min(displayHeight, viewHeight) - AppPathUtils.dpToPx(context, 20.0F);
                } else {
                    // Space below the anchor less 40dp, used only to cap the height. The list
                    // itself starts 20dp below the anchor.
                    displayHeight = AppPathUtils.getScreenHeight(context) - anchorY - AppPathUtils.dpToPx(context, 40.0F);
                    top = anchorY + AppPathUtils.dpToPx(context, 20.0F);
                }

                // Center horizontally on the anchor, kept inside the screen
                int left = anchorX - viewWidth / 2;
                if (left < 0) {
                    left = 0;
                }
                // When the list is wider than the screen, this makes left negative and overrides
                // the clamp at zero.
                if (left > AppPathUtils.getScreenWidth(context) - viewWidth) {
                    left = AppPathUtils.getScreenWidth(context) - viewWidth;
                }

                int screenWidth = AppPathUtils.getScreenWidth(context);
                int compareWidth = left + listLayout.getWidth();
                if (compareWidth > screenWidth) {
                    left = anchorX - listLayout.getWidth();
                    left += AppPathUtils.dpToPx(context, 20.0F);
                }

                RelativeLayout.LayoutParams inParams = (RelativeLayout.LayoutParams) listLayout.getLayoutParams();
                // Caps the height at the space found, so a list taller than that space is
                // shortened to fit it.
                inParams.height = Math.min(displayHeight, viewHeight);
                inParams.leftMargin = left;
                inParams.topMargin = top;

                listLayout.setLayoutParams(inParams);
                // Revealed only after its final margins are applied.
                listLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Receives the zero-based index of the tapped entry in items.
     */
    public interface ItemListener {
        void onSelected(int index);
    }

    public class ItemAdapter extends BaseAdapter {
        public int getCount() {
            return AnchoredListDialog.this.items.size();
        }

        public Object getItem(int position) {
            return AnchoredListDialog.this.items.get(position);
        }

        public long getItemId(int position) {
            // The position doubles as the id, which the click handler forwards as the selected
            // index.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates through SkinHelper only when no recycled row is offered. Recycled rows are
            // reused and only get new text.
            if (convertView == null) {
                convertView = SkinHelper.inflateView(AnchoredListDialog.this.context, R.layout.dx, null);
            }

            ((TextView) convertView.findViewById(R.id.y3)).setText(AnchoredListDialog.this.items.get(position));
            return convertView;
        }
    }
}
