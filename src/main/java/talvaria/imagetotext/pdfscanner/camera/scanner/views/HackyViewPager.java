/*
 * A pager that shows one PhotoView per image path, with pages narrower than the pager so that
 * neighbouring pages show at the sides. setImages stores the paths and, after layout, sets the
 * margins, installs PhotoPagerAdapter and selects the first page. Each page selection resets zoom,
 * enables only the selected photo, and starts a thread that steps scrollOffset toward a centring
 * target. That thread posts to scrollHandler, which applies the offset as padding on the UI
 * thread. Only the thread stored in scrollingThread may step the offset, so a newer selection ends
 * the older animation.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import app.scan.util.DocUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import talvaria.imagetotext.pdfscanner.camera.scanner.photoview.PhotoView;

import com.momohe.acfun.R;

public class HackyViewPager extends NormalViewPager {
    public String[] pageUrls = null;
    /**
     * The fraction of the width kept free on each side, so 0.1 limits a page to 80% of the width.
     */
    public float pageMarginRatio = 0.1f;

    public class PhotoPagerAdapter extends PagerAdapter {
        public String[] paths;

        public PhotoPagerAdapter(String[] paths) {
            this.paths = paths;
        }

        @Override
        public int getCount() {
            return paths.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Decodes the bitmap synchronously and tags the view with its position, which
            // findViewWithTag uses elsewhere to find a page's PhotoView.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.filterId = R.id.jg;
        	photoView.setClipToOutline(false);
            photoView.setImageBitmap(DocUtils.decodeBitmap(paths[position]));
            photoView.setTag(position);
            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public float getPageWidth(int position) {
            // A single page fills the whole width.
            if (paths == null || paths.length == 1) {
                return 1.0f;
            }
            // Scales the image to the pager's height and caps it at the margin-limited width. For
            // a 1000×1500 pager and a 600×1200 image, 750 is below the 800 cap, so 0.75 is
            // returned. The page for this position must already be instantiated.
            PhotoView photoView = (PhotoView) findViewWithTag((Integer) position);
            Size bitmapSize = photoView.imageSize;
            float width = getWidth() * (1.0f - pageMarginRatio * 2);
            float scaledWidth = bitmapSize.getWidth() * ((float) getHeight() / bitmapSize.getHeight());
            return Math.min(width, scaledWidth) / getWidth();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Volatile because the animation thread writes it and the UI-thread handler reads it.
     */
    public volatile int scrollOffset = 0;
    // Only the most recently started animation may change scrollOffset.
    private Thread scrollingThread = null;
    /**
     * msg.what is the page position for each step, or -1 after the final step, which also resets
     * the current photo's vertical scale.
     */
    public Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                ((PhotoView) findViewWithTag((Integer) getCurrentItem())).setScaleY(1.0f);
            }
            // Positive offsets shift the content: 100 gives left 100 and right -100, and -100
            // gives left -100 and right 100.
            setPadding(scrollOffset, 0, scrollOffset > 0 ? -scrollOffset : Math.abs(scrollOffset), 0);
        }
    };
    public OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Calls onPageSelected again with the position carried in msg.what.
        public Handler retryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onPageSelected(msg.what);
            }
        };

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            PhotoView photoView = (PhotoView) findViewWithTag((Integer) position);
            // Tries again every 100 ms, with no limit, until the adapter has added this page.
            if (photoView == null) {
                // Retry until the page view has been added
                retryHandler.sendEmptyMessageDelayed(position, 100);
                return;
            }
            // Every child is cast to PhotoView, zoom is reset, and only the selected photo stays
            // enabled for touch.
            for (int j = 0; j < getChildCount(); ++j) {
                PhotoView photo = (PhotoView) getChildAt(j);
                photo.setScale(1.0f);
                photo.setEnabled(photo == photoView);
            }
            Size bitmapSize = photoView.imageSize;
            float width = getWidth() * (1.0f - pageMarginRatio * 2);
            float scaledWidth = bitmapSize.getWidth() * ((float) getHeight() / bitmapSize.getHeight());
            float actualWidth = Math.min(width, scaledWidth);
            // Centres the page, for example a width of 1000 with a page of 750 gives 125. The last
            // page of several uses the negative value to shift the other way. A single page
            // returns early because setImages already gave it layout margins.
            int targetOffset = (int) ((getWidth() - actualWidth) / 2);
            if (position == pageUrls.length - 1 && pageUrls.length > 1) {
                targetOffset = -targetOffset;
            } else if (pageUrls.length == 1) {
                return;
            }
            final int target = targetOffset;
            // Each step covers about a tenth of the distance and is at least 1. From 0 to 125 that
            // is 12 per 10 ms tick, 11 ticks with the final one clamped.
            final int step = Math.max(1, (Math.max(target, scrollOffset) - Math.min(target, scrollOffset)) / 10);
            class Scrolling extends Thread {
                public void run() {
                    while (true) {
                        // Checks and steps under the same lock that replaces scrollingThread, so a
                        // superseded thread exits on its next tick.
                        synchronized (HackyViewPager.this) {
                            if (scrollingThread != this) {
                                return;
                            }
                        if (scrollOffset > target) {
                            scrollOffset -= step;
                            if (scrollOffset < target) {
                                scrollOffset = target;
                            }
                        } else if (scrollOffset < target) {
                            scrollOffset += step;
                            if (scrollOffset > target) {
                                scrollOffset = target;
                            }
                        }
                        scrollHandler.sendEmptyMessage(position);
                        if (scrollOffset == target) {
                            scrollHandler.sendEmptyMessage(-1);
                            return;
                        }
                        }
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            Thread scrolling = new Scrolling();
            synchronized (HackyViewPager.this) {
                scrollingThread = scrolling;
            }
            scrolling.start();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImages(String[] list, int current) {
        setChildrenDrawingOrderEnabled(true);
        setClipToPadding(false);
        // Keeping every page alive lets findViewWithTag find any position for getPageWidth and
        // onPageSelected.
        setOffscreenPageLimit(list.length);
        setHorizontalScrollBarEnabled(false);
        pageUrls = list;
        // Posted so that getWidth is known. With several pages the page margin is 5% of the width.
        // A single page instead gets 10% layout margins on each side, which needs RelativeLayout
        // params.
        post(new Runnable() {
            @Override
            public void run() {
                if (pageUrls.length > 1) {
                    setPageMargin((int) (getWidth() * pageMarginRatio * 0.5f));
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                    params.rightMargin = params.leftMargin = (int) (getWidth() * pageMarginRatio * 1.0f);
                    setLayoutParams(params);
                    setPageMargin(0);
                    setPadding(0, 0, 0, 0);
                }
                setAdapter(new PhotoPagerAdapter(pageUrls));
                setCurrentItem(current);
                // Called directly so the initial offset is applied even when setCurrentItem
                // reports no change of page.
                pageChangeListener.onPageSelected(current);
            }
        });
        // Install an empty page transformer with reverse drawing order, repopulating if none was set
        ViewPager.PageTransformer transformer = new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
            }
        };
        setPageTransformer(true, transformer, View.LAYER_TYPE_HARDWARE);

        // The listener is added only once, however often setImages runs.
        if (!initialized) {
            addOnPageChangeListener(pageChangeListener);
        }
        initialized = true;
    }
    public boolean initialized = false;

    /**
     * Swaps the current page's index with the last one so it is drawn on top of its neighbours.
     * With 3 children and the current page at 0, index 0 maps to 2 and 2 maps to 0. When no child
     * carries the current tag, child 0 is treated as current.
     */
    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        int selected = 0;
        for (int j = 0; j < getChildCount(); j++) {
            if ((int) getChildAt(j).getTag() == getCurrentItem()) {
                selected = j;
            }
        }
        if (selected >= 0) {
            if (i == selected) {
                i = childCount - 1;
            } else if (i == childCount - 1) {
                i = selected;
            }
        }
        return i;
    }

    public boolean canMove = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When canMove is false, the pager never takes a gesture, so touches reach the photos. An
        // IllegalArgumentException from ViewPager is treated as not intercepting.
        if (!canMove) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public void setCanMove(boolean v) {
        canMove = v;
    }
}
