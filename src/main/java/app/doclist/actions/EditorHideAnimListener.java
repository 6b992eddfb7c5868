/*
 * Ends a panel-hiding animation: when it finishes, the given layout is set to GONE and the
 * editor's isPanelAnimating flag is cleared.
 */
package app.doclist.actions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.LinearLayout;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TextEditorActivity;

public class EditorHideAnimListener extends AnimatorListenerAdapter {

    public final TextEditorActivity activity;
    public final LinearLayout layout;

    public EditorHideAnimListener(TextEditorActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // GONE is applied only after the animation completes, so the panel stays on screen while
        // it animates out.
        layout.setVisibility(View.GONE);
        activity.isPanelAnimating = false;
    }
}
