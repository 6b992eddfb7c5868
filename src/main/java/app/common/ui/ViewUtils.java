/*
 * Builds views sized in density-independent units: dpToPx turns dp into pixels, and createTitleBar
 * assembles a top-aligned bar with a centred title whose color and size come from AuthClient
 * params. A custom view gives a wrap-height bar holding that view and the title; null gives a 49dp
 * bar with a left back button and the configured background.
 */
package app.common.ui;

import sdk.auth.core.base.AuthParams;
import sdk.auth.core.base.client.AuthClient;
import sdk.common.support.resource.ResourceUtil;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewUtils {
    public static int dpToPx(Context context, float dp) {
        // Negative values come back truncated and unscaled, so -1 and -2 pass through as they are.
        if (dp < 0.0f) {
            return (int) dp;
        }
        try {
            // Adding 0.5 rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28
            // pixels.
            return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
        } catch (Exception unused) {
            return (int) dp;
        }
    }

    public static RelativeLayout createTitleBar(Context context, View view, int layoutId, int backButtonId, String title, View.OnClickListener onClickListener) {
        AuthParams params = AuthClient.getInstance(context).getParams();
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, view != null ? -2 : dpToPx(context, 49.0f));
        // Width -1 is MATCH_PARENT and rule 10 with -1 (TRUE) is ALIGN_PARENT_TOP.
        layoutParams.addRule(10, -1);
        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.setId(layoutId);
        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 13 is CENTER_IN_PARENT, so the title stays centred beside any other child.
        layoutParams2.addRule(13, -1);
        textView.setLayoutParams(layoutParams2);
        textView.setTextColor(params.textColor);
        // Unit 2 is COMPLEX_UNIT_SP, so textSize is read as scaled pixels.
        textView.setTextSize(2, params.textSize);
        textView.setText(title);
        // On this path backButtonId and onClickListener go unused and no background is set.
        if (view != null) {
            relativeLayout.addView(view);
            relativeLayout.addView(textView);
        } else {
            relativeLayout.addView(textView);
            ImageButton imageButton = new ImageButton(context);
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(dpToPx(context, params.buttonWidth), dpToPx(context, params.buttonHeight));
            // Rules 9 and 15 are ALIGN_PARENT_LEFT and CENTER_VERTICAL.
            layoutParams3.addRule(9, -1);
            layoutParams3.addRule(15, -1);
            layoutParams3.setMargins(dpToPx(context, 12.0f), 0, 0, 0);
            imageButton.setLayoutParams(layoutParams3);
            imageButton.setId(backButtonId);
            imageButton.setOnClickListener(onClickListener);
            // Color 0 is fully transparent, so only the drawable shows.
            imageButton.setBackgroundColor(0);
            relativeLayout.addView(imageButton);
            try {
                relativeLayout.setBackgroundColor(AuthClient.getInstance(context).getParams().backgroundColor);
            } catch (Exception unused) {
                relativeLayout.setBackgroundColor(-16742704);
            }
            imageButton.setImageResource(ResourceUtil.getDrawableId(context, "umcsdk_return_bg"));
        }
        return relativeLayout;
    }
}
