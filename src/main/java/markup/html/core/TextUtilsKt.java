package markup.html.core;

import sdk.document.parser.tokens.Token;
import sdk.document.parser.tokens.TokenDictionary;
import sdk.document.parser.tokens.IntToken;
import sdk.document.parser.tokens.NameToken;
import app.download.task.Logger;
import sdk.tagging.flags.entries.TaggedValue;

import lib.kit.nodes.PathNode;
import lib.kit.nodes.NodeList;
import lib.kit.expr.terms.Expression;
import lib.kit.codes.labels.items.CodeLabel;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HtmlEditorActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.NormalViewPager;

import com.tencent.beacon.pack.a;
import com.umeng.commonsdk.debug.UMLogUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Static helpers for string building, arithmetic, logging and XML; log tags are always the last
 * argument.
 */
public class TextUtilsKt {
	// the first instance is created and discarded; only the second is returned
	public static TaggedValue newTaggedPair(String t0, String t1) { new TaggedValue(t0, true); return new TaggedValue(t1, true); }
	public static String concatWithInt(String t0, int t1, String t2) { return t0 + t1 + t2; }
	/**
	 * Computes (t0 - t1) * t2 + t3, e.g. (10 - 2) * 3 + 1 = 25.
	 */
	public static float scaleAndOffset(float t0, float t1, float t2, float t3) { return (t0 - t1) * t2 + t3; }
	/**
	 * Float division: a t2 of 0 gives Infinity, or NaN when t0 equals t1. (10 - 2) / 4 + 1 = 3.0.
	 */
	public static float divideAndOffset(float t0, float t1, float t2, float t3) { return (t0 - t1) / t2 + t3; }
	/**
	 * These append helpers return the builder's whole contents, including earlier text, not just
	 * the appended part.
	 */
	public static String appendRecyclerState(RecyclerView t0, StringBuilder t1) { t1.append(t0.OooOoOO()); return t1.toString(); }
	public static String appendExceptionMessage(Exception t0, StringBuilder t1) { t1.append(t0.getMessage()); return t1.toString(); }
	public static String appendIoMessage(IOException t0, StringBuilder t1) { t1.append(t0.getMessage()); return t1.toString(); }
	public static String appendClassName(Object t0, StringBuilder t1) { t1.append(t0.getClass().getName()); return t1.toString(); }
	public static String concatInt(String t0, int t1) { return t0 + t1; }
	public static String concatLong(String t0, long t1) { return t0 + t1; }
	public static String concatFragment(String t0, Fragment t1, String t2) { return t0 + t1 + t2; }
	/**
	 * t0 is only null-checked and takes no part in the result; the new node is built from t1 and
	 * t2.
	 */
	public static PathNode chainWith(PathNode t0, PathNode t1, String t2) { Objects.requireNonNull(t0); return new PathNode(t1, t2); }
	public static PathNode newNodeFromString(String t0) { return new PathNode(t0).normalize(); }
	public static Expression mergeBuilders(Expression t0, Expression t1, Expression t2) { return t0.copy().combine(t1).combine(t2); }
	public static String concatPair(String t0, String t1) { return t0 + t1; }
	public static String concatTriple(String t0, String t1, String t2) { return t0 + t1 + t2; }
	public static int sumInts(int t0, int t1, int t2, int t3) { return t0 + t1 + t2 + t3; }
	public static String appendUrl(String t0, StringBuilder t1) { t1.append(UMLogUtils.makeUrl(t0)); return t1.toString(); }
	public static String appendIntAndString(StringBuilder t0, int t1, String t2) { t0.append(t1); t0.append(t2); return t0.toString(); }
	public static String appendThree(StringBuilder t0, String t1, String t2, String t3) { t0.append(t1); t0.append(t2); t0.append(t3); return t0.toString(); }
	public static String appendPair(StringBuilder t0, String t1, String t2) { t0.append(t1); t0.append(t2); return t0.toString(); }
	public static String appendSize(NodeList t0, StringBuilder t1) { t1.append(t0.size()); return t1.toString(); }
	/**
	 * Integer division truncates toward zero and throws ArithmeticException when t2 is 0; (7 - 0)
	 * / 2 + 1 = 4.
	 */
	public static int divideAndOffsetInt(int t0, int t1, int t2, int t3) { return (t0 - t1) / t2 + t3; }
	public static StringBuilder newBuilder(String t0) { return new StringBuilder().append(t0); }
	public static String appendParserPosition(XmlPullParser t0, StringBuilder t1, String t2) { t1.append(t0.getPositionDescription()); t1.append(t2); return t1.toString(); }
	public static StringBuilder buildStringWithInt(String t0, int t1, String t2) { return new StringBuilder().append(t0).append(t1).append(t2); }
	public static StringBuilder buildStringWithLong(String t0, long t1, String t2) { return new StringBuilder().append(t0).append(t1).append(t2); }
	public static StringBuilder buildPair(String t0, String t1) { return new StringBuilder().append(t0).append(t1); }
	/**
	 * Unlike newBuilder, a null t0 throws NullPointerException here because it goes to the
	 * constructor.
	 */
	public static StringBuilder newBuilderWith(String t0, String t1) { return new StringBuilder(t0).append(t1); }
	public static StringBuilder buildTriple(String t0, String t1, String t2) { return new StringBuilder().append(t0).append(t1).append(t2); }

