/*
 * Asks the user for a star rating after compressions, using a per-day counter kept in stored
 * values. checkAndShow stops for good once the "star_finish" flag is true. Otherwise it shows the
 * dialog on each even count for today and then increments the count. showStarDialog builds and
 * shows the dialog, and only then wires the positive button to StarRatingClickListener.
 */
package app.rating;

import media.video.tools.core.common.utils.VideoUtils;

import pic.util.DateFormatUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.admanager.StarRatingClickListener;

public class StarDialog {

    public static void checkAndShow(Activity context) {
        Boolean isFinish = (Boolean) VideoUtils.getValue(context, "star_finish", false);
        if (isFinish) {
            return;
        }
        String current = DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyy/MM/dd");
        // The key includes today's date, so each day starts from the default of 1: the first call
        // sees 1 (no dialog), the second sees 2 (dialog), the third 3, the fourth 4 (dialog).
        String countKey = current + "compress_count";
        Log.d("vedit", countKey);
        int count = (int) VideoUtils.getValue(context, countKey, 1);
        if (count % 2 == 0 && count != 0) {
            showStarDialog(context);
        }
        count += 1;
        VideoUtils.putValue(context, countKey, count);

    }

    public static void showStarDialog(Activity activity) {
        String title = activity.getString(R.string.star_title);
        String msg = activity.getString(R.string.star_message);
        String action = activity.getString(R.string.five_star);


        View v = LayoutInflater.from(activity).inflate(R.layout.star_layout, null);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(v)
                .setPositiveButton(activity.getString(R.string.five_star), null)
                .setNegativeButton(activity.getString(R.string.cancel), new DismissClickListener())
                .create();

        dialog.show();

        SimpleRatingBar ratingBar = dialog.findViewById(R.id.ratingbar);
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new StarRatingClickListener(dialog, activity));
    }
}
