/*
 * Holds stateless static helpers that concatenate strings, do small arithmetic offsets, write and
 * read XML through XmlPull, log through Android Log, and look up or wire views. Nothing is shared
 * between calls. Methods that take a StringBuilder append to the caller's builder, so its contents
 * change. Several of them return the whole accumulated text, not only the part they appended.
 */
package markup.html.core;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HtmlEditorActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.NormalViewPager;


import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class TextUtilsKt {
	public static String concatWithInt(String t0, int t1, String t2) { return t0 + t1 + t2; }
	/**
	 * Subtracts, scales, then offsets; for example (10 - 2) * 3 + 1 gives 25.
	 */
	public static float scaleAndOffset(float t0, float t1, float t2, float t3) { return (t0 - t1) * t2 + t3; }
	/**
	 * Uses float division, so (10 - 2) / 4 + 1 gives 3.0, and a zero divisor gives Infinity or NaN
	 * rather than an exception.
	 */
	public static float divideAndOffset(float t0, float t1, float t2, float t3) { return (t0 - t1) / t2 + t3; }
	/**
	 * A null exception message is appended as the text "null".
	 */
	public static String appendExceptionMessage(Exception t0, StringBuilder t1) { t1.append(t0.getMessage()); return t1.toString(); }
	public static String appendIoMessage(IOException t0, StringBuilder t1) { t1.append(t0.getMessage()); return t1.toString(); }
	public static String appendClassName(Object t0, StringBuilder t1) { t1.append(t0.getClass().getName()); return t1.toString(); }
	public static String concatInt(String t0, int t1) { return t0 + t1; }
	public static String concatLong(String t0, long t1) { return t0 + t1; }
	public static String concatFragment(String t0, Fragment t1, String t2) { return t0 + t1 + t2; }
	public static String concatPair(String t0, String t1) { return t0 + t1; }
	public static String concatTriple(String t0, String t1, String t2) { return t0 + t1 + t2; }
	public static int sumInts(int t0, int t1, int t2, int t3) { return t0 + t1 + t2 + t3; }
	public static String appendIntAndString(StringBuilder t0, int t1, String t2) { t0.append(t1); t0.append(t2); return t0.toString(); }
	public static String appendThree(StringBuilder t0, String t1, String t2, String t3) { t0.append(t1); t0.append(t2); t0.append(t3); return t0.toString(); }
	public static String appendPair(StringBuilder t0, String t1, String t2) { t0.append(t1); t0.append(t2); return t0.toString(); }
	/**
	 * Integer division truncates toward zero, so (10 - 3) / 2 + 0 gives 3, and a zero t2 throws
	 * ArithmeticException.
	 */
	public static int divideAndOffsetInt(int t0, int t1, int t2, int t3) { return (t0 - t1) / t2 + t3; }
	public static StringBuilder newBuilder(String t0) { return new StringBuilder().append(t0); }
	public static String appendParserPosition(XmlPullParser t0, StringBuilder t1, String t2) { t1.append(t0.getPositionDescription()); t1.append(t2); return t1.toString(); }
	public static StringBuilder buildStringWithInt(String t0, int t1, String t2) { return new StringBuilder().append(t0).append(t1).append(t2); }
	public static StringBuilder buildStringWithLong(String t0, long t1, String t2) { return new StringBuilder().append(t0).append(t1).append(t2); }
	public static StringBuilder buildPair(String t0, String t1) { return new StringBuilder().append(t0).append(t1); }
	/**
	 * Unlike buildPair, a null t0 here throws NullPointerException from the StringBuilder
	 * constructor instead of being appended as "null".
	 */
	public static StringBuilder newBuilderWith(String t0, String t1) { return new StringBuilder(t0).append(t1); }
	public static StringBuilder buildTriple(String t0, String t1, String t2) { return new StringBuilder().append(t0).append(t1).append(t2); }

	public static void appendClassNameWith(Class<?> t0, StringBuilder t1, String t2) {
		t1.append(t0.getName());
		t1.append(t2);
	}
	/**
	 * Long arithmetic wraps silently on overflow; for example 3 * 4 + 5 + 6 gives 23.
	 */
	public static long mulAddLong(long t0, long t1, long t2, long t3) {
		return t0 * t1 + t2 + t3;
	}
	public static void appendWithChar(StringBuilder t0, String t1, char t2, String t3) {
		t0.append(t1);
		t0.append(t2);
		t0.append(t3);
	}
	/**
	 * Appends the fragment's toString to the builder and logs the whole builder at debug level,
	 * using t2 as the tag.
	 */
	public static void logFragment(StringBuilder t0, Fragment t1, String t2) {
		t0.append(t1);
		Log.d(t2, t0.toString());
	}

	public static void appendThreeStrings(StringBuilder t0, String t1, String t2, String t3) {
		t0.append(t1);
		t0.append(t2);
		t0.append(t3);
	}
	public static void appendFourStrings(StringBuilder t0, String t1, String t2, String t3, String t4) {
		t0.append(t1);
		t0.append(t2);
		t0.append(t3);
		t0.append(t4);
	}
	public static boolean fileExists(String t0) {
		return new File(t0).exists();
	}
	/**
	 * findViewWithTag matches by equals against the boxed Integer position, so pages must be
	 * tagged with Integer values; returns null when no view matches.
	 */
	public static View currentPageView(NormalViewPager t0) {
		// pages are tagged with their position
		return t0.findViewWithTag(t0.getCurrentItem());
	}

	/**
	 * Writes t0 as text, closes element t3 in namespace t2, then opens t5 in namespace t4. The
	 * caller must have t3 open and must close t5 later. A null t0 is written as "null".
	 */
	public static void writeTextAndTag(String t0, XmlSerializer t1, String t2, String t3, String t4, String t5) throws IOException {
		t1.text(String.valueOf(t0));
		t1.endTag(t2, t3);
		t1.startTag(t4, t5);
	}
	/**
	 * Advances one event and parses its text. Non-numeric or missing text makes parseInt throw
	 * NumberFormatException.
	 */
	public static int readIntText(XmlPullParser t0) throws IOException, XmlPullParserException {
		t0.next();
		return Integer.parseInt(t0.getText());
	}

	/**
	 * The chars are autoboxed to Character in the raw map, and a repeated key keeps the later
	 * value.
	 */
	public static void putCharEntries(char t0, HashMap t1, String t2, char t3, String t4, char t5, String t6, char t7, String t8) {
		t1.put(t2, t0);
		t1.put(t4, t3);
		t1.put(t6, t5);
		t1.put(t8, t7);
	}

	/**
	 * The tag is the last argument and the message is t0 followed by t1.
	 */
	public static void logInfo(String t0, int t1, String t2) {
		Log.i(t2, t0 + t1);
	}
	/**
	 * The exception is added to the message through its toString, so only its class and message
	 * are logged, not the stack trace.
	 */
	public static void logError(String t0, Exception t1, String t2) {
		Log.e(t2, t0 + t1);
	}
	public static void logThrowable(String t0, Throwable t1, String t2) {
		Log.e(t2, t0 + t1);
	}

	/**
	 * Same sequence as writeTextAndTag, with the int written in decimal form.
	 */
	public static void writeIntTextAndTag(int t0, XmlSerializer t1, String t2, String t3, String t4, String t5) throws IOException {
		t1.text(String.valueOf(t0));
		t1.endTag(t2, t3);
		t1.startTag(t4, t5);
	}

	/**
	 * Both listeners are activity instances; an id missing from the layout makes findViewById
	 * return null and the call throw NullPointerException.
	 */
	public static void bindClickListeners(HtmlEditorActivity t0, int t1, HtmlEditorActivity t2, int t3, HtmlEditorActivity t4) {
		(t0.findViewById(t1)).setOnClickListener(t2);
		(t0.findViewById(t3)).setOnClickListener(t4);
	}

	/**
	 * Appends the full stack trace text to the builder before logging it at error level under tag
	 * t2.
	 */
	public static void logStackTrace(Throwable t0, StringBuilder t1, String t2) {
		t1.append(Log.getStackTraceString(t0));
		Log.e(t2, t1.toString());
	}
}
