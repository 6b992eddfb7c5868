/*
 * Shows a swipeable pager of photo paths passed in the launching Intent, opened at a chosen index.
 * onCreate copies the "extra_photos" list, reads the "extra_current_item" index and hands the list
 * to a PreviewPagerAdapter. The activity registers itself as that adapter's callback, so the
 * adapter's finished() call, the back key and the back icon all close the screen the same way.
 */
package photo.compress.video.compressor.videocompress.imagecompress.pic;

import app.gallery.PreviewPagerAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.widgets.ViewPagerFixed;

public class PhotoPreviewActivity extends Activity implements PreviewPagerAdapter.PreviewCallback {
    /**
     * Page shown first, from "extra_current_item"; it is 0 when that extra is absent.
     */
    public int currentIndex = 0;
    public PreviewPagerAdapter adapter;

    /**
     * Starts empty and is filled only when the extra exists, so a missing list gives an empty
     * pager instead of a null adapter list.
     */
    public ArrayList<String> photoPaths;


    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Called by the adapter through the callback field set in onCreate; it ends the preview.
     */
    @Override
    public void finished() {
        finish();
    }

    public ViewPagerFixed viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        viewPager = findViewById(R.id.vp_photos);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        photoPaths = new ArrayList<>();

        ArrayList<String> temp = getIntent().getStringArrayListExtra("extra_photos");

        if (temp != null) {
            photoPaths.addAll(temp);
        }

        currentIndex = getIntent().getIntExtra("extra_current_item", 0);

        adapter = new PreviewPagerAdapter(this, photoPaths);
        adapter.callback = this;

        viewPager.setAdapter(adapter);
        // Runs after setAdapter, because ViewPager ignores setCurrentItem while it has no adapter.
        viewPager.setCurrentItem(currentIndex);
        // Keeps up to five pages alive on each side of the current one, so swiping back and forth
        // does not rebuild nearby pages.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }


            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

}
