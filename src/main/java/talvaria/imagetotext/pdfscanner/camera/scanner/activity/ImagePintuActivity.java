/*
 * Arranges a document's images onto printable pages in a PintuScrollView, lets the user pick page
 * size, grid, watermark and extra blank pages, and starts an export thread. onCreate builds the
 * image path list, either from the document JSON or from a selection passed in, and applies a
 * stored format if one exists. It then defaults to the 210 by 297 size. Two option sheets (xl and
 * ss) open from the bottom buttons. Choices change the view's PageLayoutModel through setPageSize
 * and setGridLayout, while the highlight methods recolor the icons and labels. The
 * "image_selected_item" param is removed when the user backs out, so a later visit falls back to
 * the full list.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.camera.scan.AppPathUtils;
import app.doclist.actions.ExportPromptHandler;
import app.doclist.actions.PintuSaveThread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInk;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.PintuScrollView;

import com.momohe.acfun.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagePintuActivity extends BaseActivity implements View.OnClickListener {
	public String cameraFilePath = null;
	public String openListPath;
	public JSONObject orderData;

	public PintuScrollView pintuView;
	/**
	 * -1 means no button chosen yet; 0 means the last choice was toggled off; otherwise the value
	 * is the id of the highlighted sheet button.
	 */
	public int selectedFormat = -1;

	/**
	 * Highlights the chosen size icon with the accent color and resets the other five. If the ss
	 * sheet is open, it also closes it: toggleFormatOption(R.id.nq) flips selectedFormat from nq
	 * back to 0, which unhighlights the button, and toggleSheetVisibility(0) hides both sheets.
	 */
	public final void highlightSizeOption(int layoutId) {
		int[] sizeOptions = { R.id.nj, R.id.ni, R.id.nh, R.id.ng, R.id.nl,
				R.id.nk };
		int[] sizeIcons = { R.drawable.jr, R.drawable.jq, R.drawable.jp,
				R.drawable.jo, R.drawable.jt, R.drawable.js };
		int[] sizeIconIvs = { R.id.a1n, R.id.a1m, R.id.a1l, R.id.a1k,
				R.id.a1p, R.id.a1o };
		for (int i = 0; i < 6; i++) {
			if (layoutId == sizeOptions[i]) {
				ImageView imgView = (ImageView) findViewById(sizeOptions[i]);
				Bitmap org = BitmapFactory.decodeResource(getResources(),
						sizeIcons[i]);
				int noteColor = 0;
				int theColor = 0xFF3D77FF;
				org = DocUtils.replaceColor(org, noteColor, theColor);
				imgView.setImageBitmap(org);
				TextView ivText = (TextView) findViewById(sizeIconIvs[i]);
				ivText.setTextColor(theColor);
			} else {
				ImageView imgView = (ImageView) findViewById(sizeOptions[i]);
				imgView.setImageResource(sizeIcons[i]);
				TextView ivText = (TextView) findViewById(sizeIconIvs[i]);
				ivText.setTextColor(0xFF5B5B5B);
			}
		}
		if (findViewById(R.id.ss).getVisibility()==View.VISIBLE) {
			toggleFormatOption(R.id.nq);
			toggleSheetVisibility(0);
		}

	}
	

	/**
	 * Calling this twice with the same id deselects the button. For example, the first R.id.o6
	 * call sets selectedFormat to o6 and highlights it; the second call sets it to 0, and both
	 * buttons show their plain icons.
	 */
	public final void toggleFormatOption(int layoutId) {

		if (selectedFormat == layoutId) {
			selectedFormat = 0;
		} else {
			selectedFormat = layoutId;
		}

		int[] sheetOptions = { R.id.o6, R.id.nq };
		int[] sheetIcons = { R.drawable.j8, R.drawable.ig };
		int[] sheetIconIvs = { R.id.a2b, R.id.a1v };
		for (int i = 0; i < 2; i++) {
			if ((layoutId == sheetOptions[i]) && (selectedFormat == layoutId)) {
				ImageView imgView = (ImageView) findViewById(sheetOptions[i]);
				Bitmap org = BitmapFactory.decodeResource(getResources(),
						sheetIcons[i]);
				int noteColor = 0;
				int theColor = 0xFF3D77FF;
				org = DocUtils.replaceColor(org, noteColor, theColor);
				imgView.setImageBitmap(org);
				TextView ivText = (TextView) findViewById(sheetIconIvs[i]);
				ivText.setTextColor(theColor);
			} else {
				ImageView imgView = (ImageView) findViewById(sheetOptions[i]);
				imgView.setImageResource(sheetIcons[i]);
				TextView ivText = (TextView) findViewById(sheetIconIvs[i]);
				ivText.setTextColor(0xFF5B5B5B);
			}
		}

	}

	/**
	 * The arguments land in other fields than their names suggest. spacing is stored in the
	 * model's orientation field, rows in rows, and orientation in columns. A default model is
	 * built only when the view has none.
	 */
	public final void setGridLayout(int spacing, int rows, int orientation) {
		PintuScrollView.PageLayoutModel layoutModel = pintuView.getModel();
		if (layoutModel == null) {
			layoutModel = new PintuScrollView.PageLayoutModel(0.2f, 0.1f, 1, 1);
		}
		layoutModel.orientation = spacing;
		layoutModel.rows = rows;
		layoutModel.columns = orientation;
		pintuView.setModel(layoutModel);
	}

	/**
	 * The values change only the page's width and height on the model, then hand it back to the
	 * view so it lays out again.
	 */
	public final void setPageSize(int w, int h) {
		PintuScrollView.PageLayoutModel layoutModel = pintuView.getModel();
		if (layoutModel == null) {
			layoutModel = new PintuScrollView.PageLayoutModel(0.2f, 0.1f, 1, 1);
		}
		layoutModel.pageWidth = w;

		layoutModel.pageHeight = h;
		pintuView.setModel(layoutModel);

	}

	/**
	 * This acts as a toggle. A sheet is shown only when it is the requested one and is currently
	 * GONE; every other case hides it. Passing 0 therefore hides both sheets, and asking for an
	 * open sheet closes it.
	 */
	public final void toggleSheetVisibility(int layoutId) {
		int[] sheets = { R.id.xl, R.id.ss };
		for (int i = 0; i < 2; i++) {
			View sheet = (View) findViewById(sheets[i]);
			if ((sheets[i] == layoutId)
					&& (findViewById(sheets[i]).getVisibility() == View.GONE)) {
				sheet.setVisibility(View.VISIBLE);
			} else {
				sheet.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The three arrays are parallel, with fifteen entries each. The chosen option gets a generated
	 * icon; every other option goes back to its plain drawable and grey label. An open xl sheet is
	 * closed the same way highlightSizeOption closes ss.
	 */
	public final void highlightFilter(int layoutId) {
		int[] filterOptions = { R.id.nr, R.id.ns, R.id.nu, R.id.nx, R.id.o1,
				R.id.o2, R.id.o3, R.id.o4, R.id.o5, R.id.nv, R.id.nt, R.id.ny,
				R.id.nw, R.id.nz, R.id.o0, };
		int[] filterIcons = { R.drawable.it, R.drawable.iu, R.drawable.iw,
				R.drawable.iz, R.drawable.j3, R.drawable.j4, R.drawable.j5,
				R.drawable.j6, R.drawable.j7, R.drawable.ix, R.drawable.iv,
				R.drawable.j0, R.drawable.iy, R.drawable.j1, R.drawable.j2 };

		int[] filterIconIvs = { R.id.a1x, R.id.a1y, R.id.a20, R.id.a23,
				R.id.a27, R.id.a28, R.id.a29, R.id.a2_, R.id.a2a, R.id.a21,
				R.id.a1z, R.id.a24, R.id.a22, R.id.a25, R.id.a26, };
		for (int i = 0; i < 15; i++) {
			if (layoutId == filterOptions[i]) {
				Bitmap org = BitmapFactory.decodeResource(getResources(),
						filterIcons[i]);
				ImageView imgView = (ImageView) findViewById(filterOptions[i]);

				float pxSize = AppPathUtils.dpToPx(this, 1.0F);

				// The icon is copied into a new mutable ARGB bitmap so it can be drawn on without
				// touching the decoded resource.
				Bitmap newBitmap = Bitmap.createBitmap(org.getWidth(),
						org.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas newCanvas = new Canvas(newBitmap);
				Paint p = new Paint();

				newCanvas.drawBitmap(org, 0, 0, p);

				// translucent overlay plus a border to mark the selection
				p = new Paint();
				p.setStyle(Paint.Style.FILL);
				p.setColor(0x333D77FF);

				newCanvas.drawRect(0, 0, newBitmap.getWidth(),
						newBitmap.getHeight(), p);

				p = new Paint();
				p.setStyle(Paint.Style.STROKE);
				p.setStrokeWidth(pxSize);
				p.setColor(0xFF3D77FF);

				float mRectSize = pxSize / 2.0F;

				// The stroke is one dp wide. The left and top edges are offset by half the stroke,
				// while the right and bottom edges are offset by the full stroke. With a 3 px
				// stroke the rectangle runs from (1.5, 1.5) to (w - 3, h - 3).
				newCanvas.drawRect(mRectSize, mRectSize, newBitmap.getWidth()
						- pxSize, newBitmap.getHeight() - pxSize, p);

				imgView.setImageBitmap(newBitmap);
				TextView ivText = (TextView) findViewById(filterIconIvs[i]);
				ivText.setTextColor(0xFF3D77FF);
			} else {
				ImageView imgView = (ImageView) findViewById(filterOptions[i]);
				imgView.setImageResource(filterIcons[i]);
				TextView ivText = (TextView) findViewById(filterIconIvs[i]);
				ivText.setTextColor(0xFF5B5B5B);
			}
		}
		if (findViewById(R.id.xl).getVisibility() == View.VISIBLE) {
			toggleFormatOption(R.id.o6);
			toggleSheetVisibility(0);
		}
	}

	/**
	 * This flag is set once a save starts and blocks a second export thread from repeated taps.
	 */
	public boolean processing = false;
	public DialogInk inkDialog;

	/**
	 * Clearing the selection keeps it from carrying over to the next time this screen opens.
	 */
	@Override
	public void onBackPressed() {
		MainActivity.getParams(this).remove("image_selected_item");

		super.onBackPressed();

	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.d8) {
			MainActivity.getParams(this).remove("image_selected_item");
			finish();
		}
		if (view.getId() == R.id.dg) {
			if (!processing) {
				processing = true;
				contextHelper.show();
				pintuView.arrangeItems(null);

				ExportPromptHandler handler = new ExportPromptHandler(this);
				// The file name suffix is a timestamp to the second, so two exports made in the
				// same second get the same string.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				String dateString = sdf.format(new Date());
				PintuSaveThread thread = new PintuSaveThread(this, dateString,
						handler);
				thread.start();
			}
		}

		if(view.getId() == R.id.fb){
			// add a blank page while there are fewer pages than images
			PintuScrollView scrollView = this.pintuView;
			if (scrollView.imagePaths != null && scrollView.model != null) {
				int childCount = scrollView.pageContainer.getChildCount();
				if (childCount < scrollView.imagePaths.size()) {
					float pageWidth = scrollView.getWidth();
					PintuScrollView.PageLayoutModel model = scrollView.model;
					// The page keeps the model's aspect ratio at the view's width. With width 1000
					// and a 210 by 297 model: 297 * 1000 / 210 ≈ 1414.3, which becomes a 1414 px
					// page.
					float pageHeight = model.pageHeight * pageWidth / model.pageWidth;
					LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams((int) pageWidth, (int) pageHeight);
					pageParams.topMargin = scrollView.pageMargin;
					FrameLayout page = new FrameLayout(scrollView.getContext());
					page.setBackgroundColor(0xFFFFFFFF);
					page.setLayoutParams(pageParams);
					// Each page's tag is its zero-based index among the page container's children.
					page.setTag(Integer.valueOf(childCount));
					scrollView.pageContainer.addView(page);
					RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) scrollView.itemContainer.getLayoutParams();
					// The item container grows to hold every page plus its top margin. With
					// pageHeight 1414.3, a margin of 20 and one existing page: (1414.3 + 20) * 2 =
					// 2868.6, which is cast to 2868.
					contentParams.height = (int) ((pageHeight + scrollView.pageMargin) * (childCount + 1));
					scrollView.itemContainer.setLayoutParams(contentParams);
					// The scroll listener is fired again at the current offset, and the watermark
					// is redrawn, so both take the new page into account.
					scrollView.scrollChangeListener.onScrollChange(scrollView, 0, scrollView.getScrollY(), 0, 0);
					scrollView.refreshWatermark();
				}
			}
		}
		
		if (view.getId() == R.id.gy) {
			toggleFormatOption(R.id.o6);
			toggleSheetVisibility(R.id.xl);
		}
		if (view.getId() == R.id.fm) {
			toggleFormatOption(R.id.nq);
			toggleSheetVisibility(R.id.ss);
		}
		if (view.getId() == R.id.ew) {
			
			inkDialog.show();
		}
		// The six size buttons come in swapped pairs, such as 210 by 297 and 297 by 210, giving
		// the same sheet in both orientations.
		if (view.getId() == R.id.cu) {
			highlightSizeOption(R.id.nj);
			
			setPageSize(210, 297);
			
		}
		if (view.getId() == R.id.ct) {
			highlightSizeOption(R.id.ni);
		
			setPageSize(297, 210);
			
		}
		if (view.getId() == R.id.cs) {
			highlightSizeOption(R.id.nh);
			
			setPageSize(297, 420);
		
			
		}
		if (view.getId() == R.id.cr) {
			highlightSizeOption(R.id.ng);
		
			setPageSize(420, 297);
		}
		if (view.getId() == R.id.cw) {
			highlightSizeOption(R.id.nl);
			
			setPageSize(148, 210);
			
		}
		if (view.getId() == R.id.cv) {
			highlightSizeOption(R.id.nk);
		
			setPageSize(210, 148);
			
		}
		// The first nine grid options all pass 100, 2, 1; only their highlighted icon differs.
		if (view.getId() == R.id.gj) {
			highlightFilter(R.id.nr);
			setGridLayout(100, 2, 1);
		}
		if (view.getId() == R.id.gk) {
			highlightFilter(R.id.ns);

			setGridLayout(100, 2, 1);
		}

		if (view.getId() == R.id.gm) {
			highlightFilter(R.id.nu);

			setGridLayout(100, 2, 1);
		}
		if (view.getId() == R.id.gp) {
			highlightFilter(R.id.nx);
			setGridLayout(100, 2, 1);
		}
		if (view.getId() == R.id.gt) {
			highlightFilter(R.id.o1);

			setGridLayout(100, 2, 1);
		}
		if (view.getId() == R.id.gu) {
			highlightFilter(R.id.o2);

			setGridLayout(100, 2, 1);
		}
		if (view.getId() == R.id.gv) {
			highlightFilter(R.id.o3);

			setGridLayout(100, 2, 1);
		}
		if (view.getId() == R.id.gw) {
			highlightFilter(R.id.o4);
			setGridLayout(100, 2, 1);
		}
		if (view.getId() == R.id.gx) {
			highlightFilter(R.id.o5);

			setGridLayout(100, 2, 1);
		}
		// These options pass 0 as the first value. Rows and columns vary, for example gs gives 3
		// rows by 3 columns.
		if (view.getId() == R.id.gn) {
			highlightFilter(R.id.nv);

			setGridLayout(0, 2, 1);
		}
		if (view.getId() == R.id.gl) {
			highlightFilter(R.id.nt);
			setGridLayout(0, 1, 2);
		}
		if (view.getId() == R.id.gq) {
			highlightFilter(R.id.ny);

			setGridLayout(0, 3, 1);
		}
		if (view.getId() == R.id.go) {
			highlightFilter(R.id.nw);

			setGridLayout(0, 2, 2);
		}
		if (view.getId() == R.id.gr) {
			highlightFilter(R.id.nz);

			setGridLayout(0, 3, 2);
		}
		if (view.getId() == R.id.gs) {
			highlightFilter(R.id.o0);

			setGridLayout(0, 3, 3);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.an);
		pintuView = (PintuScrollView) findViewById(R.id.sr);
		cameraFilePath = DocUtils.getTempImagePath("camera_file");
		openListPath = (String) MainActivity.getParams(this).get("open_list_path");

		// Images come from the temp image path for the camera list and from the JSON image path
		// otherwise. A "_edit" copy is used in place of the original whenever that file exists.
		String jsonStr = DocUtils.readFileToString(openListPath);

		ArrayList<String> imgPathList = new ArrayList<String>();
		try {
			orderData = new JSONObject(jsonStr);

			JSONArray imgArray = orderData.getJSONArray("img");

			// a selection passed in replaces the document's full image list
			if (MainActivity.getParams(this).get("image_selected_item")!=null) {
				List<String> ls= (List<String>)MainActivity.getParams(this).get("image_selected_item");
				imgArray=new JSONArray();
				for (String string : ls) {
					imgArray.put(string);
				}
				
			}
			
			for (int i = 0; i < imgArray.length(); i++) {
				String imagePath = null;

				if (openListPath.equals(cameraFilePath)) {
					imagePath = DocUtils.getTempImagePath(imgArray
							.getString(i));
				} else {
					imagePath = DocUtils.getJsonImagePath(imgArray
							.getString(i));
				}

				String origPath = imagePath + "_"
						+  "edit";
				if (new File(origPath).exists()) {

					imagePath = origPath;
				}

				imgPathList.add(imagePath);
			
			}

			pintuView.setImages(imgPathList);
		
			// A stored format is used only when both keys are present and positive. format_length
			// becomes the model's third constructor argument, and orientation is format_width *
			// 2.1, truncated; a width of 10 gives 21.
			if (orderData.has("format_width") && orderData.has("format_length")) {
				if (orderData.getInt("format_width") > 0
						&& orderData.getInt("format_length") > 0) {
					
					PintuScrollView.PageLayoutModel layoutModel = new PintuScrollView.PageLayoutModel(0.1f,
							0.05f, orderData.getInt("format_length"), 1);
					layoutModel.orientation = (int) (orderData
							.getInt("format_width") * 2.1f);
					pintuView.setModel(layoutModel);
				}
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		findViewById(R.id.d8).setOnClickListener(this);
		findViewById(R.id.dg).setOnClickListener(this);
		findViewById(R.id.fb).setOnClickListener(this);
		findViewById(R.id.gy).setOnClickListener(this);
		findViewById(R.id.fm).setOnClickListener(this);
		findViewById(R.id.ew).setOnClickListener(this);
		findViewById(R.id.ct).setOnClickListener(this);
		findViewById(R.id.cu).setOnClickListener(this);
		findViewById(R.id.cr).setOnClickListener(this);
		findViewById(R.id.cs).setOnClickListener(this);
		findViewById(R.id.cv).setOnClickListener(this);
		findViewById(R.id.cw).setOnClickListener(this);
		findViewById(R.id.gj).setOnClickListener(this);
		findViewById(R.id.gk).setOnClickListener(this);
		findViewById(R.id.gm).setOnClickListener(this);
		findViewById(R.id.gp).setOnClickListener(this);
		findViewById(R.id.gt).setOnClickListener(this);
		findViewById(R.id.gu).setOnClickListener(this);
		findViewById(R.id.gv).setOnClickListener(this);
		findViewById(R.id.gw).setOnClickListener(this);
		findViewById(R.id.gx).setOnClickListener(this);
		findViewById(R.id.gn).setOnClickListener(this);
		findViewById(R.id.gl).setOnClickListener(this);
		findViewById(R.id.gq).setOnClickListener(this);
		findViewById(R.id.go).setOnClickListener(this);
		findViewById(R.id.gr).setOnClickListener(this);
		findViewById(R.id.gs).setOnClickListener(this);
		// The default size is applied after any stored format model, so only the page's width and
		// height are overwritten.
		highlightSizeOption(R.id.nj);
		
		setPageSize(210, 297);
		// The page counter shows the page number and the page count as "current/count", for
		// example "2/5".
		pintuView.setPageListner(new PintuScrollView.PageChangeListener() {
			
			@Override
			public void onPageChanged(int currentPageNum, int pageCount) {
				TextView pageNumTv=(TextView)findViewById(R.id.y8);
				pageNumTv.setText(currentPageNum+"/"+pageCount);
				
			}
		});
		
		
		inkDialog = new DialogInk(this);

		// A confirmed dialog copies its text, color, size and spacing onto the view;
		// refreshWatermark then redraws the pages.
		inkDialog.listener = new DialogInk.DialogInkListener() {
			
			@Override
			public void onInkConfirmed(String newInkName, int color, float fontSize, float spacing) {
			
				pintuView.watermarkText=newInkName;
				pintuView.watermarkColor=color;
				pintuView.watermarkTextSize=fontSize;
				pintuView.watermarkSpacing=spacing;
				
				pintuView.refreshWatermark();
				
			}
		};
		
	}
}
