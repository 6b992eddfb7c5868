/*
 * Hosts a RichEditor with a toolbar of formatting buttons and a collapsible tool panel. onCreate
 * sets the editor's font, colors, padding and placeholder. It measures the panel's natural height
 * once and routes every button to onClick. Each formatting button flips its own boolean, swaps its
 * icon between two drawables by that flag, and sends a javascript: command to the editor through
 * exec. The panel toggle animates the panel's layout height between 0 and the measured height with
 * createHeightAnimator. isPanelAnimating blocks a second toggle while an animation runs.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.doclist.actions.RichEditorLogListener;
import app.doclist.actions.EditorAnimEndListener;
import app.doclist.actions.EditorHideAnimListener;
import app.doclist.actions.ColorPickerListener;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ColorPickerView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.RichEditor;

import com.momohe.acfun.R;

public class TextEditorActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Receives every formatting command as a javascript: string or a direct setter call.
     */
    public RichEditor editor;
    /**
     * Each is* flag starts false and flips on every click of its own button. The flag only picks
     * the icon; it is never read back from the editor.
     */
    public boolean isBold = false;
    public ImageView boldButton;
    public TextView toolPanelToggleButton;
    public TextView fontSizeButton;
    public TextView insertImageButton;
    public LinearLayout toolPanel;
    /**
     * Natural height of the tool panel, measured once in onCreate and used as the end value of the
     * show animation.
     */
    public int panelHeight;
    /**
     * Set true when a panel animation starts and checked to ignore further toggles. Nothing in
     * this class sets it back; the animator listeners receive the activity.
     */
    public boolean isPanelAnimating = false;
    public boolean isNumbersOn = false;
    /**
     * The three justify flags are independent. Pressing left and then center leaves both
     * isJustifyLeft and isJustifyCenter true, so both buttons show their second icon.
     */
    public boolean isJustifyLeft = false;
    public boolean isBulletsOn = false;
    public boolean isUnderlineOn = false;
    public boolean isItalicOn = false;
    public boolean isJustifyRight = false;
    public boolean isJustifyCenter = false;
    public boolean isIndentOn = false;
    public boolean isOutdentOn = false;
    public boolean isBlockquoteOn = false;
    public boolean isStrikeThroughOn = false;
    public boolean isSuperscriptOn = false;
    public boolean isSubscriptOn = false;
    public ImageView numbersButton;
    public ImageView bulletsButton;
    public ImageView underlineButton;
    public ImageView italicButton;
    public ImageView justifyLeftButton;
    public ImageView justifyRightButton;
    public ImageView justifyCenterButton;
    public ImageView indentButton;
    public ImageView outdentButton;
    public ImageView blockquoteButton;
    public ImageView strikeThroughButton;
    public ImageView superscriptButton;
    public ImageView subscriptButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bm);
        editor = findViewById(R.id.to);
        editor.setEditorFontSize(18);
        editor.setEditorFontColor(Color.BLACK);
        editor.setEditorBackgroundColor(Color.WHITE);
        editor.setPadding(10, 10, 10, 10);
        editor.setPlaceholder("请输入编辑内容");
        // Text changes are reported to a listener that receives this activity.
        editor.setOnTextChangeListener(new RichEditorLogListener(this));
        boldButton = findViewById(R.id.ho);
        toolPanelToggleButton = findViewById(R.id.hx);
        toolPanel = findViewById(R.id.qz);
        fontSizeButton = findViewById(R.id.a0m);
        insertImageButton = findViewById(R.id.hq);
        numbersButton = findViewById(R.id.ht);
        bulletsButton = findViewById(R.id.hu);
        underlineButton = findViewById(R.id.hy);
        italicButton = findViewById(R.id.hs);
        justifyLeftButton = findViewById(R.id.hk);
        justifyRightButton = findViewById(R.id.hl);
        justifyCenterButton = findViewById(R.id.hj);
        indentButton = findViewById(R.id.hr);
        outdentButton = findViewById(R.id.hv);
        blockquoteButton = findViewById(R.id.an);
        strikeThroughButton = findViewById(R.id.av);
        superscriptButton = findViewById(R.id.ax);
        subscriptButton = findViewById(R.id.aw);
        float density = getResources().getDisplayMetrics().density;
        // A zero size with UNSPECIFIED mode lets the panel report its full content height before
        // any layout pass. At this point getHeight would still be 0, and a GONE panel is never
        // laid out. Example: if the panel's rows need 120 px, panelHeight is 120 and showing it
        // animates 0 to 120.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        toolPanel.measure(widthSpec, heightSpec);
        panelHeight = toolPanel.getMeasuredHeight();
        ColorPickerView colorPickerView = findViewById(R.id.k4);
        // The picked color is handled by a listener that receives this activity.
        colorPickerView.setOnColorPickerChangeListener(new ColorPickerListener(this));
        boldButton.setOnClickListener(this);
        toolPanelToggleButton.setOnClickListener(this);
        fontSizeButton.setOnClickListener(this);
        insertImageButton.setOnClickListener(this);
        numbersButton.setOnClickListener(this);
        bulletsButton.setOnClickListener(this);
        underlineButton.setOnClickListener(this);
        italicButton.setOnClickListener(this);
        justifyLeftButton.setOnClickListener(this);
        justifyRightButton.setOnClickListener(this);
        justifyCenterButton.setOnClickListener(this);
        indentButton.setOnClickListener(this);
        outdentButton.setOnClickListener(this);
        blockquoteButton.setOnClickListener(this);
        strikeThroughButton.setOnClickListener(this);
        superscriptButton.setOnClickListener(this);
        subscriptButton.setOnClickListener(this);
    }
    /**
     * Each animation frame writes the current int into the view's layout height and reapplies the
     * params, so the parent lays the view out again at that height. The view must already have
     * layout params, which holds for a view inflated from the layout.
     */
    public final ValueAnimator createHeightAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Formatting branches share one pattern: the icon is chosen from the flag before it flips,
        // then the flag flips and the command is sent. Example: with isBold false, the second bold
        // icon is set, isBold becomes true, and RE.setBold runs.
        if (id == R.id.ho) {
            if (isBold) {
                boldButton.setImageResource(R.mipmap.a2);
            } else {
                boldButton.setImageResource(R.mipmap.a3);
            }
            isBold = !isBold;
            editor.exec("javascript:RE.setBold();");
        } else if (id == R.id.hx) {
            // Clicks during a running animation are dropped, so two animators never write the same
            // height at once.
            if (isPanelAnimating)
                return;
            isPanelAnimating = true;
            // The panel is made VISIBLE before its height grows from 0, so it takes part in layout
            // on every frame.
            if (toolPanel.getVisibility() == View.GONE) {
                toolPanel.setVisibility(View.VISIBLE);
                ValueAnimator animator = createHeightAnimator(toolPanel, 0, panelHeight);
                animator.addListener(new EditorAnimEndListener(this));
                animator.start();
            } else {
                final LinearLayout view2 = toolPanel;
                // Hiding starts from the panel's current on-screen height rather than panelHeight,
                // so the shrink begins from whatever size the panel has. The panel view is handed
                // to the end listener together with the activity.
                ValueAnimator animator2 = createHeightAnimator(toolPanel, toolPanel.getHeight(), 0);
                animator2.addListener(new EditorHideAnimListener(this, view2));
                animator2.start();
            }
        } else if (id == R.id.hq) {
            // Inserts an image from a fixed address with a fixed label at the editor's insertion
            // point; no file is picked.
            editor.insertImage("http://www.photos.example/dachshund/image/7.21/7.21_3_thumb.JPG",
                    "dachshund");
        } else if (id == R.id.ht) {
            if (isNumbersOn) {
                numbersButton.setImageResource(R.mipmap.a8);
            } else {
                numbersButton.setImageResource(R.mipmap.a9);
            }
            isNumbersOn = !isNumbersOn;
            editor.exec("javascript:RE.setNumbers();");
        } else if (id == R.id.hu) {
            if (isBulletsOn) {
                bulletsButton.setImageResource(R.mipmap.a_);
            } else {
                bulletsButton.setImageResource(R.mipmap.aa);
            }
            isBulletsOn = !isBulletsOn;
            editor.exec("javascript:RE.setBullets();");
        } else if (id == R.id.hy) {
            if (isUnderlineOn) {
                underlineButton.setImageResource(R.mipmap.ak);
            } else {
                underlineButton.setImageResource(R.mipmap.al);
            }
            isUnderlineOn = !isUnderlineOn;
            editor.exec("javascript:RE.setUnderline();");
        } else if (id == R.id.hs) {
            if (isItalicOn) {
                italicButton.setImageResource(R.mipmap.a6);
            } else {
                italicButton.setImageResource(R.mipmap.a7);
            }
            isItalicOn = !isItalicOn;
            editor.exec("javascript:RE.setItalic();");
        } else if (id == R.id.hk) {
            // Left, right and center justify each send their own command and flip only their own
            // flag; none of them resets the others.
            if (isJustifyLeft) {
                justifyLeftButton.setImageResource(R.mipmap.w);
            } else {
                justifyLeftButton.setImageResource(R.mipmap.x);
            }
            isJustifyLeft = !isJustifyLeft;
            editor.exec("javascript:RE.setJustifyLeft();");
        } else if (id == R.id.hl) {
            if (isJustifyRight) {
                justifyRightButton.setImageResource(R.mipmap.y);
            } else {
                justifyRightButton.setImageResource(R.mipmap.z);
            }
            isJustifyRight = !isJustifyRight;
            editor.exec("javascript:RE.setJustifyRight();");
        } else if (id == R.id.hj) {
            if (isJustifyCenter) {
                justifyCenterButton.setImageResource(R.mipmap.u);
            } else {
                justifyCenterButton.setImageResource(R.mipmap.v);
            }
            isJustifyCenter = !isJustifyCenter;
            editor.exec("javascript:RE.setJustifyCenter();");
        } else if (id == R.id.hr) {
            // Indent and outdent are tracked like on/off styles: each click flips the icon,
            // although every click sends the command again.
            if (isIndentOn) {
                indentButton.setImageResource(R.mipmap.a4);
            } else {
                indentButton.setImageResource(R.mipmap.a5);
            }
            isIndentOn = !isIndentOn;
            editor.exec("javascript:RE.setIndent();");
        } else if (id == R.id.hv) {
            if (isOutdentOn) {
                outdentButton.setImageResource(R.mipmap.ab);
            } else {
                outdentButton.setImageResource(R.mipmap.ac);
            }
            isOutdentOn = !isOutdentOn;
            editor.exec("javascript:RE.setOutdent();");
        } else if (id == R.id.an) {
            if (isBlockquoteOn) {
                blockquoteButton.setImageResource(R.mipmap.a0);
            } else {
                blockquoteButton.setImageResource(R.mipmap.a1);
            }
            isBlockquoteOn = !isBlockquoteOn;
            editor.exec("javascript:RE.setBlockquote();");
        } else if (id == R.id.av) {
            if (isStrikeThroughOn) {
                strikeThroughButton.setImageResource(R.mipmap.ae);
            } else {
                strikeThroughButton.setImageResource(R.mipmap.af);
            }
            isStrikeThroughOn = !isStrikeThroughOn;
            editor.exec("javascript:RE.setStrikeThrough();");
        } else if (id == R.id.ax) {
            if (isSuperscriptOn) {
                superscriptButton.setImageResource(R.mipmap.ai);
            } else {
                superscriptButton.setImageResource(R.mipmap.aj);
            }
            isSuperscriptOn = !isSuperscriptOn;
            editor.exec("javascript:RE.setSuperscript();");
        } else if (id == R.id.aw) {
            if (isSubscriptOn) {
                subscriptButton.setImageResource(R.mipmap.ag);
            } else {
                subscriptButton.setImageResource(R.mipmap.ah);
            }
            isSubscriptOn = !isSubscriptOn;
            editor.exec("javascript:RE.setSubscript();");
        } else if (id == R.id.a0m) {
            // Sends the same fixed value on every click; this button has no flag and no icon
            // change.
            editor.setFontSize(100);
        }
    }
}
