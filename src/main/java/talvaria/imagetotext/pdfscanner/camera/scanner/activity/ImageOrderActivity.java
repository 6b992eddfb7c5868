/*
 * Shows a document's images as a three-column grid of numbered thumbnails and writes their order
 * back to the document's JSON file. onCreate takes the JSON path from MainActivity's shared
 * params. It calls layoutImages either at once or, when no start offset has been saved yet, after
 * the container's first layout. layoutImages reads the "img" array, places one ImageListItem per
 * name by absolute margins, and adds a spacer view below the last row. On confirm, onClick gathers
 * the thumbnails, sorts them by view id, replaces "img" with that order and saves the file.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.camera.scan.AppPathUtils;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ImageListItem;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ImageListScrollView;

import com.momohe.acfun.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageOrderActivity extends BaseActivity implements View.OnClickListener {
	public String cameraFilePath = null;
	public String openListPath;
	public JSONObject orderData;
	public RelativeLayout container;
	public int startY;

	/**
	 * Sorts thumbnails by ascending view id. onClick relies on this, so the saved order follows
	 * the items' ids, not their position among the container's children.
	 */
	public class ImageIdComparator implements Comparator
	{
		@Override
		@SuppressLint("ResourceType")
		public int compare(Object paramObject1, Object paramObject2)
	    {
			ImageListItem tempItem1=(ImageListItem)paramObject1;
			ImageListItem tempItem2=(ImageListItem)paramObject2;
	    	
	    	if(tempItem1.getId()>tempItem2.getId())
	    	{
	    		return 1;
	    	}
	    	if(tempItem2.getId()>tempItem1.getId())
	    	{
	    		return -1;
	    	}
	    	return 0;
	    }	
	}
	/**
	 * Finds the vertical start offset, drops thumbnails from an earlier pass, then places each
	 * image and a trailing spacer. Unreadable JSON or a missing "img" array sends control to the
	 * catch block, so layout stops at the failing step.
	 */
	public void layoutImages()
	{
		int topY = 0;
		
		for (int i = 0; i < container.getChildCount(); i++) {
	
			View view = container.getChildAt(i);
			
			// These are exact class checks, so subclasses of TextView or ImageListItem never
			// match. The bottom of the last plain TextView child becomes startY.
			if (view.getClass()==TextView.class) {
				startY=view.getBottom();
	
			}
			if (view.getClass()==ImageListItem.class) {
				container.removeView(view);
				
			}
		}
		
		SharedPreferences sharedPref = getSharedPreferences("user_settings", MODE_PRIVATE);

		int saved_start_y=sharedPref.getInt("image_order_start_y", 0);
	
		 // A saved offset always wins over the measured one. On first use the measured header
		 // bottom is stored, but a stored 0 reads as "not saved", so measuring happens again next
		 // time.
		 if (saved_start_y>0) {
			 startY=saved_start_y;
		}
		 else
		 {
			 DocUtils.saveIntSetting(this, "image_order_start_y", startY);  
		 }
		
		String jsonStr = DocUtils.readFileToString(openListPath);

		try {
			orderData = new JSONObject(jsonStr);

			DisplayMetrics displayMetrics = this.getResources()
					.getDisplayMetrics();

			int deviceWidth = displayMetrics.widthPixels;
			AppPathUtils.screenWidth=deviceWidth;
			int imageSpace = AppPathUtils.dpToPx(this,10.0F);
			
			
			// Four gaps and three columns share the screen width. With deviceWidth 1080 and
			// imageSpace 30: itemWidth = (1080 - 120) / 3 = 320 and itemHeight = 384. leftX then
			// runs 30, 380, 730, 1080, and 1080 >= 1080 - 30 - 10 wraps the fourth item to a new
			// row.
			int itemWidth = (deviceWidth - (imageSpace * 4)) / 3;
			
			int itemHeight = (int) (itemWidth * 1.2f);
			
			topY = startY;

			int leftX = imageSpace;
			String jsonImagePath = DocUtils.getJsonImagePath("");
			// Images of the camera's temporary list live under the temp image path, not the JSON
			// image path.
			if (openListPath.equals(cameraFilePath)) {
				
				jsonImagePath = DocUtils.getTempImagePath("");
				
			}
			
			
			JSONArray imgArray = orderData.getJSONArray("img");

			for (int i = 0; i < imgArray.length(); i++) {

				// wrap to the next row when the current one is full
				if (leftX >= deviceWidth - imageSpace - 10) {

					topY = topY + itemHeight + imageSpace;
					leftX = imageSpace;
				}
				
				RelativeLayout.LayoutParams relParams=new RelativeLayout.LayoutParams(itemWidth,itemHeight);
				relParams.leftMargin=leftX;
				relParams.topMargin=topY;
				
				String imgName = imgArray.getString(i);

				String imagePath = jsonImagePath + "/" + imgName; 
				String origPath = imagePath + "_"
						+  "edit";
				// prefer the edited copy when it exists
				if (new File(origPath).exists()) {

					imagePath = origPath;
				}

				
				ImageListItem item = new ImageListItem(this);
				item.setLayoutParams(relParams);
				item.imageName = imgName;
				// The ids are 0..n-1, matching each name's index in the loaded array; the
				// comparator later sorts on them. The visible number is one-based.
				item.setId(i);
				
				item.imageView.setImageBitmap(DocUtils.decodeBitmap(imagePath));
				item.indexText.setText(String.valueOf(i + 1));
			
				container.addView(item);

				leftX = leftX + itemWidth + imageSpace;

			}
			
			
			// A last row holding any items moves the spacer down a row.
			if (leftX > imageSpace) {
				// leftX is reset only at the start of an iteration, so this holds whenever at
				// least one image was placed. With an empty list the spacer stays at startY.
				topY = topY + itemHeight + imageSpace;
				
			}
			
			View view = new View(this);
			view.setId(R.id.line);
			RelativeLayout.LayoutParams relParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,AppPathUtils.dpToPx(this,20.0F));
			relParams.topMargin=topY;
			
			view.setLayoutParams(relParams);
			
			container.addView(view);

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View view) {

		// This button closes the screen without writing anything.
		if (view.getId() == R.id.d8) {
			finish();
		}
		if (view.getId() == R.id.dg) {
			
			ArrayList<ImageListItem> list=new ArrayList<ImageListItem>();
			
			for (int i = 0; i < container.getChildCount(); i++) {

				View childView = container.getChildAt(i);
				if (childView.getClass() == ImageListItem.class) {
					
					ImageListItem tempItem=(ImageListItem)childView;
					list.add(tempItem);
				}
			}
			// The thumbnails are gathered by exact class, so the header and the spacer view are
			// left out of the saved list.
			Collections.sort(list, new ImageIdComparator());

			JSONArray sortArray=new JSONArray();
			try{
			for (ImageListItem imageListItem : list) {
				
				
				sortArray.put(imageListItem.imageName);
				
			}
			
			// Only "img" is replaced; the other keys of orderData are saved as they were loaded.
			// If a JSONException is thrown, the file is not saved, but the screen still closes.
			orderData.put("img", sortArray);
			DocUtils.saveJsonDoc(orderData, openListPath);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}

			finish();
		
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.am);
		cameraFilePath = DocUtils.getTempImagePath("camera_file");
		// layoutImages and the save step both read and write this same path.
		openListPath = (String) MainActivity.getParams(this).get("open_list_path");
		ImageListScrollView scrollView = (ImageListScrollView) findViewById(R.id.n3);
		container = (RelativeLayout) findViewById(R.id.ut);

		findViewById(R.id.d8).setOnClickListener(this);
		findViewById(R.id.dg).setOnClickListener(this);
		SharedPreferences sharedPref = getSharedPreferences("user_settings", MODE_PRIVATE);
		
		
		int saved_start_y=sharedPref.getInt("image_order_start_y", 0);
		// without a saved start position, wait for layout so the header's bottom is known
		if (saved_start_y==0) {
			container.post(new Runnable() {
				
				@Override
				public void run() {
					layoutImages();
					
				}
			});

		}
		else
		{
			layoutImages();
		}
	}
}
