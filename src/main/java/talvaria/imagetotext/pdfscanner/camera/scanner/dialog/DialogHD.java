/*
 * Shows a popup list of choices next to a screen point and applies the picked one to the camera
 * activity. onCreate inflates one row per label and gives each row a view id equal to its index;
 * the row at selectedIndex gets the selected icon. A click takes the row id as the new index,
 * updates every row's icon, passes the index on through the listener and dismisses. show stretches
 * the window to full screen and hides the list until layout. It then places the list just below
 * and beside the anchor, flips it left when it would pass the right edge and caps its height at
 * 70% of the screen.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.dialog;

import app.scan.util.DocUtils;

import app.camera.scan.AppPathUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.doclist.actions.CameraDialogListener;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;

import com.momohe.acfun.R;

import java.util.ArrayList;
import java.util.List;

public class DialogHD extends AlertDialog implements View.OnClickListener {

    public DialogHDListener listener = null;

    public Context context;
    /**
     * Labels in display order; a label's position is also its row id and the index sent to the
     * activity.
     */
    public String items[];
    public int selectedIndex;
    /**
     * Pixel point the list is placed beside; show shifts it by 20 dp on each axis.
     */
    public int anchorX, anchorY;
    public List<View> itemViews;

    public DialogHD(Context context, String items[], int current, int x, int y) {
        super(context, R.style.ew);
        this.context = context;
        this.items = items;
        this.selectedIndex = current;
        this.anchorX = x;
        this.anchorY = y;
    }

    @Override
    public void onClick(View view) {
        // Rows were given their index as id in onCreate, so the clicked view's id is the chosen
        // index.
        int pos = view.getId();
        selectedIndex = pos;
        for (View item : itemViews) {
            ImageView ivSelect = (ImageView) item.findViewById(R.id.pc);
            ivSelect.setImageResource(item.getId() == selectedIndex ? R.drawable.hu : R.drawable.ht);
        }
        // The listener must be a CameraDialogListener. The index is saved under "camera_hd" and
        // used directly in activity.previewSizes, so items must follow the same order. imageSize is the
        // shorter side, e.g. 1920x1080 gives 1080.
        if (listener != null) {
            int index = selectedIndex;
            CameraActivity activity = ((CameraDialogListener) listener).activity;
            DocUtils.saveIntSetting(activity, "camera_hd", index);
            Size size = activity.previewSizes.get(index);
            activity.imageSize = Math.min(size.getWidth(), size.getHeight());
            activity.scrollIndex = index;
            activity.openCamera();
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c0);
        setCanceledOnTouchOutside(true);

        itemViews = new ArrayList<>();

        LinearLayout container = (LinearLayout) findViewById(R.id.pe);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < items.length; ++i) {
            View item = View.inflate(context, R.layout.e_, null);
            item.setLayoutParams(layoutParams);
            // Ids 0 to n-1 are set by hand and only compared among these rows.
            item.setId(i);
            item.setOnClickListener(this);

            TextView tvName = (TextView) item.findViewById(R.id.pi);
            tvName.setText(items[i]);

            ImageView ivSelect = (ImageView) item.findViewById(R.id.pc);
            boolean selected = (i == selectedIndex);
            ivSelect.setImageResource(selected ? R.drawable.hu : R.drawable.ht);

            itemViews.add(item);
            container.addView(item);
        }

        // Any touch on R.id.sw closes the dialog; returning true consumes the touch.
        findViewById(R.id.sw).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dismiss();
                return true;
            }
        });
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A full-screen window lets the list be positioned with margins measured from the screen's
        // top-left corner.
        lp.width = AppPathUtils.getScreenWidth(context);
        lp.height = AppPathUtils.getScreenHeight(context);
        getWindow().setAttributes(lp);

        final ScrollView container = (ScrollView) findViewById(R.id.ph);
        // Kept invisible until it has been measured and moved, so it never appears at its default
        // spot.
        container.setVisibility(View.INVISIBLE);
        // Posting delays this until after layout, when getWidth and getHeight hold measured sizes.
        container.post(new Runnable() {
            @Override
            public void run() {
                int y = anchorY + AppPathUtils.dpToPx(context, 20.0F);
                int sw = AppPathUtils.getScreenWidth(context);
                int maxHeight = (int) (AppPathUtils.getScreenHeight(context) * 0.7f);

                int x = anchorX - AppPathUtils.dpToPx(context, 20.0F);
                // Example: 1080 px screen, anchorX 1000, 20 dp = 60 px, list 400 px wide. x = 940,
                // and 940 + 400 > 1080, so x becomes 1000 - 400 + 60 = 660 and the list ends at
                // 1060.
                if (x + container.getWidth() > sw) {
                    x = anchorX - container.getWidth() + AppPathUtils.dpToPx(context, 20.0F);
                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)container.getLayoutParams();
                params.leftMargin = x;
                params.topMargin = y;
                // On a 2000 px tall screen, a list taller than 1400 px is cut to 1400 and scrolls.
                if (container.getHeight() > maxHeight) {
                    params.height = maxHeight;
                }
                container.setLayoutParams(params);
                container.setVisibility(View.VISIBLE);

                // Each row is widened to the measured list width so its whole width is clickable.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(container.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
                for (View item : itemViews) {
                    item.setLayoutParams(layoutParams);
                }
            }
        });
    }

    public interface DialogHDListener {
    }

}
