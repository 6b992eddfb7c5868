/*
 * Shows a swipeable full-screen preview of a list of image files handed over through
 * MainActivity's parameter map, starting at the entry whose path matches the given current path.
 * onCreate reads both values, finds the start index, attaches an adapter that decodes each page's
 * bitmap into a PhotoView, and then calls the page listener by hand so the caption shows the first
 * file's name. Later swipes update the caption through the same listener. Two buttons either close
 * the screen or open an anchored menu whose choices are handled by ImageViewMenuListener.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import androidx.viewpager.widget.PagerAdapter;

import app.scan.util.DocUtils;

import app.dialog.AnchoredSelectDialog;

import app.doclist.actions.ImageViewMenuListener;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.photoview.PhotoView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.NormalViewPager;

import com.momohe.acfun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
public class ImageViewActivity extends BaseActivity implements View.OnClickListener {

    public NormalViewPager viewPager;
    public ImagePagerAdapter pagerAdapter;
    /**
     * Path the screen was opened on; it is set once and does not follow later swipes.
     */
    public String currentImagePath;
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            TextView titleView = (TextView) findViewById(R.id.yj);
            // The position comes from the pager and indexes the adapter's own list, so it is
            // always below getCount().
            String imagePath = pagerAdapter.imagePaths.get(position);
            titleView.setText(DocUtils.getFileName(imagePath));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.as);
        List<String> imagePaths = (List<String>) MainActivity.getParams(this).get("image_view_list");
        currentImagePath = (String) MainActivity.getParams(this).get("image_view_current");
        // Stays 0 when the current path is not in the list; for example, list [a, b, c] with
        // current b gives 1. currentImagePath must not be null, because equals is called on it.
        int current = 0;
        for (int i = 0; i < imagePaths.size(); i++) {
            if (currentImagePath.equals(imagePaths.get(i))) {
                current = i;
                break;
            }
        }

        viewPager = (NormalViewPager) findViewById(R.id.a2v);
        viewPager.setCanMove(true);
        pagerAdapter = new ImagePagerAdapter(imagePaths);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(current);
        // ViewPager reports a selection only when the index changes, so a start index of 0 gives
        // no callback; calling the listener directly sets the caption in every case.
        pageChangeListener.onPageSelected(current);

        findViewById(R.id.d8).setOnClickListener(this);
        findViewById(R.id.f_).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The two ids are checked independently, not as an else-chain.
        if (v.getId() == R.id.d8) {
            finish();
        }

        if (v.getId() == R.id.f_) {
            ArrayList<String> itemList = new ArrayList<>();
            itemList.add(getString(R.string.fh));
            itemList.add(getString(R.string.xc));
            itemList.add(getString(R.string.x_));
            itemList.add(getString(R.string.bp));
            // The menu is anchored at the center point of the button that opened it.
            Point viewCenter = DocUtils.getViewCenter(findViewById(R.id.f_));
            AnchoredSelectDialog selectDialog = new AnchoredSelectDialog(this, itemList, -1, viewCenter.x, viewCenter.y);
            selectDialog.listener = new ImageViewMenuListener(this);
            selectDialog.show();
        }
    }

    public class ImagePagerAdapter extends PagerAdapter {
        public List<String> imagePaths;

        public ImagePagerAdapter(List<String> imagePaths) {
            this.imagePaths = imagePaths;
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page is its own key, because instantiateItem returns the view itself.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The bitmap is decoded again each time a page is created, including pages scrolled
            // away and back; the tag records the page index.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setTag(position);
            photoView.setImageBitmap(DocUtils.decodeBitmap(imagePaths.get(position)));
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }


        @Override
        public float getPageWidth(int position) {
            return 1.0f;
        }

    }
}
