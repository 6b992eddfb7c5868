/*
 * Clears the editor activity's isPanelAnimating flag once the animation it is attached to
 * finishes, leaving the panel's visibility untouched.
 */
package app.doclist.actions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TextEditorActivity;

public class EditorAnimEndListener extends AnimatorListenerAdapter {

    public final TextEditorActivity activity;

    public EditorAnimEndListener(TextEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.isPanelAnimating = false;
    }
}
