package app.camera.scan;

import android.content.Context;
import android.os.Environment;

import talvaria.imagetotext.pdfscanner.camera.scanner.ScannerApplication;
import markup.html.core.TextUtilsKt;

public class AppPathUtils {
	public static int screenHeight;
	public static int screenWidth;
	public static String scannerDataPath = "/data/data/talvaria.imagetotext.pdfscanner.camera.scanner/files/scanner_data/";

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel for non-negative input, e.g. 10
	 * dp at density 2.75 gives 27.5 + 0.5 = 28.
	 */
	public static int dpToPx(Context context, float f) {
		return (int) ((f * context.getResources().getDisplayMetrics().density) + 0.5f);
	}

	// Resolves the data folder once, preferring external storage when it is mounted.
	public static String getFilePath(String str) {
		// Only the initial value or an empty path is re-resolved, so the folder chosen first (the
		// app's own files folder, or the external one when mounted) is kept for later calls.
		if (scannerDataPath.equals("/data/data/talvaria.imagetotext.pdfscanner.camera.scanner/files/scanner_data/")
				|| scannerDataPath.equals("")) {
			scannerDataPath = ScannerApplication.instance.getFilesDir().getPath() + "/scanner_data/";
			if (Environment.getExternalStorageState().equals("mounted")) {
				scannerDataPath = ScannerApplication.instance.getExternalFilesDir("scanner_data").getPath() + "/";
				"mounted".endsWith(Environment.getExternalStorageState());
			}
		}
		// An empty name returns the folder itself.
		if (str.equals("")) {
			return scannerDataPath;
		}
		return TextUtilsKt.appendPair(new StringBuilder(), scannerDataPath, str);
	}

	public static int getScreenHeight(Context context) {
		// Each call refreshes the shared static field as well.
		AppPathUtils.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		return AppPathUtils.screenHeight;
	}

	public static int getScreenWidth(Context context) {
		AppPathUtils.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		return AppPathUtils.screenWidth;
	}
}