	public static void appendClassNameWith(Class<?> t0, StringBuilder t1, String t2) {
		t1.append(t0.getName());
		t1.append(t2);
	}
	/**
	 * Wraps on long overflow; 3 * 4 + 5 + 6 = 23.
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
	 * The fragment is appended through its toString(); the whole builder becomes the message under
	 * tag t2.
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
	public static View currentPageView(NormalViewPager t0) {
		// pages are tagged with their position
		return t0.findViewWithTag(t0.getCurrentItem());
	}

	public static void addCharToken(char t0, LinkedList t1) {
		t1.addLast(new Token.CharToken(t0));
	}

	public static void addIntAttribute(int t0, TokenDictionary t1, NameToken t2) {
		t1.setItem(t2, new IntToken(t0));
	}

	/**
	 * Keyed by t3; an existing entry with that key is replaced.
	 */
	public static void putIntEntry(int t0, String t1, HashMap t2, String t3) {
		t2.put(t3, new CodeLabel(t0, t1));
	}

	// the first instance is created and discarded; only the second is returned
	public static NameToken newPairOf(String t0, String t1) {
		new NameToken(t0);
		return new NameToken(t1);
	}
	// the first two instances are created and discarded; only the last is returned
	public static NameToken newTripleOf(String t0, String t1, String t2) {
		new NameToken(t0);
		new NameToken(t1);
		return new NameToken(t2);
	}

	/**
	 * Order matters: the text goes into the open element, which is closed before the next opens. A
	 * null t0 is written as "null".
	 */
	public static void writeTextAndTag(String t0, XmlSerializer t1, String t2, String t3, String t4, String t5) throws IOException {
		t1.text(String.valueOf(t0));
		t1.endTag(t2, t3);
		t1.startTag(t4, t5);
	}
	/**
	 * Advances exactly one event and parses its text; whitespace, non-numeric or null text throws
	 * NumberFormatException.
	 */
	public static int readIntText(XmlPullParser t0) throws IOException, XmlPullParserException {
		t0.next();
		return Integer.parseInt(t0.getText());
	}

	/**
	 * Entries are put in argument order, so a repeated key keeps the last value.
	 */
	public static void putCharEntries(char t0, HashMap t1, String t2, char t3, String t4, char t5, String t6, char t7, String t8) {
		t1.put(t2, t0);
		t1.put(t4, t3);
		t1.put(t6, t5);
		t1.put(t8, t7);
	}

	/**
	 * Logs t0 followed by t1 under tag t2, e.g. "count=" and 5 give "count=5".
	 */
	public static void logInfo(String t0, int t1, String t2) {
		Logger.info(t2, t0 + t1);
	}
	public static void logError(String t0, Exception t1, String t2) {
		Log.e(t2, t0 + t1);
	}
	public static void logThrowable(String t0, Throwable t1, String t2) {
		Log.e(t2, t0 + t1);
	}

	public static void writeIntTextAndTag(int t0, XmlSerializer t1, String t2, String t3, String t4, String t5) throws IOException {
		t1.text(String.valueOf(t0));
		t1.endTag(t2, t3);
		t1.startTag(t4, t5);
	}

	/**
	 * Each id must exist in t0's layout, or findViewById returns null and setOnClickListener
	 * throws.
	 */
	public static void bindClickListeners(HtmlEditorActivity t0, int t1, HtmlEditorActivity t2, int t3, HtmlEditorActivity t4) {
		(t0.findViewById(t1)).setOnClickListener(t2);
		(t0.findViewById(t3)).setOnClickListener(t4);
	}

	public static a.a_2 createFilled(a t0) {
		a.a_2 holder = new a.a_2();
		t0.a(holder);
		return holder;
	}

	/**
	 * The stack trace follows any text already in the builder, and everything is logged under t2.
	 */
	public static void logStackTrace(Throwable t0, StringBuilder t1, String t2) {
		t1.append(Log.getStackTraceString(t0));
		Logger.error(t2, t1.toString());
	}
}
