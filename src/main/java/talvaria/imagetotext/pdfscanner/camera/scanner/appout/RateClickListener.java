/*
 * Handles the rate button of a star-rating dialog. It reads the stars from the dialog's rating bar
 * and then does one of three things: it asks for a rating again, sends a full rating to the store
 * page, or thanks the user. It then closes the dialog and stores the outcome in the shared
 * preferences.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.appout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import app.camera.scan.PrefsHelper;
import talvaria.imagetotext.pdfscanner.camera.scanner.ScannerApplication;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.momohe.acfun.R;

/**
 * Rate button of the launch rating prompt: no stars shakes the bar; five stars opens the store
 * page, fewer thank the user. A rating ends the prompt for good ("review_finish").
 */
public final class RateClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final Activity activity;

    public RateClickListener(AlertDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SimpleRatingBar ratingBar = (SimpleRatingBar) dialog.findViewById(R.id.tk);
        float rating = ratingBar.getRating();
        // Zero stars means nothing was chosen, so the bar shakes, the dialog stays open and no
        // preference is written.
        if (rating == 0) {
            ratingBar.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake_slow));
            return;
        }
        if (rating == 5.0f) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
            // The store link opens only if some activity can handle it. If none can, nothing
            // opens, but the dialog still closes and the flag is still set.
            if (rateIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(rateIntent);
            }
        } else {
            Toast.makeText(activity, R.string.thank_star, Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
        PrefsHelper.getInstance(ScannerApplication.instance).preferences.edit().putBoolean("review_finish", true).apply();
    }
}
