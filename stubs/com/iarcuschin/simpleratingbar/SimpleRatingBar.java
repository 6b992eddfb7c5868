// Stand-in for the SimpleRatingBar library view (com.iarcuschin:simpleratingbar, not served): the
// platform RatingBar does the same job (stars, getRating()).
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class SimpleRatingBar extends RatingBar {
    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
