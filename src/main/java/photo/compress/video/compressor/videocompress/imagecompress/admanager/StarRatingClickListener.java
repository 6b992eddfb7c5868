/*
 * Handles the submit tap on a star-rating dialog. A zero rating only shakes the bar and leaves the
 * dialog open. A full five stars opens the app's store page, and any other rating shows a short
 * thank-you toast. For every nonzero rating the dialog is then dismissed and the "star_finish"
 * preference is saved as true.
 */
package photo.compress.video.compressor.videocompress.imagecompress.admanager;


import media.video.tools.core.common.utils.VideoUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import androidx.core.content.ContextCompat;
import toast.style.config.ToastState;

import photo.compress.video.compressor.videocompress.imagecompress.R;

/**
 * Holds the dialog whose rating bar it reads, and the activity used as the context for resources,
 * intents and preferences.
 */
public final class StarRatingClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final Activity activity;
    public StarRatingClickListener(AlertDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        SimpleRatingBar ratingbar = dialog.findViewById(R.id.ratingbar);
        float rating = ratingbar.getRating();
        // Zero means no star has been chosen yet; nothing is saved and the dialog stays up, so the
        // user can try again.
        if(rating == 0){
            ratingbar.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake_slow));
        } else {
            // This is an exact float match, so only a full 5.0 takes this branch; a rating of 4.5,
            // for example, falls through to the toast.
            if(rating == 5.0f){
                // Clearing the listener before the dismiss below keeps any earlier dismiss handler
                // from running on this path.
                dialog.setOnDismissListener(null);
                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                // The store page opens only when some app can handle the link, so startActivity is
                // never called with an intent that nothing resolves.
                if (rateIntent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(rateIntent);
                }
            } else {
                // Short toast without icon, styled with the toast library's resources
                Context context = activity;
                Typeface defaultTypeface = ToastState.defaultTypeface;
                String message = context.getString(R.string.thank_star);
                int frameColor = ContextCompat.getColor(context, es.dmoral.toasty.R.color.normalColor);
                int textColor = ContextCompat.getColor(context, es.dmoral.toasty.R.color.defaultTextColor);
                Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                View toastLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(es.dmoral.toasty.R.layout.toast_layout, null);
                ImageView toastIcon = toastLayout.findViewById(es.dmoral.toasty.R.id.toast_icon);
                TextView toastText = toastLayout.findViewById(es.dmoral.toasty.R.id.toast_text);
                Drawable toastFrame = (NinePatchDrawable) ContextCompat.getDrawable(context,
                        es.dmoral.toasty.R.drawable.toast_frame);
                // SRC_IN tints the nine-patch frame with the normal color while keeping its shape.
                toastFrame.setColorFilter(frameColor, PorterDuff.Mode.SRC_IN);
                toastLayout.setBackground(toastFrame);
                toastIcon.setVisibility(View.GONE);
                toastText.setText(message);
                toastText.setTextColor(textColor);
                toastText.setTypeface(ToastState.currentTypeface);
                toastText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToastState.textSize);
                toast.setView(toastLayout);
                // With queueing off, a toast still on screen is cancelled and this one is recorded
                // in its place, so rapid taps replace toasts instead of stacking them.
                if (!ToastState.allowQueue) {
                    Toast lastToast = ToastState.lastToast;
                    if (lastToast != null) {
                        lastToast.cancel();
                    }
                    ToastState.lastToast = toast;
                }
                toast.show();
            }
            // Runs for every nonzero rating, after either the store step or the toast.
            dialog.dismiss();
            VideoUtils.savePreference(activity, "star_finish", true);
        }
    }
}
