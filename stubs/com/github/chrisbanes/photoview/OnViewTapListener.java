// Stand-in for PhotoView's tap listener (com.github.chrisbanes:PhotoView, not served).
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
