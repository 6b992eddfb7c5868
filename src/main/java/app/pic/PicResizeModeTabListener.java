/*
 * Tab listener that switches the resize screen between its quality panel and its size panel once a
 * tab selection completes.
 */
package app.pic;

import android.view.View;

import com.gigamole.navigationtabstrip.NavigationTabStrip;

import photo.compress.video.compressor.videocompress.imagecompress.pic.PicResizeActivity;

public class PicResizeModeTabListener implements NavigationTabStrip.OnTabStripSelectedIndexListener {
    public final PicResizeActivity activity;

    public PicResizeModeTabListener(PicResizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEndTabSelected(String title, int index) {
        // Index 0 shows the quality panel; every other index shows the size panel. The hidden
        // panel is set to GONE so it takes no layout space.
        if(index == 0) {
            activity.qualityModeLayout.setVisibility(View.VISIBLE);
            activity.sizeModeLayout.setVisibility(View.GONE);
        } else {
            activity.qualityModeLayout.setVisibility(View.GONE);
            activity.sizeModeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing happens when a selection starts; only the end of the change swaps the panels.
     */
    @Override
    public void onStartTabSelected(String title, int index) {

    }
}
