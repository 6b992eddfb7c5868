/*
 * The constructor builds the whole tree in one pass and exposes its parts as fields, for the owner
 * to fill and to show or hide. The tree is a scrolling column holding the preview image and
 * selectable text, then a flag view, then a hint label. Children are added in that order, so the
 * flag and the hint are drawn over the column.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.camera.scan.AppPathUtils;

import com.momohe.acfun.R;

/**
 * The text page of a document page: a small preview of the image above its recognised text, a
 * mark flag, and, while the page has no text, a hint (id e3) that starts the recognition.
 */
public class TextLayout extends FrameLayout {
    public TextView emptyHint;
    public View textPanel;
    public ImageView previewImage;
    public TextView textView;
    public View markView;

    public TextLayout(Context context) {
        super(context);
        int padding = AppPathUtils.dpToPx(context, 16.0f);
        // The frame's own padding of 58 dp at the top and 10 dp at the bottom also offsets the
        // flag and the hint, since a FrameLayout places its children inside its padding.
        setPadding(0, AppPathUtils.dpToPx(context, 58.0f), 0, AppPathUtils.dpToPx(context, 10.0f));

        ScrollView panel = new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        previewImage = new ImageView(context);
        previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The preview has a fixed 160 dp height; the text below wraps, and the scroll view scrolls
        // the column once it is taller than the frame.
        content.addView(previewImage, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppPathUtils.dpToPx(context, 160.0f)));
        textView = new TextView(context);
        textView.setTextColor(0xff333333);
        textView.setTextIsSelectable(true);
        content.addView(textView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        panel.addView(content);
        textPanel = panel;
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        markView = new View(context);
        markView.setBackgroundColor(0xffffc107);
        // Hidden until shown from outside; it is 12 x 24 dp at the top right.
        markView.setVisibility(View.GONE);
        addView(markView, new LayoutParams(AppPathUtils.dpToPx(context, 12.0f), AppPathUtils.dpToPx(context, 24.0f), Gravity.TOP | Gravity.RIGHT));

        emptyHint = new TextView(context);
        // The id is set in code so the hint can be found with findViewById.
        emptyHint.setId(R.id.e3);
        emptyHint.setText(R.string.pages_ocr_hint);
        emptyHint.setGravity(Gravity.CENTER);
        emptyHint.setTextColor(Color.WHITE);
        emptyHint.setBackgroundColor(0xff3d77ff);
        // Half the 16 dp padding is used vertically, giving 8 dp above and below the text.
        emptyHint.setPadding(padding, padding / 2, padding, padding / 2);
        addView(emptyHint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
