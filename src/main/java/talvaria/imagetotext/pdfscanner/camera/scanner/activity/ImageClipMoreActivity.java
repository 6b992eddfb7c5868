/*
 * Edits the crop corners and rotation of every image of one page JSON, one ViewPager page per
 * image. onCreate reads the JSON path and start index from the shared params and builds one
 * PageState per "img" entry. The adapter creates a ScannerImageLayout per page and posts
 * ImageLoadTask with that page's state. The current page's corner points are saved into its
 * PageState before moving to another page and before confirm. Rotations turn the shown bitmap,
 * clear the saved points and add to the stored angle. Confirm sets busy and runs ImageCropThread
 * with a ClipMoreHandler on this activity.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.doclist.actions.ClipMoreHandler;
import app.doclist.actions.ImageCropThread;
import app.doclist.actions.ImageLoadTask;

import markup.html.core.TextUtilsKt;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.NormalViewPager;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImageLayout;

import com.momohe.acfun.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageClipMoreActivity extends BaseActivity implements View.OnClickListener {
	public String rootDir = null;
	public boolean gridVisible;
	public boolean busy;
	/**
	 * One entry per "img" name in file order; a pager position is also the index into this list.
	 */
	public List<PageState> editStates;
	public String jsonPath;
	public JSONObject pageJson;
	public NormalViewPager viewPager;

	/**
	 * Per-page edit state: points is null until saved or after a rotation, and pointsSaved marks
	 * that a save has happened.
	 */
	public class PageState {

		public String imagePath;
		public float[] points = null;
		/**
		 * Sum of rotations in degrees, wrapped so plus or minus 90 steps keep it between -270 and
		 * 270.
		 */
		public float rotation;
		public boolean pointsSaved;

		public PageState(String imagePath) {
			this.imagePath = imagePath;
		}

	}

	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			TextView indicatorNumber = (TextView) ImageClipMoreActivity.this.findViewById(R.id.y8);
			// Shows a one-based position; for example, position 0 of five pages reads "1/5".
			indicatorNumber.setText((position + 1) + "/" + ImageClipMoreActivity.this.editStates.size());
		}

	};

	/**
	 * 保存当前编辑项的裁剪顶点
	 */
	public final void saveCurrentPoints() {

		int currentIndex = viewPager.getCurrentItem();
		// The helper is expected to return the layout of the current page, so the index and the
		// view refer to the same page.
		ScannerImageLayout imageLayout = (ScannerImageLayout) TextUtilsKt.currentPageView(this.viewPager);

		// 获取对齐线的点位
		PageState pageState = editStates.get(currentIndex);
		// Stores the layout's current corners; rotateCurrent clears them again.
		pageState.points = imageLayout.getPoints();
		pageState.pointsSaved = true;
	}

	/**
	 * 更新网格显示按钮
	 *
	 */
	public final void setGridVisible(boolean show) {
		this.gridVisible = show;

		// 更换显示图片
		((ImageView) this.findViewById(R.id.mx)).setImageResource(show ? R.drawable.hs : R.drawable.hr);
		TextView indicator = (TextView) ImageClipMoreActivity.this.findViewById(R.id.xu);
		indicator.setText(show ? R.string.ee : R.string.ef);
	}

	/**
	 * 更新图像并重新设置显示
	 *
	 * @param angle 旋转角度
	 */
	public final void rotateCurrent(float angle) {

		ScannerImageLayout imageLayout = (ScannerImageLayout) TextUtilsKt.currentPageView(this.viewPager);

		// 旋转原始图像
		Bitmap origin = imageLayout.getBitmap();
		// Rotates the bitmap shown by the layout; this method writes no file and changes only the
		// view and PageState.
		Bitmap tempBitmap = DocUtils.rotateBitmap(origin, angle);

		// 更新显示的图像
		imageLayout.rotated = true;
		imageLayout.setImage(tempBitmap);

		PageState pageState = editStates.get(viewPager.getCurrentItem());
		// Saved corners no longer match the rotated image, so they are dropped.
		pageState.points = null;
		pageState.rotation += angle;
		// Example: 270 plus 90 gives 360, which wraps to 0; -270 plus -90 gives -360, which also
		// wraps to 0.
		if (Math.abs(pageState.rotation) >= 360) {
			if (pageState.rotation > 0) {
				pageState.rotation += -360;
			}
			else {
				pageState.rotation += 360;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// 关闭当前页面，返回前一个界面
		if (v.getId() == R.id.d8) {
			// 关闭当前页面
			finish();
		}

		// 确定按钮
		if (v.getId() == R.id.dg && !busy) {
			// busy drops repeated confirm taps once a crop run has started.
			busy = true;

			// 保存当前页面的裁剪状态点位
			this.saveCurrentPoints();

			// 显示进度
			contextHelper.show();

			ClipMoreHandler handler = new ClipMoreHandler(this);
			ImageCropThread thread = new ImageCropThread(this, handler);
			thread.start();
		}

		// 点击切换至上一张
		if (v.getId() == R.id.fi) {
			// 获取当前的序号
			if (this.viewPager.getCurrentItem() != 0) {
				// 隐藏网格线
				this.setGridVisible(false);

				// 保存当前页面的裁剪状态点位
				this.saveCurrentPoints();

				// 实际执行切换
				this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() == 0 ? 0 : this.viewPager.getCurrentItem() - 1, true);
			}
		}

		// 点击切换至下一张
		if (v.getId() == R.id.fj) {
			// 获取当前的序号
			if (this.viewPager.getCurrentItem() != this.editStates.size() - 1) {
				// 隐藏网格线
				this.setGridVisible(false);

				// 保存当前页面的裁剪状态点位
				this.saveCurrentPoints();

				// 实际执行切换
				this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() == this.editStates.size() - 1 ? this.editStates.size() - 1 : this.viewPager.getCurrentItem() + 1, true);
			}
		}

		// 向左旋转90度
		if (v.getId() == R.id.f1) {
			this.rotateCurrent(-90);
		}
		// 向右旋转90度
		if (v.getId() == R.id.g1) {
			this.rotateCurrent(90);
		}
		// 显示隐藏网格
		if (v.getId() == R.id.d7) {
			// The toggle is ignored while the current layout is scanning; here showing the grid
			// runs detection and hiding it resets the corners.
			ScannerImageLayout imageLayout = (ScannerImageLayout) TextUtilsKt.currentPageView(this.viewPager);
			// 如果正在处理，忽略此按钮
			if (imageLayout.scanning) {
				return;
			}
			gridVisible = !gridVisible;

			if (gridVisible) {
				imageLayout.detectCorners();
			}
			else {
				imageLayout.resetCorners();
			}

			// 设置显示设置
			this.setGridVisible(this.gridVisible);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ai);

		// 关闭当前页面
		this.findViewById(R.id.d8).setOnClickListener(this);

		// 下一步
		this.findViewById(R.id.dg).setOnClickListener(this);

		// 向左切换到前一个图片
		this.findViewById(R.id.fi).setOnClickListener(this);

		// 向右切换到下一个图片
		this.findViewById(R.id.fj).setOnClickListener(this);

		// 向左旋转90
		this.findViewById(R.id.f1).setOnClickListener(this);

		// 向右旋转90
		this.findViewById(R.id.g1).setOnClickListener(this);

		// 显示隐藏网格
		this.findViewById(R.id.d7).setOnClickListener(this);

		// 保存根目录路径
		rootDir = DocUtils.getTempImagePath("camera_file");

		// 获取目标图像路径
		jsonPath = (String) MainActivity.getParams(ImageClipMoreActivity.this).get("open_list_path");
		// Must hold an Integer; a missing entry would throw on unboxing.
		int initIndex = (Integer) MainActivity.getParams(ImageClipMoreActivity.this).get("image_list_current");

		// 加载所有状态
		editStates = new ArrayList<PageState>();

		String content = DocUtils.readFileToString(jsonPath);
		try {
			pageJson = new JSONObject(content);
			JSONArray imageList = pageJson.getJSONArray("img");

			// 添加图片视图
			for (int i = 0; i < imageList.length(); i++) {
				String imageName = imageList.getString(i);
				// Same rule as the single-page screen: a JSON path equal to the temp "camera_file"
				// path reads images from the temp folder.
				String imagePath = jsonPath.equals((String) rootDir) ? DocUtils.getTempImagePath(imageName) : DocUtils.getJsonImagePath(imageName);

				// 编辑的图像
				PageState pageState = new PageState(imagePath);
				editStates.add(pageState);
			}

		} catch (JSONException e) {
			// A parse error leaves editStates with any entries added so far, which sets the page
			// count.
			e.printStackTrace();
		}

		// 加载图片视图
		viewPager = (NormalViewPager) this.findViewById(R.id.a2v);
		viewPager.setAdapter(new ClipPagerAdapter());
		viewPager.addOnPageChangeListener(pageChangeListener);

		// 设置当前的序号
		viewPager.setCurrentItem(initIndex);
		// Called directly so the indicator shows the starting position without depending on the
		// pager firing the listener.
		pageChangeListener.onPageSelected(initIndex);

	}

	public class ClipPagerAdapter extends PagerAdapter {

		public ClipPagerAdapter() {
		}

		@Override
		public int getCount() {
			return editStates.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own view, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 创建视图
			PageState imageData = editStates.get(position);

			ScannerImageLayout imageLayout = new ScannerImageLayout(container.getContext());
			// The tag records the page position on the view.
			imageLayout.setTag(position);
			container.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			// 加载编辑界面
			imageLayout.post(new ImageLoadTask(this, imageData, imageLayout));

			return imageLayout;
		}

		@Override
		public float getPageWidth(int position) {

			// Each page takes the full pager width.
			return 1f;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}
	}
}
