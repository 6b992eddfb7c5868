/*
 * Shows one page image from a page JSON file and lets the user rotate it, pick an OCR source
 * language, and start recognition. onCreate takes the JSON path from the shared params and
 * resolves the first "img" entry to a file, preferring an "_edit" copy. It decodes that file into
 * bitmap, posts ImageShowRunnable to display it, and then fills the language label from a cached
 * list. Rotation runs on a background thread and shows the new bitmap through a UI-thread Handler.
 * The processing flag, set before any rotation or OCR starts, drops taps while that work runs.
 * Confirm starts OcrRecognizeThread for page type 3 and OcrRequestThread for any other type, each
 * with its own handler that is given this activity.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.camera.scan.AppPathUtils;
import app.dialog.AnchoredListDialog;
import app.doclist.actions.ExportResultHandler;
import app.doclist.actions.ImageClipColorListener;
import app.doclist.actions.ImageShowRunnable;
import app.doclist.actions.OcrRecognizeThread;
import app.doclist.actions.OcrRequestThread;
import app.doclist.actions.OcrResultHandler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImageLayout;

import com.momohe.acfun.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageClipBlackActivity extends BaseActivity implements View.OnClickListener {
	public ScannerImageLayout imageLayout;
	public Bitmap bitmap;
	public String rootDir = null;
	public String imageFilePath = null;
	public String imageName = null;
	public JSONObject pageInfo;
	public JSONArray langList;
	public String jsonPath;
	/**
	 * Language value used until another is chosen; loadLanguageList shows the label of the entry
	 * whose "value" matches it.
	 */
	public String selectedLang = "CHN_ENG";
	public boolean processing;


	/**
	 * 读取源语言支持列表
	 */
	public final void loadLanguageList() {
		// The file holds a JSON array of objects; a parse error is printed and leaves langList
		// unset.
		String content = DocUtils.readFileToString(AppPathUtils.getFilePath("text_cache/langlist_shibie"));
		try {
			langList = new JSONArray(content);

			for (int i = 0; i < this.langList.length(); i++) {
				JSONObject langItem = this.langList.getJSONObject(i);
				// The label field name comes from string resource h7, so which field is shown
				// follows the resources. If no entry matches, the label is left unchanged.
				if (langItem.getString("value").equals(selectedLang)) {
					TextView langText = (TextView) this.findViewById(R.id.yk);
					langText.setText(langItem.getString(getString(R.string.h7)));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 旋转图像
	 */
	public final void rotateImage(final float angle) {
		// Drops the call while a rotation or OCR run is in progress, so the bitmap is never
		// rotated twice at once.
		if (processing) {
			return;
		}
		processing = true;
		this.contextHelper.show();

		// Built on the UI thread by onClick, so handleMessage runs there and can touch views and
		// the dialog.
		final Handler uiHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				processing = false;
				contextHelper.dismiss();

				// The layout's rotated flag is set before the new bitmap is handed to it.
				imageLayout.rotated = true;
				imageLayout.setImage(bitmap);
			}
		};

		new Thread(){

			@Override
			public void run() {
				// Replaces the shared bitmap off the UI thread; two taps of -90 therefore leave it
				// turned 180 degrees.
				bitmap = DocUtils.rotateBitmap(bitmap, angle);
				uiHandler.sendEmptyMessage(0);
			}

		}.start();
	}

	@Override
	public void onClick(View v) {
		// 关闭当前页面，返回前一个界面
		if (v.getId() == R.id.d8) {
			// 关闭当前页面
			finish();
		}
		// 向左旋转90度
		if (v.getId() == R.id.f1) {
			this.rotateImage(-90);
		}
		// 向右旋转90度
		if (v.getId() == R.id.g1) {
			this.rotateImage(90);
		}

		if (v.getId() == R.id.gd) { // 确定按钮
			try {
				// A page without an integer "type" throws, and the exception is only printed, so
				// no OCR starts.
				if (pageInfo.getInt("type") == 3) {
					if (!processing) {
						processing = true;
						contextHelper.show();

						ExportResultHandler handler = new ExportResultHandler(this);
						new OcrRecognizeThread(this, handler).start();
					}
				}
				else {
					if (!processing) {
						processing = true;
						contextHelper.show();

						// 定义消息
						OcrResultHandler handler = new OcrResultHandler(this);
						new OcrRequestThread(this, handler).start();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// 切换源语言按钮
		if (v.getId() == R.id.f0) {
			try {
				ArrayList<String> items = new ArrayList<String>();
				for (int i = 0; i < langList.length(); i++) {
					// Lists the labels in langList order, so a chosen position maps back to the
					// same langList entry.
					items.add(langList.getJSONObject(i).getString(getString(R.string.h7)));
				}

				// 获取悬浮视图实际的位置
				View baseView = (View) this.findViewById(R.id.q7);
				// The dialog is anchored at the centre of q7; for example, width 1080, top 1600
				// and height 120 give x 540 and y 1660.
				int x = baseView.getWidth() / 2;
				int y = baseView.getTop() + baseView.getHeight() / 2;

				AnchoredListDialog dialog = new AnchoredListDialog(this, items, x, y);
				// ImageClipColorListener is given this activity to handle the choice.
				dialog.listener = new ImageClipColorListener(this);
				dialog.show();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ah);

		imageLayout = (ScannerImageLayout) this.findViewById(R.id.uk);
		// 关闭当前页面
		this.findViewById(R.id.d8).setOnClickListener(this);

		// 向左旋转90
		this.findViewById(R.id.f1).setOnClickListener(this);

		// 向右旋转90
		this.findViewById(R.id.g1).setOnClickListener(this);

		// 确定按钮
		this.findViewById(R.id.gd).setOnClickListener(this);

		// 切换源语言按钮
		this.findViewById(R.id.f0).setOnClickListener(this);

		// 保存根目录路径
		rootDir = DocUtils.getTempImagePath("camera_file");

		// 获取目标图像路径
		jsonPath = (String) MainActivity.getParams(ImageClipBlackActivity.this).get("open_list_path");
		// Requires "open_list_path" in the shared params; it names the page JSON file.
		String content = DocUtils.readFileToString(jsonPath);
		try {
			String basePath = DocUtils.getJsonImagePath("");
			// A JSON path equal to the temp "camera_file" path means the images live in the temp
			// folder; any other path uses the JSON image folder.
			if (jsonPath.equals((String) rootDir)) {
				basePath = DocUtils.getTempImagePath("");
			}

			pageInfo = new JSONObject(content);
			View langBtn = (View) this.findViewById(R.id.q7);
			// Type 3 pages hide the language button, matching confirm's use of OcrRecognizeThread
			// for them.
			langBtn.setVisibility(pageInfo.getInt("type") == 3 ? android.view.View.GONE : android.view.View.VISIBLE);
			// Only the first image of the page is shown here.
			String imageName = pageInfo.getJSONArray("img").getString(0);
			String imageFilePath = basePath + "/" + imageName;
			// Example: base/abc becomes base/abc_edit, which is used when that file exists.
			String clipedImageFilePath = imageFilePath + "_edit";
			// 如果存在已经裁剪增强过的图片
			if (new File(clipedImageFilePath).exists()) {
				imageFilePath = clipedImageFilePath;
			}

			this.imageFilePath = imageFilePath;
			System.out.println(imageFilePath);
			this.imageName = imageName;

			// 解码要显示的图像
			bitmap = BitmapFactory.decodeFile(imageFilePath);

			// 延迟加载控件上图像显示
			imageLayout.post(new ImageShowRunnable(this));

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// 加载源语言列表
		this.loadLanguageList();
	}

}
