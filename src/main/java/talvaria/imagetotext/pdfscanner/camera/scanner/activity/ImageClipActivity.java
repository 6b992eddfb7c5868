/*
 * Runs a crop screen for one image whose path list and mode come from the shared params map
 * returned by MainActivity.getParams. In normal mode, each resume posts a load that decodes the
 * temp file of the current entry and either detects or resets its corners. The confirm button then
 * saves the edit on a SaveEditThread, or sends message 0 straight to the page handler. When
 * "sign_get_type" is set, the first resume opens the camera or the image picker instead. A picked
 * image is copied over the first entry's temp file and reloaded, and confirm then runs a
 * CropThread with a ClipDoneHandler.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.doclist.actions.ClipDoneHandler;
import app.doclist.actions.ClipPageHandler;
import app.doclist.actions.CropThread;
import app.doclist.actions.SaveEditThread;

import markup.html.core.TextUtilsKt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImageLayout;

import com.momohe.acfun.R;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageClipActivity extends BaseActivity implements View.OnClickListener {

	public ScannerImageLayout imageLayout;
	public List<String> imagePaths;
	public Bitmap bitmap;
	/**
	 * Index into imagePaths of the image shown; loadCurrentImage and the temp path checks read it.
	 */
	public int currentIndex2 = 0;
	/**
	 * When true the crop corners are reset rather than auto-detected, both on load and when
	 * toggled.
	 */
	public boolean gridVisible = false;
	public boolean autoClipEnabled = false;
	public ClipListener resultListener = null;
	/**
	 * Null means normal crop mode; otherwise it holds the source name, with "camera" opening the
	 * camera and any other value opening the picker.
	 */
	public String signGetType = null;
	/**
	 * Lets onResume launch the camera or picker only once, so returning from that screen loads the
	 * image instead of launching again.
	 */
	public boolean hasResumed = false;

	public final void loadCurrentImage() {

		// Posted to the layout's queue, so decoding and corner setup run on the UI thread after
		// work already queued for the view.
		imageLayout.post(new Runnable() {

			@Override
			public void run() {

				// If the temp file is missing the screen closes instead of showing an empty
				// layout.
				if (TextUtilsKt.fileExists(DocUtils.getTempImagePath(imagePaths.get(currentIndex2)))) {

					ImageClipActivity.this.bitmap = BitmapFactory.decodeFile(DocUtils.getTempImagePath(imagePaths.get(ImageClipActivity.this.currentIndex2)));

					// 设置当前展示的图片
					ImageClipActivity.this.imageLayout.setImage(ImageClipActivity.this.bitmap);

					// 根据显示隐藏的状态更新网格线状态
					if (!ImageClipActivity.this.gridVisible && ImageClipActivity.this.signGetType == null) {
						ImageClipActivity.this.imageLayout.detectCorners();
					}
					else {
						ImageClipActivity.this.imageLayout.resetCorners();
					}
				}
				else { // 没有找到指定路径图片
					ImageClipActivity.this.finish();
				}
			}
		});

	}

	/*
	 * 打开相机
	 */
	public final void openCamera() {

		// The request goes to CameraActivity through the shared params under "camera_format";
		// "is_sign" carries the first path, the same entry pickImage overwrites.
		JSONObject params = new JSONObject();
		try {
			params.put("id", 0);
			params.put("type", 1);
			params.put("more", 0);
			params.put("title", ImageClipActivity.this.getString(R.string.q4));
			params.put("is_sign", imagePaths.get(0));
			MainActivity.getParams(ImageClipActivity.this).put("camera_format", params);
			Intent intent = new Intent(ImageClipActivity.this, CameraActivity.class);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 挑选图片
	 */
	public final void pickImage() {

		Intent intent = new Intent(ImageClipActivity.this, MultiImageSelectorActivity.class);
		// Allows one image only, with no camera tile in the picker.
		intent.putExtra("show_camera", false);
		// 最大可选择图片数量
		intent.putExtra("max_select_count", 1);
		// 选择模式
		intent.putExtra("select_count_mode", 0);
		// 打开其他界面
		startActivityForResult(intent, 0);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the picker uses request code 0; resultCode is not checked, and a null intent skips
		// the update.
		if (requestCode == 0 && data != null) {
			List<String> images = data.getStringArrayListExtra("select_result");
			// Only the first selection is used; it is copied onto the temp path of entry 0, so the
			// reload shows it while currentIndex2 is 0.
			if (images.size() > 0) {
				// 复制新的图片到新的位置
				String path = DocUtils.getTempImagePath(imagePaths.get(0));
				DocUtils.copyFile(images.get(0), path);
				loadCurrentImage();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Clears the mode key so a later opening of this screen starts in normal mode unless the
		// caller sets it again.
		MainActivity.getParams(this).remove("sign_get_type");
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// 切换自动裁剪设置
		if (v.getId() == R.id.gf) {
			// Stored as 1 or 0 under "camera_image_clip"; onCreate reads that key from the
			// "user_settings" preferences.
			autoClipEnabled = !autoClipEnabled;
			// 保存用户设置状态
			DocUtils.saveIntSetting(ImageClipActivity.this, "camera_image_clip", autoClipEnabled ? 1 : 0);

			// 更换显示图片
			ImageView clip = (ImageView) this.findViewById(R.id.gf);
			clip.setImageResource(autoClipEnabled ? R.drawable.iq : R.drawable.ir);
		}
		if (v.getId() == R.id.fz) { // 更换图片按钮
			// In replacement mode this button fetches a new image; in normal mode it hands the
			// path list to the listener and leaves.
			if (signGetType != null) {
				if (signGetType.equals("camera")) {
					openCamera();
				}
				else { // 从图库选择
					pickImage();
				}
			}
			else {

				// 通知监听器
				if (resultListener != null) {
					resultListener.onConfirm(imagePaths);
				}

				onBackPressed();
			}

		}
		// 设置格子或者隐藏
		if (v.getId() == R.id.fv && !imageLayout.scanning) {
			gridVisible = !gridVisible;
			// 更换显示图片
			((ImageView) this.findViewById(R.id.fv)).setImageResource(gridVisible ? R.drawable.ik : R.drawable.il);

			if (gridVisible) {
				imageLayout.resetCorners();
			}
			else {
				imageLayout.detectCorners();
			}
		}
		// 确定，生成图片操作
		if (v.getId() == R.id.gd && !imageLayout.scanning) {

			// Replacement mode crops on a CropThread, with the progress dialog shown first.
			if (signGetType != null) {

				// 定义消息
				ClipDoneHandler handler = new ClipDoneHandler(this);
				contextHelper.show();
				new CropThread(this, handler).start();

			}
			else {
				// 定义消息
				Handler handler = new ClipPageHandler(this);
				// 保存编辑
				if (!imageLayout.isFullImageCorners()) {
					contextHelper.show();
					new SaveEditThread(this, handler).start();
				}
				else {
					handler.sendEmptyMessage(0);
				}
			}

		}
	}

	/**
	 * 裁剪结果监听器
	 *
	 */
	public interface ClipListener {

		public void onConfirm(List<String> paths);

		public void onImagesUpdated(List<String> paths);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ag);

		// 设置当前页面的文件路径
		if (MainActivity.getParams(ImageClipActivity.this).get("image_clip_list") != null) {
			// The stored list object is used as is, so entries added or changed here are the
			// caller's list too.
			imagePaths = (List<String>) MainActivity.getParams(ImageClipActivity.this).get("image_clip_list");
		}
		else {
			// 如果没有值，就创建只含一个新名称的列表
			imagePaths = new ArrayList<String>();
			// Without a list, a single generated id serves as the image name.
			imagePaths.add(DocUtils.generateTimestampId());
		}

		// 读取获取图片的方式
		if (MainActivity.getParams(ImageClipActivity.this).get("sign_get_type") != null) {
			signGetType = (String) MainActivity.getParams(ImageClipActivity.this).get("sign_get_type");
			// Replacement mode hides these controls, including the grid toggle fv.
			this.findViewById(R.id.z8).setVisibility(android.view.View.GONE);
			this.findViewById(R.id.fv).setVisibility(android.view.View.GONE);

			// 更改显示文字
			if (signGetType.equals("photo")) {
				TextView changeText = (TextView) this.findViewById(R.id.fz);
				changeText.setText(R.string.ej);
			}
		}

		// 读取裁剪结果监听器
		if (MainActivity.getParams(ImageClipActivity.this).get("image_clip_listner") != null) {
			// The listener is read under the key spelled "image_clip_listner".
			resultListener = (ClipListener) MainActivity.getParams(ImageClipActivity.this).get("image_clip_listner");
		}

		imageLayout = (ScannerImageLayout) this.findViewById(R.id.uk);
		// 点击切换自动裁剪
		this.findViewById(R.id.gf).setOnClickListener(this);
		// 点击更换图片或确认
		this.findViewById(R.id.fz).setOnClickListener(this);
		// 点击显示或隐藏裁剪线
		this.findViewById(R.id.fv).setOnClickListener(this);
		// 点击生成图片按钮
		this.findViewById(R.id.gd).setOnClickListener(this);

		// 读取保存的自动剪切标识
		SharedPreferences settings = getSharedPreferences("user_settings", MODE_PRIVATE);
		// A stored 1 enables auto clip; a missing value falls back to 0, meaning off.
		autoClipEnabled = settings.getInt("camera_image_clip", 0) == 1;
		ImageView removeAutoImage = (ImageView) this.findViewById(R.id.gf);
		removeAutoImage.setImageResource(autoClipEnabled ? R.drawable.iq : R.drawable.ir);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 加载图片到imageview中
		if (signGetType != null && !hasResumed) {
			if (signGetType.equals("camera")) {
				openCamera();
			}
			else {
				pickImage();
			}

			hasResumed = true;
		}
		else {
			hasResumed = true;

			loadCurrentImage();
		}
	}

}
