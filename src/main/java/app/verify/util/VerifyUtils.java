/*
 * Static helpers for a phone-verification SDK, a TIFF-to-PDF image reader and assorted Android UI,
 * network and animation code, all sharing one class. The preference helpers and SsoPrefsEditor
 * pass every key through KeyEncoder.encode, so values written by one are found by the other, and
 * they all need the static context to be set first. Host lookups pick a base host, then
 * buildApiUrl adds the scheme and a region prefix and passes the result to upgradeToHttps, which
 * may rewrite http to https. For TIFF pages, readTiffImage decodes the CCITT compressions itself
 * and hands every other compression to readTiffStrip; both use getResolutionPixels, readTiffLongs
 * and stripLength. The static logger must be set before any method that logs through it is called.
 */
package app.verify.util;

import app.common.StringUtils;
import app.compat.res.ResourceCompat;
import app.lifecycle.InternationalDomainMap;
import app.lifecycle.SdkStringTable;
import app.mob.MobCore;
import app.mob.core.VerifyCallback;
import app.mob.core.res.MobResources;
import app.mob.tools.log.ErrorReporter;
import app.mob.tools.net.UrlFormatter;
import app.cyvodex.activity.PolicyReader;
import app.cyvodex.activity.ReflectUtils;
import app.ui.key.ClassKey;
import app.ui.shape.ShapeAttr;
import app.ui.shape.ShapeAttrType0;
import app.ui.shape.ShapeAttrType1;
import app.ui.shape.ShapeAttrType2;
import app.ui.shape.ShapeAttrType3;
import app.ui.shape.ShapeAttrType4;
import app.ui.shape.ShapeAttrType5;
import app.ui.shape.ShapeAttrType6;
import app.ui.shape.ShapeAttrType7;
import app.ui.shape.ShapeAttrType8;
import app.ui.shape.TintCallback;
import app.ui.shape.TintableDrawable;
import app.verify.DomainSwitchMaps;
import app.widget.reveal.RevealView;
import pdf.image.JpegBytes;
import pdf.image.PageInfo;
import pdf.image.PdfImage;
import pdf.image.RawImage;
import pdf.image.element.Chunk;
import pdf.image.element.ColorProfile;
import pdf.image.element.EntryList;
import pdf.image.element.NodeBuilder;
import pdf.image.element.OffsetTag;
import pdf.image.element.TagKey;
import pdf.image.element.TiffStream;
import pdf.image.element.TreeBuilder;
import pdf.image.element.TreeValue;
import pdf.image.element.ValueEntry;
import pdf.image.element.codec.Predictor;
import pdf.image.element.codec.RowBuffer;
import pdf.image.element.codec.RowDecoder;
import pdf.image.element.codec.TiffReader;
import pdf.image.messages.Messages;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.security.NetworkSecurityPolicy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.login.Login;
import talvaria.imagetotext.pdfscanner.camera.scanner.login.LoginPhone;

import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.pdf.codec.TIFFConstants;
import com.itextpdf.text.pdf.codec.TIFFDirectory;
import com.itextpdf.text.pdf.codec.TIFFField;
import com.mob.mobverify.exception.VerifyException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.DataFormatException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;

import org.json.JSONObject;

public class VerifyUtils {

	/**
	 * Shared by every preference helper and by SsoPrefsEditor's constructors; it must be assigned
	 * before any of them runs, or the getSharedPreferences call throws NullPointerException.
	 */
	@SuppressLint("StaticFieldLeak")
	public static Context context;

	public static boolean enabled;

	/**
	 * Filled lazily by getPageOneKeyLoginString from the MobCore context on first use and reused
	 * after that.
	 */
	public static Resources resources;

	/**
	 * Used directly by checkPrivacyStatus, isMobileDataEnabled, mapToString, getOperatorCode,
	 * getOperatorType, getMnc and resetWifi, often inside catch blocks, so it has to be set before
	 * any of those paths can run.
	 */
	public static ErrorReporter logger;


	/**
	 * Maps the MobCore privacy status to a result code: status 0 gives 1, statuses 1 and 2 give 0,
	 * and any other status gives 2 (for example 3 gives 2). If the lookup itself throws, the
	 * method logs a warning and returns 0.
	 */
	public static int checkPrivacyStatus() {
		try {
			int status = MobCore.getPrivacyStatus();
			if (status == 0) {
				logger.info("[CyvoDex][%s][%s] ==>%s", "PolicyUtils", "privacy service", " unknow status");
				return 1;
			}
			if (status == 1) {
				logger.info("[CyvoDex][%s][%s] ==>%s", "PolicyUtils", "privacy service", " accepted");
				return 0;
			}
			if (status == 2) {
				logger.info("[CyvoDex][%s][%s] ==>%s", "PolicyUtils", "privacy service", " dont need be accepted");
				return 0;
			}
			logger.info("[CyvoDex][%s][%s] ==>%s", "PolicyUtils", "privacy service", " not accepted");
			return 2;
		} catch (Throwable t) {
			logger.warn(t, "[CyvoDex][%s][%s] ==>%s", "PolicyUtils", "privacy service", t.getMessage());
			return 0;
		}
	}

	/**
	 * getMobileDataEnabled is looked up with getDeclaredMethod and made accessible, so it can be
	 * invoked whatever its visibility. Any failure, such as a missing method, a null service or a
	 * null result during unboxing, is logged and yields false.
	 */
	public static boolean isMobileDataEnabled(Context context) {
		try {
			Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true);
			ConnectivityManager cm = (ConnectivityManager)
					context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return (Boolean) method.invoke(cm);
		} catch (Throwable t) {
			logger.error(t, "[CyvoDex][%s][%s] ==>%s", "Util", "isMobileDataEnabled", "Check mobile data encountered exception");
		}
		return false;
	}

	/**
	 * The callback must be a Login.LoginCallback, or the cast throws ClassCastException.
	 * LoginPhone is started from that callback's activity field.
	 */
	public static void openPhoneLogin(VerifyCallback callback, com.mob.secverify.common.exception.VerifyException e) {
		Login.LoginCallback loginCallback = (Login.LoginCallback) callback;
		loginCallback.activity.startActivity(new Intent(loginCallback.activity, LoginPhone.class));
	}


	/**
	 * Reads from the "ssoconfigs" file under the encoded key, so it finds values stored by
	 * putCachedString and by SsoPrefsEditor.
	 */
	public static String getCachedString(String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE);
		return sp.getString(KeyEncoder.encode(key), defValue);
	}

	/**
	 * Works like getCachedString, but the caller names the preferences file; the key is still
	 * encoded.
	 */
	public static String getPrefString(String prefName, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return sp.getString(KeyEncoder.encode(key), defValue);
	}

	public static long getCachedLong(String key, long defValue) {
		SharedPreferences sp = context.getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE);
		return sp.getLong(KeyEncoder.encode(key), defValue);
	}

	/**
	 * apply() updates the in-memory preferences at once and writes to disk in the background, so a
	 * getCachedLong right after this call already sees the new value.
	 */
	public static void putCachedLong(String key, long value) {
		SharedPreferences sp = context.getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE);
		key = KeyEncoder.encode(key);
		sp.edit().putLong(key, value).apply();
	}

	/**
	 * The key is encoded first, so this removes exactly the entry that the put helpers wrote.
	 */
	public static void removeCachedKey(String key) {
		SharedPreferences sp = context.getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE);
		key = KeyEncoder.encode(key);
		sp.edit().remove(key).apply();
	}

	public static void putCachedString(String key, String value) {
		SharedPreferences sp = context.getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE);
		key = KeyEncoder.encode(key);
		// The key is already encoded at this point; StringUtils.putPref receives it together with
		// the same "ssoconfigs" preferences.
		StringUtils.putPref(sp, key, value);
	}

	/**
	 * Produces 17 digits in local time, from year down to milliseconds. A new SimpleDateFormat is
	 * built on every call, so concurrent callers share no formatter state.
	 */
	public static String currentTimestamp() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		return formatter.format(date);
	}

	/**
	 * Builds "[ k1:v1 k2:v2 ]" in the map's own iteration order, with null values shown as
	 * nothing; an empty map gives "[ ]". Any failure, including a null map, is logged and returns
	 * "".
	 */
	public static String mapToString(Map map) {
		try {
			String str = "[";
			for (Object item : map.entrySet()) {
				Map.Entry entry = (Map.Entry) item;
				Object key = entry.getKey();
				Object value = entry.getValue();
				str += " " + key + ":" + (value == null ? "" : value);
			}
			str += " ]";
			return str;
		} catch (Throwable t) {
			logger.error(t, "[CyvoDex][%s][%s] ==>%s", "Utils", "map2String", "Convert map to String error");
		}
		return "";
	}

	/**
	 * Starts with the first host and switches to the second only when MobCore.overseas is false
	 * and the policy flag read under SdkStringTable entry 17 is also false. If the lookup throws,
	 * it is reported with codes 3 and 0 and the default host is kept. Either way, buildApiUrl then
	 * adds the scheme and region prefix.
	 */
	public static String getApiHost() {
		String host = "api.fc.mob.com";
		try {
			final boolean local = PolicyReader.of(MobCore.getContext()).getBoolean(SdkStringTable.getString(17));
			// refresh is called before MobCore.overseas is read, the same order that buildApiUrl
			// and upgradeToHttps follow.
			MobCore.refresh();
			if (!MobCore.overseas && !local){
				host = "m.data.mob.com";
			}
		} catch (Throwable t) {
			ErrorReporter reporter = MobResources.getReporter();
			reporter.report(3, 0, reporter.describe(t));
		}
		host = buildApiUrl(host);
		return host;
	}

	/**
	 * Returns a new array one row longer, with the row last; the input array is not modified, but
	 * the row arrays are shared rather than copied. A null input gives a one-row array, so two
	 * rows plus a row gives three rows.
	 */
	public static Object[][] appendRow(Object[][] values, Object[] row) {
		if (values == null) {
			return new Object[][]{row};
		}
		Object[][] newValues = new Object[values.length + 1][];
		System.arraycopy(values, 0, newValues, 0, values.length);
		newValues[values.length] = row;
		return newValues;
	}



	/**
	 * The JSON is parsed once to normalize it and again to read it. The TreeMap sorts keys
	 * alphabetically, and defFirstKey is placed between pairs but not before the first. For
	 * example {"b":"2","a":"1"} with "&" gives "a=1&b=2". A parse failure, or a value that
	 * getString rejects, returns "".
	 */
	public static String mapJsonToQueryString(String json, String defFirstKey) {
		StringBuffer data = new StringBuffer();
		boolean first = true;
		try {
			json = new JSONObject(json).toString();
			Map<String, String> map = null;
			try {
				JSONObject jo = new JSONObject(json);
				map = new TreeMap<String, String>();
				Iterator<String> itrt = jo.keys();
				while (itrt.hasNext()) {
					String key = itrt.next();
					String val = jo.getString(key);
					map.put(key, val);
				}
			} catch (Throwable t) {
				// With map left null, the entrySet call below throws; the outer catch swallows it
				// and the still-empty buffer is returned.
				map = null;
			}

			Set<Map.Entry<String, String>> set = map.entrySet();
			for (Iterator<Map.Entry<String, String>> it = set.iterator(); it
					.hasNext(); ) {
				Map.Entry<String, String> en = it.next();
				data.append(first ? "" : defFirstKey).append(en.getKey());
				data.append("=");
				data.append(en.getValue() != null ? en.getValue() : "");
				first = false;
			}
		} catch (Throwable t) {
		}
		return data.toString();
	}

	/**
	 * Reads pairs of uppercase hex digits into bytes and decodes them with the platform charset.
	 * Because + binds tighter than &, the mask applies to the sum: "4142" gives 4*16+1=65 and
	 * 4*16+2=66, which is "AB". A lowercase digit makes indexOf return -1 and yields a wrong byte,
	 * and an odd trailing character is ignored.
	 */
	public static String hexToString(String s) {
		char[] chars = s.toCharArray();
		byte[] baKeyword = new byte[s.length() / 2];
		for (int i = 0; i < baKeyword.length; i++) {
			int high = "0123456789ABCDEF".indexOf(chars[i * 2]) * 16;
			baKeyword[i] = (byte) ("0123456789ABCDEF".indexOf(chars[i * 2 + 1]) + high & 0xff);
		}
		return new String(baKeyword);
	}

	/**
	 * Returns "" unless the SIM is ready and mobile data is on. Otherwise it calls the
	 * TelephonyManager method named by the hex string through ReflectUtils; any failure is logged
	 * and also returns "".
	 */
	public static String getOperatorCode() {
		boolean simReady = isSimReady();
		if (!simReady) {
			return "";
		}
		boolean isMobileData = isMobileDataEnabled(MobCore.getContext());
		if (!isMobileData) {
			return "";
		}
		try {
			TelephonyManager tm = (TelephonyManager) MobCore.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			return (String) ReflectUtils.invoke(tm, VerifyUtils.hexToString("67657453696D4F70657261746F72"));
		} catch (Throwable t) {
			logger.error(t, "[CyvoDex] ==>%s", "Get op code err");
		}
		return "";
	}

	public static String ensureTrailingSlash(String url) {
		// A slash is appended only to a non-empty URL that lacks one; null and "" are returned
		// unchanged.
		return !TextUtils.isEmpty(url) && !url.endsWith("/") ? StringUtils.concat(url, "/") : url;
	}


	/**
	 * Joins the exception message and its cause's message with " :\n\t ". When the message is
	 * empty, only the cause's message is returned, which is "" with no cause and null if the cause
	 * has no message. A null exception gives "".
	 */
	public static String getErrorDetail(VerifyException ve) {
		String msg = "";
		String detail = "";
		if (ve != null) {
			msg = ve.getMessage();
			Throwable cause = ve.getCause();
			if (cause != null) {
				detail = cause.getMessage();
			}
		}
		return TextUtils.isEmpty(msg) ? detail : StringUtils.join(msg, " :\n\t ", detail);
	}

	/**
	 * Returns "" when the exception or its cause is null, and can return null when the cause
	 * carries no message.
	 */
	public static String getCauseMessage(VerifyException ve){
		String detail = "";
		if (ve != null) {
			Throwable cause = ve.getCause();
			if (cause != null) {
				detail = cause.getMessage();
			}
		}
		return  detail;
	}

	/**
	 * Returns -1 when the SIM is not ready and -2 when mobile data is off. Otherwise the operator
	 * code is looked up: "46001" gives 2, and the other two groups give 1 and 3, while any other
	 * code gives 0. A thrown lookup is logged and leaves the initial -1.
	 */
	public static int getOperatorType() {
		boolean simReady = isSimReady();
		if (!simReady) {
			return -1;
		}
		boolean isMobileData = isMobileDataEnabled(MobCore.getContext());
		if (!isMobileData) {
			return -2;
		}
		int type = -1;
		try {
			TelephonyManager tm = (TelephonyManager) MobCore.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			String operatorCode = (String) ReflectUtils.invoke(tm, VerifyUtils.hexToString("67657453696D4F70657261746F72"));
			if ("46001".equals(operatorCode) || "46006".equals(operatorCode) || "46009".equals(operatorCode)) {
				type = 2;
			} else if ("46000".equals(operatorCode) || "46002".equals(operatorCode)
					|| "46004".equals(operatorCode) || "46007".equals(operatorCode)) {
				type = 1;
			} else if ("46003".equals(operatorCode) || "46005".equals(operatorCode)
					|| "46011".equals(operatorCode)) {
				type = 3;
			} else {
				return 0;
			}
		} catch (Throwable t) {
			logger.error(t, "[CyvoDex][%s][%s] ==>%s", "Util", "isMobileDataEnabled", "Check mobile data encountered exception");
		}
		return type;
	}

	public static String generateUuid() {
		// The random UUID without its four hyphens is 32 hex characters long.
		String uuid = UUID.randomUUID().toString().replaceAll("-", "");
		return uuid;
	}

	/**
	 * 通过参数type生成请求的URL
	 *
	 * @param type 填入接口对应的常量值
	 */
	public static String getApiBaseUrl(int type) {
		// Types 1 and 3 select their own hosts, and any other value falls to the third. Each goes
		// through ensureTrailingSlash and then normalizeUrl, which can insert a region prefix
		// after "://" before UrlFormatter.toUrl runs.
		if (type == 1) {
			return normalizeUrl(ensureTrailingSlash("http://api.verify.mob.com"));
		} else if (type == 3) {
			return normalizeUrl(ensureTrailingSlash("http://cache.verify.mob.com"));
		} else {
			return normalizeUrl(ensureTrailingSlash("http://identify.verify.mob.com"));
		}
	}

	/**
	 * Throws an IllegalArgumentException with no message when the expression is false.
	 */
	public static void checkArgument(boolean expression) {
		if (!expression) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * The message goes through String.valueOf, so a null message becomes the text "null" instead
	 * of causing a failure.
	 */
	public static void checkArgumentWithMessage(boolean expression, @Nullable Object message) {
		if (!expression) {
			throw new IllegalArgumentException(String.valueOf(message));
		}
	}

	/**
	 * Same as checkArgumentWithMessage, but throws IllegalStateException.
	 */
	public static void checkStateWithMessage(boolean expression, @Nullable Object errorMessage) {
		if (!expression) {
			throw new IllegalStateException(String.valueOf(errorMessage));
		}
	}

	public static void checkState(boolean expression) {
		if (!expression) {
			throw new IllegalStateException();
		}
	}

	/**
	 * Disables the current network, disconnects, waits 500 ms, then re-enables the same network id
	 * with disableOthers set to true and reconnects. An interrupted wait is only logged and the
	 * reconnect still happens. A null context or a missing WifiManager does nothing.
	 */
	public static void resetWifi(Context context) {
		if (context != null) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				int networkId = wifiManager.getConnectionInfo().getNetworkId();
				wifiManager.disableNetwork(networkId);
				wifiManager.disconnect();
				try {
					Thread.sleep(500L);
				} catch (InterruptedException t) {
					logger.info("[CyvoDex] ==>%s",
							StringUtils.builderOf("reconnect wifi interrupted ").append(t.getMessage()).toString());
				}
				wifiManager.enableNetwork(networkId, true);
				wifiManager.reconnect();
			}
		}
	}

	/**
	 * Unlike checkStateWithMessage, the message string is passed through as is, so a null stays
	 * null.
	 */
	public static void checkStateMessage(boolean expression, String errorMessage) {
		if (!expression) {
			throw new IllegalStateException(errorMessage);
		}
	}

	/**
	 * The three levels must be strictly increasing, and equal values are rejected: (1, 1, 3) fails
	 * the first check and (1, 3, 3) fails the second.
	 */
	public static void validateZoomLevels(float minZoom, float mediumZoom, float maxZoom) {
		if (minZoom >= mediumZoom) {
			throw new IllegalArgumentException("Minimum zoom has to be less than Medium zoom. " +
					"Call setMinimumZoom() with a more appropriate value");
		} else if (mediumZoom >= maxZoom) {
			throw new IllegalArgumentException("Medium zoom has to be less than Maximum zoom. " +
					"Call setMaximumZoom() with a more appropriate value");
		}
	}

	public static String buildHostUrl(String host) {
		if (TextUtils.isEmpty(host)) {
			return host;
		}
		if (host.startsWith("http://")) {
			host = host.replace("http://", "");
		}
		if (host.startsWith("https://")) {
			host = host.replace("https://", "");
		}
		String domain = "";
		switch (InternationalDomainMap.$SwitchMap$com$mob$commons$InternationalDomain[MobCore.getDomain().ordinal()]) {
			case 1:
				domain = "jp";
				break;
			case 2:
				domain = "us";
				break;
			default:
				break;
		}
		if (TextUtils.isEmpty(domain)) {
			return upgradeToHttps("http://" + host);
		}
		if (host.startsWith(domain + ".")) {
			return upgradeToHttps("http://" + host);
		}
		return upgradeToHttps("http://" + domain + "." + host);
	}

	/**
	 * Same steps as buildHostUrl, except that MobCore.overseas is checked first and forces the
	 * "v6" prefix whatever the domain is. The domain mapping applies only when overseas is false.
	 */
	public static String buildApiUrl(String host) {
		if (TextUtils.isEmpty(host)) {
			return host;
		}
		if (host.startsWith("http://")) {
			host = host.replace("http://", "");
		}
		if (host.startsWith("https://")) {
			host = host.replace("https://", "");
		}
		String domain = "";
		MobCore.refresh();
		if (MobCore.overseas) {
			domain = "v6";
		} else {
			switch (InternationalDomainMap.$SwitchMap$com$mob$commons$InternationalDomain[MobCore.getDomain().ordinal()]) {
				case 1:
					domain = "jp";
					break;
				case 2:
					domain = "us";
					break;
				default:
					break;
			}
		}
		if (TextUtils.isEmpty(domain)) {
			host = "http://" + host;
		} else if (host.startsWith(domain + ".")) {
			host = "http://" + host;
		} else {
			host = "http://" + domain + "." + host;
		}
		host = upgradeToHttps(host);
		return host;
	}

	/**
	 * Follows the same selection and error reporting as getApiHost, with its own pair of hosts.
	 */
	public static String getCountryApiHost() {
		String host = "api.fd.mob.com";
		try {
			final boolean local = PolicyReader.of(MobCore.getContext()).getBoolean(SdkStringTable.getString(17));
			MobCore.refresh();
			if (!MobCore.overseas && !local){
				host = "c.data.mob.com";
			}
		} catch (Throwable t) {
			ErrorReporter reporter = MobResources.getReporter();
			reporter.report(3, 0, reporter.describe(t));
		}
		host = buildApiUrl(host);
		return host;
	}

	/**
	 * Returns false instead of throwing when index is negative or there is no room for a second
	 * char. Otherwise it requires a high surrogate at index followed by a low surrogate.
	 */
	public static boolean isSurrogatePairAt(String sequence, int index) {
		return index >= 0
				&& index <= sequence.length() - 2
				&& isHighSurrogate(sequence.charAt(index))
				&& sequence.charAt(index + 1) >= Character.MIN_LOW_SURROGATE
				&& sequence.charAt(index + 1) <= Character.MAX_LOW_SURROGATE;
	}

	public static boolean isSurrogatePairAt(char[] value, int index) {
		return index >= 0
				&& index <= value.length - 2
				&& isHighSurrogate(value[index])
				&& value[index + 1] >= Character.MIN_LOW_SURROGATE
				&& value[index + 1] <= Character.MAX_LOW_SURROGATE;
	}

	/**
	 * True for the high-surrogate range U+D800 to U+DBFF.
	 */
	public static boolean isHighSurrogate(char value) {
		return value >= Character.MIN_HIGH_SURROGATE
				&& value <= Character.MAX_HIGH_SURROGATE;
	}

	/**
	 * Does no validation, so callers check isSurrogatePairAt first. For example, high 0xD83D and
	 * low 0xDE00 give 0x3D*0x400 + 0x200 + 0x10000 = 0x1F600.
	 */
	public static int codePointAt(char[] value, int index) {
		return (value[index] - Character.MIN_HIGH_SURROGATE) * 0x400
				+ value[index + 1] - Character.MIN_LOW_SURROGATE + 0x10000;
	}

	/**
	 * Same arithmetic as the char[] overload, grouped differently; the sum is identical.
	 */
	public static int codePointAt(String sequence, int index) {
		return ((sequence.charAt(index) - Character.MIN_HIGH_SURROGATE)
				* 0x400 + sequence.charAt(index + 1)) - Character.MIN_LOW_SURROGATE
				+ 0x10000;
	}

	public static String upgradeToHttps(String url) {
		try {
			if (TextUtils.isEmpty(url)) {
				return url;
			}
			MobCore.refresh();
			final boolean noCheckAllowCleartext = MobCore.allowCleartext;

			if (noCheckAllowCleartext || !NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted()) {
				url = url.trim();
				if (url.startsWith("http://")) {
					Uri uri = Uri.parse(url.trim());
					if (uri == null) {
						return url;
					}
					String scheme = uri.getScheme();
					if (scheme == null || !scheme.equals("http")) {
						return url;
					}
					String host = uri.getHost();
					String path = uri.getPath();
					String query = uri.getQuery();

					if (host != null) {
						int port = uri.getPort();
						// Uri.getPort returns -1 when no port is given, so both a missing port and
						// port 80 add nothing to the host.
						host += port <= 0 || port == 80 ? "" : ":" + port;
						// Only when allowCleartext is false is the per-host policy checked,
						// through ReflectUtils; if that host may use cleartext, the http URL is
						// kept. The boolean cast unboxes the reflected result.
						if (!noCheckAllowCleartext && (boolean) ReflectUtils.invoke(NetworkSecurityPolicy.getInstance(), "isCleartextTrafficPermitted", host)) {
							return url;
						}
					}
					return "https://" + host + (path == null ? "" : path)
							+ (query == null ? "" : "?" + query);
				}
			}
		} catch (Throwable t) {
			ErrorReporter reporter = MobResources.getReporter();
			reporter.report(3, 0, reporter.describe(t));
		}
		return url;
	}

	/**
	 * A URL without an http or https scheme, or an empty one, goes straight to UrlFormatter.toUrl.
	 * With a scheme, the region from the DomainSwitchMaps lookup, where case 1 gives "jp" and case
	 * 2 gives "us", is inserted in front of the host.
	 */
	public static String normalizeUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			url = url.trim();
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				return UrlFormatter.toUrl(url);
			}
			String domain = "";
			switch (DomainSwitchMaps.$SwitchMap$com$mob$commons$InternationalDomain[MobCore.getDomain().ordinal()]) {
				case 1:
					domain = "jp";
					break;
				case 2:
					domain = "us";
					break;
				default:
					break;
			}
			if (TextUtils.isEmpty(domain)) {
				return UrlFormatter.toUrl(url);
			}
			int index = url.indexOf("://") + 3;
			return UrlFormatter.toUrl(url.substring(0, index) + domain + "." + url.substring(index));
		}
		return UrlFormatter.toUrl(url);
	}

	/**
	 * A SharedPreferences.Editor wrapper that encodes every key with KeyEncoder.encode before
	 * delegating, so values written here are read back by getCachedString and the other helpers.
	 * Each put returns the wrapper, not the inner editor, so chained calls keep encoding keys.
	 */
	public static class SsoPrefsEditor implements SharedPreferences.Editor {

		/**
		 * Holds the inner editor; the changes made through it are written only on commit() or
		 * apply().
		 */
		public SharedPreferences.Editor editor;

		@SuppressLint("CommitPrefEdits")
		public SsoPrefsEditor() {
			// Needs the static context field to be set; it always edits the "ssoconfigs" file.
			editor =  context.getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE).edit();
		}

		/**
		 * A private constructor for a caller-named file, so only code inside VerifyUtils can
		 * create such an editor.
		 */
		private SsoPrefsEditor(String prefsName) {
			editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		}

		/**
		 * The returned value is this, not the delegate's result, so a chain such as
		 * putString(...).putInt(...) stays on the encoding wrapper.
		 */
		@Override
		public SharedPreferences.Editor putString(String key, String value) {
			editor.putString(KeyEncoder.encode(key), value);
			return this;
		}

		@Override
		public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
			editor.putStringSet(KeyEncoder.encode(key), values);
			return this;
		}

		@Override
		public SharedPreferences.Editor putInt(String key, int value) {
			editor.putInt(KeyEncoder.encode(key), value);
			return this;
		}

		@Override
		public SharedPreferences.Editor putLong(String key, long value) {
			editor.putLong(KeyEncoder.encode(key), value);
			return this;
		}

		@Override
		public SharedPreferences.Editor putFloat(String key, float value) {
			editor.putFloat(KeyEncoder.encode(key), value);
			return this;
		}

		@Override
		public SharedPreferences.Editor putBoolean(String key, boolean value) {
			editor.putBoolean(KeyEncoder.encode(key), value);
			return this;
		}

		@Override
		public SharedPreferences.Editor remove(String key) {
			editor.remove(KeyEncoder.encode(key));
			return this;
		}

		@Override
		public SharedPreferences.Editor clear() {
			// There is no key to encode here; on commit, every entry in the file is removed,
			// including entries not written through this wrapper.
			editor.clear();
			return this;
		}

		@Override
		public boolean commit() {
			// commit writes synchronously and reports success, while apply below returns at once
			// and writes in the background.
			return editor.commit();
		}

		@Override
		public void apply() {
			editor.apply();
		}
	}

	/**
	 * The longest span is the start delay plus the duration of each animator; for example delay
	 * 100 with duration 200, beside 0 with 250, gives 300. The caller's list gains an element at
	 * index 0, so it must be mutable, and a fixed-size list would throw.
	 */
	public static void playAllAnimators(AnimatorSet set, List<Animator> allAnimations) {
		// Need to play all animations at the same time so find the longest one and hang them all off of one object
		long longestDuration = 0;
		for (int index = 0, count = allAnimations.size(); index < count; index++) {
			Animator animation = allAnimations.get(index);
			long dur = animation.getStartDelay() + animation.getDuration();
			longestDuration = Math.max(longestDuration, dur);
		}

		// ofInt(0, 0) changes nothing visible; only its duration matters, since it stretches the
		// set to the longest span.
		ValueAnimator animator = ValueAnimator.ofInt(0, 0);
		animator.setDuration(longestDuration);
		allAnimations.add(0, animator);
		set.playTogether(allAnimations);
	}

	/**
	 * Instantiates the class by name through its no-argument constructor. It returns null when the
	 * class is missing, has no accessible constructor, throws from its constructor, or is not of
	 * the requested type; the exception's stack trace is printed.
	 */
	public static <T> T newInstanceOf(String name, Class<T> clazz) {
		T instance = null;
		try {
			Class<?> cls = Class.forName(name);
			Object obj = cls.newInstance();
			if (clazz.isInstance(obj)) {
				instance = clazz.cast(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return instance;
	}

	/**
	 * True when both arguments are the same reference, which includes both null; otherwise
	 * a.equals(b) decides, so a null a with a non-null b is false.
	 */
	@CheckReturnValue
	public static boolean equalsSafe(@Nullable Object a, @Nullable Object b) {
		return (a == b) || (a != null && a.equals(b));
	}
	/**
	 * Looks up a string resource named "mob_verify_error_msg_" plus the code, for example
	 * "mob_verify_error_msg_1001". An id of 0 or less means it was not found, and defMsg is
	 * returned.
	 */
	public static String getErrorMessage(int code,String defMsg){
		int resId = MobResources.getResourceId(MobCore.getContext(), "mob_verify_error_msg_" + code);
		if(resId > 0){
			return MobCore.getContext().getString(resId);
		}
		return defMsg;
	}

	/**
	 * Same lookup pattern with the "mob_verify_page_one_key_login_" prefix, but the string is read
	 * through the cached static resources field.
	 */
	public static String getPageOneKeyLoginString(String key,String defString){
		int resId = MobResources.getResourceId(MobCore.getContext(), "mob_verify_page_one_key_login_" + key);
		if(resId>0){
			if(resources == null){
				resources = MobCore.getContext().getResources();
			}
			return resources.getString(resId);
		}
		return defString;
	}

	public static boolean isSimReady() {
		// Any SIM state other than ready, including an absent SIM, gives false.
		TelephonyManager tm = (TelephonyManager) MobCore.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static boolean isNetworkAvailable(Context context) {
		// A null active network, for example with no connectivity at all, gives false.
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isAvailable();
	}

	public static NetworkInfo getActiveNetworkInfo(Context context){
		// The service is taken from the application context; a null manager returns null, as does
		// no active network.
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm == null){
			return null;
		}
		return cm.getActiveNetworkInfo();
	}

	public static boolean isWifiConnected( Context context){
		NetworkInfo info = getActiveNetworkInfo(context);
		// True only for an active network that is available and whose type is TYPE_WIFI.
		return info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Makes the same reflective call as getOperatorCode but without the SIM and mobile-data
	 * checks, and returns null on failure where getOperatorCode returns "".
	 */
	public static String getMnc() {
		try {
			TelephonyManager tm = (TelephonyManager) MobCore.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			return (String) ReflectUtils.invoke(tm, VerifyUtils.hexToString("67657453696D4F70657261746F72"));
		} catch (Throwable t) {
			logger.error(t, "[CyvoDex][%s][%s] ==>%s", "Util", "getMNC", "Check mobile data encountered exception");
		}
		return null;
	}

	public static String getLocalIpv4Addresses(boolean noWlan) {
		StringBuilder ipAddresses = new StringBuilder();
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if ((noWlan && intf.getName().toLowerCase().contains("wlan")) || inetAddress.isLoopbackAddress()) {
						continue;
					}
					if (inetAddress instanceof Inet4Address) {
						ipAddresses.append(inetAddress.getHostAddress());
						ipAddresses.append(",");
					}
				}
			}
			// Drops the trailing comma left by the last append; an empty result is left as it is.
			if(!TextUtils.isEmpty(ipAddresses)){
				ipAddresses = ipAddresses.delete(ipAddresses.length()-1, ipAddresses.length());
			}
			String message = "IPV4 ip："+ipAddresses;
			return ipAddresses.toString();
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
		return "";
	}

	/**
	 * Skips loopback and link-local IPv6 addresses, and with noWlan also skips whole interfaces
	 * whose name contains "wlan". When queryIpByIpType is set, only addresses starting with
	 * "2409:89" are kept. The output is comma-separated, and errors give "".
	 */
	public static String getLocalIpv6Addresses(boolean noWlan,boolean queryIpByIpType) {
		StringBuilder ipAddresses = new StringBuilder();
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				if(noWlan && intf.getName().toLowerCase().contains("wlan"))  {
					continue;
				}
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (inetAddress.isLoopbackAddress()) {
						continue;
					}
					if (inetAddress instanceof Inet6Address) {
						if (!inetAddress.isLinkLocalAddress()) {
							String ipv6 = inetAddress.getHostAddress();
							if(!TextUtils.isEmpty(ipv6)) {
								if (queryIpByIpType) {
									if (ipv6.startsWith("2409:89")) {
										ipAddresses.append(ipv6);
										ipAddresses.append(",");
									}
								} else {
									ipAddresses.append(ipv6);
									ipAddresses.append(",");
								}
							}
						}
					}
				}
			}
			if(!TextUtils.isEmpty(ipAddresses)){
				ipAddresses = ipAddresses.delete(ipAddresses.length()-1, ipAddresses.length());
			}
			ipAddresses.toString();
			return ipAddresses.toString();
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
		return "";
	}

	/**
	 * 执行命令行的命令
	 */
	public static String runCommand(String[] cmd) {
		// Runs the argument array directly, without a shell, and concatenates stdout lines with no
		// separator, so output "a\nb" comes back as "ab". Stderr is not read. On an exception the
		// stack trace is printed and whatever was read so far is returned.
		StringBuilder linebuf = new StringBuilder();
		ProcessBuilder builder = new ProcessBuilder(cmd);
		Process p;
		try {
			p = builder.start();
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				linebuf.append(line);
			}
			p.getInputStream().close();
			p.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return linebuf.toString();
	}

	/**
	 * Returns the distance from (rx, ry) to the farthest rectangle corner. For a point at (0,0)
	 * and the rectangle 0,0,3,4, the corners are at distances 0, 3, 5 and 4, so the result is 5;
	 * when distances tie, a later branch picks an equal value.
	 */
	public static float maxDistance(float rx, float ry, float left, float top, float right, float bottom) {
		float distanceToLeftTop = distance(rx, ry, left, top);
		float distanceToRightTop = distance(rx, ry, right, top);
		float distanceToRightBottom = distance(rx, ry, right, bottom);
		float distanceToLeftBottom = distance(rx, ry, left, bottom);

		float max;
		if (distanceToLeftTop > distanceToRightTop &&
				distanceToLeftTop > distanceToRightBottom &&
				distanceToLeftTop > distanceToLeftBottom) {
			max = distanceToLeftTop;
		} else if (distanceToRightTop > distanceToRightBottom &&
				distanceToRightTop > distanceToLeftBottom) {
			max = distanceToRightTop;
		} else if (distanceToRightBottom > distanceToLeftBottom) {
			max = distanceToRightBottom;
		} else {
			max = distanceToLeftBottom;
		}

		return max;
	}

	public static float distance(float x0, float y0, float x1, float y1) {
		float x = x1 - x0;
		float y = y1 - y0;
		// Math.hypot computes sqrt(x²+y²) without intermediate overflow, and the result is
		// narrowed to float.
		return (float) Math.hypot(x, y);
	}

	/**
	 * Packs the current milliseconds and nanoTime (8 bytes each), then pid and uid (4 bytes each),
	 * then the device-info bytes, for 24 bytes plus the device string. An IOException is rethrown
	 * as SecurityException.
	 */
	public static byte[] generateSeed() {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeLong(System.currentTimeMillis());
			dos.writeLong(System.nanoTime());
			dos.writeInt(android.os.Process.myPid());
			dos.writeInt(android.os.Process.myUid());
			dos.write(getDeviceInfoBytes());
			dos.close();
			return bos.toByteArray();
		} catch (IOException ex) {
			throw new SecurityException("Failed to generate seed", ex);
		}
	}

	/**
	 * Concatenates Build.FINGERPRINT and, when it can be read reflectively, Build.SERIAL, and
	 * encodes the result as UTF-8. A missing or unreadable SERIAL field is simply left out.
	 */
	public static byte[] getDeviceInfoBytes() {
		StringBuilder sb = new StringBuilder();

		String fingerprint = Build.FINGERPRINT;
		if (fingerprint != null) {
			sb.append(fingerprint);
		}

		String serialNumber = null;
		try {
			serialNumber = (String) Build.class.getField("SERIAL").get(null);
		} catch (Exception e) {
			// Ignore
		}
		if (serialNumber != null) {
			sb.append(serialNumber);
		}

		try {
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("UTF-8 encoding not supported");
		}
	}

	/**
	 * Reads the field's first rational as numerator over denominator. Inch and no-unit values are
	 * used as they are, a centimeter value is multiplied by 2.54 to give a per-inch value, and
	 * other units give 0; the +0.5 rounds to nearest. For example 300/1 per inch gives 300 and
	 * 118/1 per cm gives 299.72, rounded to 300. A null field gives 0.
	 */
	public static int getResolutionPixels(TIFFField tf, int defaultResolutionUnits) {
		if (tf == null) {
			return 0;
		}
		long res[] = tf.getAsRational(0);

		float resolution = (float) res[0] / (float) res[1];
		double pixels;
		switch (defaultResolutionUnits) {
			case TIFFConstants.RESUNIT_INCH:
			case TIFFConstants.RESUNIT_NONE:
				pixels = resolution;
				break;
			case TIFFConstants.RESUNIT_CENTIMETER:
				pixels = resolution * 2.54;
				break;
			default:
				return 0;
		}
		return (int) (pixels + 0.5);

	}

	/**
	 * Returns null when the tag is absent; non-LONG fields are read as chars and widened to long,
	 * so the caller always gets a long[].
	 */
	public static long[] readTiffLongs(TIFFDirectory dir, int tag) {
		TIFFField f = dir.getField(tag);
		if (f == null)
			return null;
		if (f.getType() == TIFFField.TIFF_LONG) {
			return f.getAsLongs();
		} else // must be char
		{
			char[] temp = f.getAsChars();
			long[] ret = new long[temp.length];
			for (int k = 0; k < temp.length; ++k)
				ret[k] = temp[k];
			return ret;
		}
	}

	/**
	 * Rejects page numbers below 1, parses every page with TiffReader, then builds a PageInfo from
	 * the selected strip's dimensions and values. Any failure is wrapped in ExceptionConverter.
	 */
	public static PdfImage readTiffElement(TiffStream stream, int page) {
		if (page < 1)
			throw new IllegalArgumentException(Messages.getMessage("the.page.number.must.be.gt.eq.1"));
		try {
			TiffReader reader = new TiffReader(stream);
			reader.readPages();

			TiffReader.StripInfo strip = reader.pages.get(page);

			return new PageInfo(strip.width, strip.height, strip.readValues(true), reader.readValues(true));
		} catch (Exception e) {
			throw new ExceptionConverter(e);
		}
	}

	public static PdfImage readTiffImage(TiffStream tiffStream, int page) {
		if (page < 1)
			throw new IllegalArgumentException(Messages.getMessage("the.page.number.must.be.gt.eq.1"));
		try {

			// The public page number starts at 1, while TIFFDirectory counts from 0, so page 1
			// reads directory 0.
			TIFFDirectory dir = new TIFFDirectory(tiffStream, page - 1);
			// Tiled pages are rejected; only strip layouts are decoded.
			if (dir.isTagPresent(TIFFConstants.TIFFTAG_TILEWIDTH)) {
				throw new IllegalArgumentException(Messages.getMessage("tiles.are.not.supported"));
			}
			int compression = (int) dir.getFieldAsLong(TIFFConstants.TIFFTAG_COMPRESSION);

			// Only the four CCITT compressions continue in this method; every other value is
			// delegated to readTiffStrip with the same directory and stream.
			switch (compression) {
				case TIFFConstants.COMPRESSION_CCITTRLEW:
				case TIFFConstants.COMPRESSION_CCITTRLE:
				case TIFFConstants.COMPRESSION_CCITTFAX3:
				case TIFFConstants.COMPRESSION_CCITTFAX4:

					break;
				default:
					PdfImage img2 = readTiffStrip(dir, tiffStream);
					return img2;
			}

			// Orientations 3 and 4 give π, 5 and 8 give π/2, 6 and 7 give −π/2, and any other
			// value leaves no rotation.
			float rotation = 0;
			if (dir.isTagPresent(TIFFConstants.TIFFTAG_ORIENTATION)) {
				int rot = (int) dir.getFieldAsLong(TIFFConstants.TIFFTAG_ORIENTATION);
				switch (rot) {
					case 3:
					case 4:
						rotation = (float) Math.PI;
						break;
					case 5:
					case 8:
						rotation = (float) (Math.PI / 2);
						break;
					case 6:
					case 7:
						rotation = -(float) (Math.PI / 2);
						break;
				}
			}

			int imageHeight = (int) dir.getFieldAsLong(TIFFConstants.TIFFTAG_IMAGELENGTH);
			int imageWidth = (int) dir.getFieldAsLong(TIFFConstants.TIFFTAG_IMAGEWIDTH);
			// A missing ResolutionUnit tag defaults to inches.
			int resolutionUnit = dir.isTagPresent(TIFFConstants.TIFFTAG_RESOLUTIONUNIT)
					? (int) dir.getFieldAsLong(TIFFConstants.TIFFTAG_RESOLUTIONUNIT)
					: TIFFConstants.RESUNIT_INCH;
			int xRes = getResolutionPixels(dir.getField(TIFFConstants.TIFFTAG_XRESOLUTION), resolutionUnit);
			int yRes = getResolutionPixels(dir.getField(TIFFConstants.TIFFTAG_YRESOLUTION), resolutionUnit);
			float skew = 0;
			// With no unit, the two resolutions only give an aspect ratio: 200 and 100 give a skew
			// of 2, and both resolutions are then cleared to 0.
			if (resolutionUnit == TIFFConstants.RESUNIT_NONE) {
				if (yRes != 0)
					skew = (float) xRes / (float) yRes;
				xRes = 0;
				yRes = 0;
			}
			// Rows per strip are clamped to the range 1 to imageHeight; a tag value of 0, or one
			// larger than the image, becomes the full height.
			int h = imageHeight;
			if (dir.isTagPresent(TIFFConstants.TIFFTAG_ROWSPERSTRIP)) {
				h = (int) dir.getFieldAsLong(TIFFConstants.TIFFTAG_ROWSPERSTRIP);
			}
			if (h <= 0 || h > imageHeight) {
				h = imageHeight;
			}
			long[] offset = readTiffLongs(dir, TIFFConstants.TIFFTAG_STRIPOFFSETS);
			long[] size = readTiffLongs(dir, TIFFConstants.TIFFTAG_STRIPBYTECOUNTS);
			// For a single-strip image whose byte count is missing, zero, or runs past the end of
			// the stream, the strip is taken to run from its offset to the end. For example a
			// 5000-byte stream with offset 200 gives 4800.
			if ((size == null || (size.length == 1 && (size[0] == 0 || size[0] + offset[0] > tiffStream.length())))
					&& imageHeight == h) {
				size = new long[]{tiffStream.length() - (int) offset[0]};
			}
			TIFFField fillOrderField = dir.getField(TIFFConstants.TIFFTAG_FILLORDER);
			// FillOrder defaults to 1 when the tag is absent.
			int fillOrder = fillOrderField != null ? fillOrderField.getAsInt(0) : 1;
			// params collects flags: bit 0 is set for MINISBLACK, then 0xa is added for RLE, 0xc
			// for Group 3, and 2 when Group 3 FILLBITS is set. Only params & 1 reaches createImage
			// below.
			int params = 0;
			if (dir.isTagPresent(TIFFConstants.TIFFTAG_PHOTOMETRIC)
					&& dir.getFieldAsLong(TIFFConstants.TIFFTAG_PHOTOMETRIC) == TIFFConstants.PHOTOMETRIC_MINISBLACK) {
				params = 1;
			}
			long tiffT4Options = 0;
			long tiffT6Options = 0;
			switch (compression) {
				case TIFFConstants.COMPRESSION_CCITTRLE:
				case TIFFConstants.COMPRESSION_CCITTRLEW:
					params |= 0xa;
					break;
				case TIFFConstants.COMPRESSION_CCITTFAX3:
					params |= 0xc;
					TIFFField t4OptionsField = dir.getField(TIFFConstants.TIFFTAG_GROUP3OPTIONS);
					if (t4OptionsField != null) {
						tiffT4Options = t4OptionsField.getAsLong(0);
						if ((tiffT4Options & TIFFConstants.GROUP3OPT_FILLBITS) != 0)
							params |= 2;
					}
					break;
				case TIFFConstants.COMPRESSION_CCITTFAX4:
					TIFFField t6OptionsField = dir.getField(TIFFConstants.TIFFTAG_GROUP4OPTIONS);
					if (t6OptionsField != null)
						tiffT6Options = t6OptionsField.getAsLong(0);
					break;
			}

			// Accumulates the decoded 1-bit rows of every strip into one buffer for the final
			// image.
			RowBuffer rowBuffer = new RowBuffer(imageWidth);
			int rowsLeft = imageHeight;
			for (int k = 0; k < offset.length; ++k) {
				// stripLength checks that the strip lies inside the stream before the buffer is
				// allocated.
				byte[] im = new byte[stripLength(size[k], offset[k], tiffStream.length())];
				tiffStream.seek((int) offset[k]);
				tiffStream.readFully(im);
				// The last strip can be shorter: 100 rows at 30 rows per strip decode as 30, 30,
				// 30 and 10.
				int height = Math.min(h, rowsLeft);
				RowDecoder decoder = new RowDecoder(fillOrder, imageWidth, height);
				// (imageWidth + 7) / 8 is the byte count of one packed 1-bit row, rounded up:
				// width 10 gives 17/8 = 2 bytes.
				int rowBytes = imageWidth + 7;
				byte[] outBuf = new byte[rowBytes / 8 * height];
				switch (compression) {
					case TIFFConstants.COMPRESSION_CCITTFAX3:
						try {
							// If the retry also fails, the first exception is rethrown. A
							// successful retry leaves the toggled option in tiffT4Options, so
							// later strips decode with it too.
							decoder.decode2D(outBuf, im, 0, height, tiffT4Options);
						} catch (RuntimeException e) {
							// retry with the fill bits option toggled
							tiffT4Options ^= TIFFConstants.GROUP3OPT_FILLBITS;
							try {
								decoder.decode2D(outBuf, im, 0, height, tiffT4Options);
							} catch (RuntimeException e2) {
								throw e;
							}
						}
						rowBuffer.write(outBuf, 0, rowBuffer.rowBytes * height);
						break;
					case TIFFConstants.COMPRESSION_CCITTFAX4:
						decoder.decodeT6(outBuf, im, 0, height, tiffT6Options);
						rowBuffer.write(outBuf, 0, rowBuffer.rowBytes * height);
						break;
					case TIFFConstants.COMPRESSION_CCITTRLE:
					case TIFFConstants.COMPRESSION_CCITTRLEW:
						// The RLE decoder is reset to the start of this strip's data and decodes
						// one scanline per row, with lineOffset advancing by one packed row each
						// time.
						decoder.data = im;
						int lineBytes = rowBytes / 8;
						decoder.bitPointer = 0;
						decoder.bytePointer = 0;
						int lineOffset = 0;
						for (int row = 0; row < height; row++) {
							decoder.decodeNextScanline(outBuf, lineOffset, 0);
							lineOffset += lineBytes;
						}
						rowBuffer.write(outBuf, 0, rowBuffer.rowBytes * height);
						break;
				}
				// The loop runs once per strip offset, not by rowsLeft, so subtracting a full h
				// after the last strip does not change the number of strips read.
				rowsLeft -= h;
			}
			// Built from the accumulated rows with only bit 0 of params, which is the MINISBLACK
			// flag.
			PdfImage img2 = PdfImage.createImage(imageWidth, imageHeight, false, 256, params & 1, rowBuffer.build());
			// The width and height fields here receive the x and y resolutions; the pixel size was
			// already given to createImage.
			img2.width = xRes;
			img2.height = yRes;
			img2.skew = skew;
			if (dir.isTagPresent(TIFFConstants.TIFFTAG_ICCPROFILE)) {
				try {
					ColorProfile colorProfile = ColorProfile.read(dir.getField(TIFFConstants.TIFFTAG_ICCPROFILE).getAsBytes());
					// The profile is kept only when its colorSpace is 1, the one sample of a
					// bilevel image, matching the sample-count check in readTiffStrip. A profile
					// that fails to parse is ignored.
					if (colorProfile.colorSpace == 1) {
						img2.colorProfile = colorProfile;
					}
				} catch (RuntimeException ole) {
				}
			}
			// The same value readTiffStrip assigns to its non-JPEG images.
			img2.imageType = 5;
			// Keeps any rotation already applied beyond the initial one: the difference is taken,
			// the new initial rotation is stored, and setRotation reapplies the difference on top.
			if (rotation != 0) {
				float oldRotation = img2.rotation - img2.initialRotation;
				img2.initialRotation = rotation;
				img2.setRotation(oldRotation);
			}
			return img2;
		} catch (Exception e) {
			throw new ExceptionConverter(e);
		}
	}

	/**
	 * Checks compression, photometric, planar layout and bits per sample, and rejects anything
	 * unsupported. JPEG data becomes JpegBytes directly. Other data is decompressed strip by strip
	 * into either a RowBuffer, for 1-bit single-sample non-palette images, or a deflated byte
	 * stream, with an optional alpha channel deflated separately and attached as a soft mask.
	 * Every exception is wrapped in ExceptionConverter.
	 */
	public static PdfImage readTiffStrip(TIFFDirectory directory, TiffStream tiffStream) {
		try {
			int compression = (int) directory.getFieldAsLong(TIFFConstants.TIFFTAG_COMPRESSION);

			switch (compression) {
				case TIFFConstants.COMPRESSION_NONE:
				case TIFFConstants.COMPRESSION_PACKBITS:
				case TIFFConstants.COMPRESSION_DEFLATE:
				case TIFFConstants.COMPRESSION_LZW:
				case TIFFConstants.COMPRESSION_OJPEG:
				case TIFFConstants.COMPRESSION_JPEG:
				case TIFFConstants.COMPRESSION_ADOBE_DEFLATE:
					break;
				default:
					throw new IllegalArgumentException(Messages.formatMessage("the.compression.1.is.not.supported", compression));
			}

			int photometric = (int) directory.getFieldAsLong(TIFFConstants.TIFFTAG_PHOTOMETRIC);
			switch (photometric) {
				case TIFFConstants.PHOTOMETRIC_MINISWHITE:
				case TIFFConstants.PHOTOMETRIC_MINISBLACK:
				case TIFFConstants.PHOTOMETRIC_RGB:
				case TIFFConstants.PHOTOMETRIC_PALETTE:
				case TIFFConstants.PHOTOMETRIC_SEPARATED:
					break;
				default:
					// JPEG data carries its own color model
					if (compression != TIFFConstants.COMPRESSION_OJPEG && compression != TIFFConstants.COMPRESSION_JPEG) {
						throw new IllegalArgumentException(Messages.formatMessage("the.photometric.1.is.not.supported", photometric));
					}
			}

			float rotation = 0;
			if (directory.isTagPresent(TIFFConstants.TIFFTAG_ORIENTATION)) {
				int orientation = (int) directory.getFieldAsLong(TIFFConstants.TIFFTAG_ORIENTATION);
				switch (orientation) {
					case 3:
					case 4:
						rotation = (float) Math.PI; //180
						break;
					case 5:
					case 8:
						rotation = (float) (Math.PI / 2); //90
						break;
					case 6:
					case 7:
						rotation = (float) -(Math.PI / 2); //-90
						break;
				}
			}
			// Pixels must be stored interleaved; planar-separate layouts throw.
			if (directory.isTagPresent(TIFFConstants.TIFFTAG_PLANARCONFIG)
					&& directory.getFieldAsLong(TIFFConstants.TIFFTAG_PLANARCONFIG) == TIFFConstants.PLANARCONFIG_SEPARATE) {
				throw new IllegalArgumentException(Messages.getMessage("planar.images.are.not.supported"));
			}

			// Any ExtraSamples tag counts as exactly one extra sample, taken to be the last sample
			// of each pixel.
			int extraSamples = 0;
			if (directory.isTagPresent(TIFFConstants.TIFFTAG_EXTRASAMPLES)) {
				extraSamples = 1;
			}

			int samplePerPixel = 1;
			if (directory.isTagPresent(TIFFConstants.TIFFTAG_SAMPLESPERPIXEL)) {
				samplePerPixel = (int) directory.getFieldAsLong(TIFFConstants.TIFFTAG_SAMPLESPERPIXEL);
			}
			int bitsPerSample = 1;
			if (directory.isTagPresent(TIFFConstants.TIFFTAG_BITSPERSAMPLE)) {
				bitsPerSample = (int) directory.getFieldAsLong(TIFFConstants.TIFFTAG_BITSPERSAMPLE);
			}
			// Only 1, 2, 4 and 8 bits per sample are decoded.
			switch (bitsPerSample) {
				case 1:
				case 2:
				case 4:
				case 8:
					break;
				default:
					throw new IllegalArgumentException(Messages.formatMessage("bits.per.sample.1.is.not.supported", bitsPerSample));
			}

			int imageHeight = (int) directory.getFieldAsLong(TIFFConstants.TIFFTAG_IMAGELENGTH);
			int imageWidth = (int) directory.getFieldAsLong(TIFFConstants.TIFFTAG_IMAGEWIDTH);
			int resolutionUnit = directory.isTagPresent(TIFFConstants.TIFFTAG_RESOLUTIONUNIT)
					? (int) directory.getFieldAsLong(TIFFConstants.TIFFTAG_RESOLUTIONUNIT)
					: TIFFConstants.RESUNIT_INCH;
			int xRes = getResolutionPixels(directory.getField(TIFFConstants.TIFFTAG_XRESOLUTION), resolutionUnit);
			int yRes = getResolutionPixels(directory.getField(TIFFConstants.TIFFTAG_YRESOLUTION), resolutionUnit);

			TIFFField fillOrderField = directory.getField(TIFFConstants.TIFFTAG_FILLORDER);
			int fillOrder = fillOrderField != null ? fillOrderField.getAsInt(0) : 1;
			// For LSB2MSB fill order, each strip's bytes are bit-reversed before decoding.
			boolean reverse = fillOrder == TIFFConstants.FILLORDER_LSB2MSB;

			int rowsPerStip = imageHeight;
			if (directory.isTagPresent(TIFFConstants.TIFFTAG_ROWSPERSTRIP)) {
				rowsPerStip = (int) directory.getFieldAsLong(TIFFConstants.TIFFTAG_ROWSPERSTRIP);
			}
			if (rowsPerStip <= 0 || rowsPerStip > imageHeight) {
				rowsPerStip = imageHeight;
			}
			long[] stripOffsets = readTiffLongs(directory, TIFFConstants.TIFFTAG_STRIPOFFSETS);
			long[] stripCount = readTiffLongs(directory, TIFFConstants.TIFFTAG_STRIPBYTECOUNTS);
			// Uses the same single-strip fallback as readTiffImage when byte counts are missing or
			// run past the end of the stream.
			if ((stripCount == null || (stripCount.length == 1 && (stripCount[0] == 0 || stripCount[0] + stripOffsets[0] > tiffStream.length())))
					&& imageHeight == rowsPerStip) {
				stripCount = new long[1];
				stripCount[0] = tiffStream.length() - (int) stripOffsets[0];
			}

			Predictor predictor = null;
			if (compression == TIFFConstants.COMPRESSION_LZW) { // only use predictor on LZW compression
				TIFFField predictorField = directory.getField(TIFFConstants.TIFFTAG_PREDICTOR);
				int predictorValue = 1;
				if (predictorField != null) {
					predictorValue = predictorField.getAsInt(0);
					if (predictorValue != 1 && predictorValue != 2) {
						throw new RuntimeException(Messages.getMessage("illegal.value.for.predictor.in.tiff.file"));
					}
					if (predictorValue == 2 && bitsPerSample != 8) {
						throw new RuntimeException(Messages.formatMessage("1.bit.samples.are.not.supported.for.horizontal.differencing.predictor",
								bitsPerSample));
					}
				}
				// The Predictor also performs the LZW decoding; predictor value 2 requires 8-bit
				// samples. For other compressions the predictor stays null and is never used.
				predictor = new Predictor(imageWidth, predictorValue, samplePerPixel);
			}

			ByteArrayOutputStream baos = null;
			DeflaterOutputStream deflater = null;
			// The separate alpha stream exists only when an extra sample is present.
			if (extraSamples > 0) {
				baos = new ByteArrayOutputStream();
				deflater = new DeflaterOutputStream(baos);
			}

			DeflaterOutputStream deflater2 = null;
			ByteArrayOutputStream baos2 = null;
			RowBuffer rowBuffer = null;

			// 1-bit single-sample non-palette images go to the RowBuffer. All others collect raw
			// bytes in baos2, deflated unless the data is JPEG, whose branches below do not use
			// baos2.
			if (bitsPerSample == 1 && samplePerPixel == 1 && photometric != TIFFConstants.PHOTOMETRIC_PALETTE) {
				rowBuffer = new RowBuffer(imageWidth);
			} else {
				baos2 = new ByteArrayOutputStream();
				if (compression != TIFFConstants.COMPRESSION_OJPEG && compression != TIFFConstants.COMPRESSION_JPEG) {
					deflater2 = new DeflaterOutputStream(baos2);
				}
			}

			PdfImage img;
			// OJPEG requires the JPEGIFOFFSET tag. The length defaults to the rest of the stream,
			// or is the JPEGIFBYTECOUNT plus the first strip count, capped to what remains; for
			// example a stream of 10000, offset 500, count 2000 and strip 3000 gives min(5000,
			// 9500) = 5000. The seek is relative to the current position.
			if (compression == TIFFConstants.COMPRESSION_OJPEG) {
				if (!directory.isTagPresent(TIFFConstants.TIFFTAG_JPEGIFOFFSET)) {
					throw new IOException(Messages.getMessage("missing.tag.s.for.ojpeg.compression"));
				}
				int jpegOffset = (int) directory.getFieldAsLong(TIFFConstants.TIFFTAG_JPEGIFOFFSET);
				int jpegLength = tiffStream.length() - jpegOffset;
				if (directory.isTagPresent(TIFFConstants.TIFFTAG_JPEGIFBYTECOUNT)) {
					jpegLength = (int) directory.getFieldAsLong(TIFFConstants.TIFFTAG_JPEGIFBYTECOUNT) + (int) stripCount[0];
				}
				byte[] tiffContent = new byte[Math.min(jpegLength, tiffStream.length() - jpegOffset)];
				tiffStream.seek(tiffStream.position() + jpegOffset);
				tiffStream.readFully(tiffContent);
				img = new JpegBytes(tiffContent);
			} else if (compression == TIFFConstants.COMPRESSION_JPEG) {
				// JPEG data is accepted only as one strip, whose bytes become the image unchanged.
				if (stripCount.length > 1) {
					throw new IOException(Messages.formatMessage("compression.jpeg.is.only.supported.with.a.single.strip.this.image.has.1.strips", stripCount.length));
				}
				byte[] tiffContent = new byte[stripLength(stripCount[0], stripOffsets[0], tiffStream.length())];
				tiffStream.seek((int) stripOffsets[0]);
				tiffStream.readFully(tiffContent);
				img = new JpegBytes(tiffContent);
			} else {
				// count holds the rows still to decode, so each strip covers min(rowsPerStip,
				// count) rows.
				for (int nStrip = 0, count = imageHeight; nStrip < stripOffsets.length; nStrip++) {
					byte[] rawData = new byte[stripLength(stripCount[nStrip], stripOffsets[nStrip], tiffStream.length())];
					tiffStream.seek((int) stripOffsets[nStrip]);
					tiffStream.readFully(rawData);

					int sLenght = Math.min(rowsPerStip, count);
					byte[] rawDeCompress = null;
					if (compression != TIFFConstants.COMPRESSION_NONE) {
						// Sized to the packed rows of this strip: width 100 with 8 bits and 3
						// samples gives 300 bytes per row, times 16 rows = 4800. Uncompressed
						// strips use the raw bytes directly instead.
						rawDeCompress = new byte[((imageWidth * bitsPerSample * samplePerPixel + 7) / 8) * sLenght];
					}
					if (reverse) {
						RowDecoder.reverseBits(rawData);
					}

					switch (compression) {
						case TIFFConstants.COMPRESSION_NONE:
							rawDeCompress = rawData;
							break;
						case TIFFConstants.COMPRESSION_PACKBITS:
							// PackBits: a control byte from 0 to 127 copies the next b+1 bytes, so
							// 2 copies 3 literals, and one from -1 to -127 repeats the next byte
							// -b+1 times, so -3 repeats it 4 times. A control of -128 also steps
							// past the following byte.
							try {
								int i = 0;
								int k = 0;
								while (i < rawDeCompress.length) {
									byte b = rawData[k++];
									if (b >= 0 && b <= 127) {
										for (int j = 0; j < b + 1; j++) {
											rawDeCompress[i++] = rawData[k++];
										}
									} else if (b <= -1 && b >= -127) {
										byte b0 = rawData[k++];
										for (int j = 0; j < -b + 1; j++) {
											rawDeCompress[i++] = b0;
										}
									} else {
										k++;
									}
								}
							} catch (Exception e) {
								// truncated data ends the strip
							}
							break;
						case TIFFConstants.COMPRESSION_LZW:
							// Decompresses the LZW data into rawDeCompress for this strip's rows.
							predictor.decode(rawData, rawDeCompress, sLenght);
							break;
						case TIFFConstants.COMPRESSION_DEFLATE:
						case TIFFConstants.COMPRESSION_ADOBE_DEFLATE:
							// Fills rawDeCompress as far as the data goes, leaving zeros if the
							// output is shorter; end() in finally releases the Inflater's native
							// memory even on a format error.
							Inflater inflater = new Inflater();
							inflater.setInput(rawData);
							try {
								inflater.inflate(rawDeCompress);
							} catch (DataFormatException de) {
								throw new ExceptionConverter(de);
							} finally {
								inflater.end();
							}
							break;
					}
					if (bitsPerSample == 1 && samplePerPixel == 1 && photometric != TIFFConstants.PHOTOMETRIC_PALETTE) {
						rowBuffer.writeLines(rawDeCompress, sLenght);
					} else {
						// De-interleaves pixels in place: the first samples-1 values of each pixel
						// are compacted to the front of rawDeCompress and the last value goes to
						// rawTrans. With 4 samples per pixel, R1G1B1A1R2G2B2A2 becomes
						// R1G1B1R2G2B2 plus A1A2. Writing in place works because index1 never
						// passes index.
						if (extraSamples > 0) {
							if (bitsPerSample != 8) {
								throw new IllegalArgumentException(Messages.getMessage("extra.samples.are.not.supported"));
							}
							int pixels = sLenght * imageWidth;
							byte rawTrans[] = new byte[pixels];

							int size = pixels * samplePerPixel;

							int index1 = 0;
							int index2 = 0;

							for (int index = 0; index < size; ) {
								for (int k = 0; k < samplePerPixel - 1; ++k)
									rawDeCompress[index1++] = rawDeCompress[index + k];
								index += samplePerPixel;
								rawTrans[index2++] = rawDeCompress[index - 1];
							}

							deflater2.write(rawDeCompress, 0, index1);
							deflater.write(rawTrans, 0, index2);
						} else {
							deflater2.write(rawDeCompress);
						}
					}
					// Counts down by the rows per strip, which only has to stay positive while
					// strips remain.
					count -= rowsPerStip;
				}

				if (bitsPerSample == 1 && samplePerPixel == 1 && photometric != TIFFConstants.PHOTOMETRIC_PALETTE) {
					img = PdfImage.createImage(imageWidth, imageHeight, false, 256,
							photometric == TIFFConstants.PHOTOMETRIC_MINISBLACK ? 1 : 0, rowBuffer.build());
				} else {
					// Closing finishes the deflate stream before its bytes are taken. The RawImage
					// gets samples minus extra samples as its component count.
					deflater2.close();
					img = new RawImage(imageWidth, imageHeight, samplePerPixel - extraSamples, bitsPerSample, baos2.toByteArray());
					img.flipped = true;
				}
			}


			// As in readTiffImage, these fields receive the x and y resolutions.
			img.width = xRes;
			img.height = yRes;

			if (compression != TIFFConstants.COMPRESSION_OJPEG && compression != TIFFConstants.COMPRESSION_JPEG) {
				if (directory.isTagPresent(TIFFConstants.TIFFTAG_ICCPROFILE)) {
					try {
						ColorProfile colorProfile = ColorProfile.read(directory.getField(TIFFConstants.TIFFTAG_ICCPROFILE).getAsBytes());
						// A profile is attached only when its colorSpace equals the number of
						// color samples; a profile that fails to parse is ignored.
						if (samplePerPixel - extraSamples == colorProfile.colorSpace) {
							img.colorProfile = colorProfile;
						}
					} catch (RuntimeException ole) {
					}
				}
				if (directory.isTagPresent(TIFFConstants.TIFFTAG_COLORMAP)) {
					// The TIFF color map holds 16-bit values as three blocks, red then green then
					// blue. Each entry's high byte is kept and the three are interleaved into RGB
					// triples; 256 entries give 768 chars with blue starting at 512.
					char rgb[] = directory.getField(TIFFConstants.TIFFTAG_COLORMAP).getAsChars();
					byte palette[] = new byte[rgb.length];
					int size = rgb.length / 3;
					int blueStart = size * 2;
					for (int k = 0; k < size; ++k) {
						int p = k * 3;
						palette[p] = (byte) (rgb[k] >>> 8);
						palette[p + 1] = (byte) (rgb[k + size] >>> 8);
						palette[p + 2] = (byte) (rgb[k + blueStart] >>> 8);
					}

					// The list holds the two TagKey entries, then the highest palette index, which
					// is 255 for 256 entries, then the palette bytes.
					EntryList colorMaps = new EntryList();
					colorMaps.add(TagKey.RED_ENTRY);
					colorMaps.add(TagKey.GREEN_ENTRY);
					OffsetTag offsetTag = new OffsetTag(size - 1);
					colorMaps.items.add(offsetTag);
					ValueEntry values = new ValueEntry(palette);
					colorMaps.items.add(values);
					NodeBuilder colorMapping = new NodeBuilder();
					colorMapping.put(TagKey.COLORMAP, colorMaps);
					img.colorMap = colorMapping;
				}
				img.imageType = 5;
			}
			// MINISWHITE images are marked inverted so that 0 shows as white.
			if (photometric == TIFFConstants.PHOTOMETRIC_MINISWHITE)
				img.inverted = true;

			if (rotation != 0) {
				float oldRotation = img.rotation - img.initialRotation;
				img.initialRotation = rotation;
				img.setRotation(oldRotation);
			}
			// The alpha stream is closed to finish its data, then attached as a one-component soft
			// mask with the same bits per sample.
			if (extraSamples > 0) {
				deflater.close();
				PdfImage imgalpha = PdfImage.createRawAlpha(imageWidth, imageHeight, 1, bitsPerSample, baos.toByteArray());
				imgalpha.finish();
				imgalpha.flipped = true;
				img.addSmask(imgalpha);
			}
			return img;
		} catch (Exception e) {
			throw new ExceptionConverter(e);
		}
	}

	/**
	 * Rejects negative values and strips that end past the stream: a stream of 1000 with offset
	 * 900 and count 200 throws, since only 100 bytes remain. A valid count fits in an int because
	 * it is no larger than the stream length.
	 */
	private static int stripLength(long count, long offset, long streamLength) throws IOException {
		if (count < 0 || offset < 0 || offset > streamLength || count > streamLength - offset) {
			throw new IOException("Invalid TIFF strip: offset " + offset + ", length " + count);
		}
		return (int) count;
	}

	/**
	 * A null drawable is ignored; the tint callback is applied only to TintableDrawable instances.
	 */
	public static void setDrawableCallback(Drawable drawable, @Nullable Drawable.Callback callback, @Nullable TintCallback tintCallbacks) {
		if (drawable != null) {
			drawable.setCallback(callback);

			if (drawable instanceof TintableDrawable) {
				((TintableDrawable) drawable).setTint(tintCallbacks);
			}
		}
	}

	/**
	 * Returns the index of the first track whose MIME type starts with "audio/" or "video/",
	 * depending on the flag, or -5 when no track matches.
	 */
	public static int findTrackIndex(MediaExtractor extractor, boolean isAudioTrack) {
		int trackIndex;
		for (trackIndex = 0; trackIndex < extractor.getTrackCount(); ++trackIndex) {
			MediaFormat format = extractor.getTrackFormat(trackIndex);
			String mime = format.getString(MediaFormat.KEY_MIME);

			if (isAudioTrack) {
				if (mime.startsWith("audio/")) {
					return trackIndex;
				}
			} else {
				if (mime.startsWith("video/")) {
					return trackIndex;
				}
			}
		}
		return -5;
	}

	/**
	 * A referenced resource is resolved through the context first; inline colors, or an id of 0,
	 * fall back to the TypedArray's own color state list.
	 */
	public static ColorStateList getColorStateListAttr(Context context, TypedArray typedArray, int index) {
		if (typedArray.hasValue(index)) {
			int id = typedArray.getResourceId(index, 0);
			if (id != 0) {
				ColorStateList stateList = context.getColorStateList(id);
				if (stateList != null) {
					return stateList;
				}
			}
		}
		return typedArray.getColorStateList(index);
	}



	/**
	 * Returns null when the attribute holds no resource id; otherwise the drawable is loaded with
	 * Resources.getDrawable(int).
	 */
	@Nullable
	public static Drawable getDrawableAttr(Context context, TypedArray typedArray, int index) {
		int id = typedArray.getResourceId(index, 0);
		return id == 0 ? null : context.getResources().getDrawable(id);
	}

	/**
	 * Tries the resource id through ResourceCompat first, and falls back to the TypedArray's
	 * drawable when there is no id or the lookup returns null.
	 */
	public static Drawable getDrawableAttrSafe(Context context, TypedArray typedArray, int index) {
		if (typedArray.hasValue(index)) {
			int id = typedArray.getResourceId(index, 0);
			if (id != 0) {
				Drawable drawable = ResourceCompat.getDrawable(context, id);
				if (drawable != null) {
					return drawable;
				}
			}
		}
		return typedArray.getDrawable(index);
	}

	public static boolean isRtl(View view) {
		int layoutDirection = view.getLayoutDirection();
		return layoutDirection == View.LAYOUT_DIRECTION_RTL;
	}

	/**
	 * Only the values 3, 5, 9, 14, 15 and 16 are recognized, for example 5 gives SRC_IN; every
	 * other value returns defaultMode.
	 */
	public static PorterDuff.Mode toPorterDuffMode(int tintMode, PorterDuff.Mode defaultMode) {
		switch (tintMode) {
			case 3:
				return PorterDuff.Mode.SRC_OVER;
			case 5:
				return PorterDuff.Mode.SRC_IN;
			case 9:
				return PorterDuff.Mode.SRC_ATOP;
			case 14:
				return PorterDuff.Mode.MULTIPLY;
			case 15:
				return PorterDuff.Mode.SCREEN;
			case 16:
				return PorterDuff.Mode.ADD;
			default:
				return defaultMode;
		}
	}

	/**
	 * Scales only the alpha byte. alpha >> 7 adds 1 for alpha values of 128 and above, so that >>
	 * 8 roughly divides by 255: an opaque color with alpha 128 gives 255*129 >> 8 = 128. Alpha
	 * values 255 and 0 take exact shortcuts.
	 */
	public static int applyAlpha(int color, int alpha) {
		if (alpha == 255) {
			return color;
		}

		if (alpha == 0) {
			return color & 0x00FFFFFF;
		}

		return (color & 0x00FFFFFF) | (((color >>> 24) * (alpha + (alpha >> 7))) >> 8) << 24;
	}

	/**
	 * Ratio 0 gives min and 1 gives max, and the ratio is not clamped: min 0, max 100 and ratio
	 * 0.25 give 25.
	 */
	public static float lerp(float min, float max, float ratio) {
		return ratio * max + (1f - ratio) * min;
	}

	/**
	 * Returns no filter when either the tint or the mode is null. The color is the one for the
	 * drawable's current state, with transparent as the fallback.
	 */
	public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
		if (tint == null || tintMode == null) {
			return null;
		}
		final int color = tint.getColorForState(drawable.getState(), Color.TRANSPARENT);
		return new PorterDuffColorFilter(color, tintMode);
	}

	/**
	 * Loops because skip may skip fewer bytes than asked, and stops quietly once skip returns 0 or
	 * less, so at end of stream fewer bytes may be skipped without an error.
	 */
	public static void skipFully(InputStream inputStream, int skipCount) throws IOException {
		while (skipCount > 0) {
			long skipped = inputStream.skip((long) skipCount);
			if (skipped <= 0L) break;
			skipCount -= skipped;
		}
	}

	/**
	 * An absent attribute reads as -2, which matches no case and throws. An explicit -1 returns
	 * null, and 0 to 8 return the matching shared instances.
	 */
	@Nullable
	public static ShapeAttr getEnumForAttr(TypedArray typedArray, int index) {
		switch (typedArray.getInt(index, -2)) {
			case -1:
				return null;
			case 7:
				return ShapeAttrType7.INSTANCE;
			case 0:
				return ShapeAttrType0.INSTANCE;
			case 1:
				return ShapeAttrType1.INSTANCE;
			case 5:
				return ShapeAttrType5.INSTANCE;
			case 6:
				return ShapeAttrType6.INSTANCE;
			case 4:
				return ShapeAttrType4.INSTANCE;
			case 8:
				return ShapeAttrType8.INSTANCE;
			case 2:
				return ShapeAttrType2.INSTANCE;
			case 3:
				return ShapeAttrType3.INSTANCE;
		}
		throw new RuntimeException("XML attribute not specified!");
	}

	public static int indexOfFirstNonSpace(String s) {
		char c;
		for (int i = 0, length = s.length(); i < length; i++) {
			c = greekToLatin(s.charAt(i));
			if (c != ' ') {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Uppercase and lowercase Greek letters map to single Latin letters, and final sigma maps to
	 * 'V'. Code points absent from the switch, such as U+03A2, also fall to the default.
	 */
	public static char greekToLatin(char c) {
		// anything that is not a Greek letter maps to a space
		switch (c) {
			case '\u0391': return 'A';
			case '\u0392': return 'B';
			case '\u0393': return 'G';
			case '\u0394': return 'D';
			case '\u0395': return 'E';
			case '\u0396': return 'Z';
			case '\u0397': return 'H';
			case '\u0398': return 'Q';
			case '\u0399': return 'I';
			case '\u039a': return 'K';
			case '\u039b': return 'L';
			case '\u039c': return 'M';
			case '\u039d': return 'N';
			case '\u039e': return 'X';
			case '\u039f': return 'O';
			case '\u03a0': return 'P';
			case '\u03a1': return 'R';
			case '\u03a3': return 'S';
			case '\u03a4': return 'T';
			case '\u03a5': return 'U';
			case '\u03a6': return 'F';
			case '\u03a7': return 'C';
			case '\u03a8': return 'Y';
			case '\u03a9': return 'W';
			case '\u03b1': return 'a';
			case '\u03b2': return 'b';
			case '\u03b3': return 'g';
			case '\u03b4': return 'd';
			case '\u03b5': return 'e';
			case '\u03b6': return 'z';
			case '\u03b7': return 'h';
			case '\u03b8': return 'q';
			case '\u03b9': return 'i';
			case '\u03ba': return 'k';
			case '\u03bb': return 'l';
			case '\u03bc': return 'm';
			case '\u03bd': return 'n';
			case '\u03be': return 'x';
			case '\u03bf': return 'o';
			case '\u03c0': return 'p';
			case '\u03c1': return 'r';
			case '\u03c2': return 'V';
			case '\u03c3': return 's';
			case '\u03c4': return 't';
			case '\u03c5': return 'u';
			case '\u03c6': return 'f';
			case '\u03c7': return 'c';
			case '\u03c8': return 'y';
			case '\u03c9': return 'w';
			default: return ' ';
		}
	}

	/**
	 * Runs two animators together: one drives the RevealView's radius property toward the new
	 * RevealInfo, and the platform circular reveal grows from the current radius to endRadius. The
	 * RevealView must also be a View, and the center is truncated to int for the platform call.
	 */
	public static Animator createRevealAnimator(final RevealView revealView, float centerX, float centerY, float endRadius) {
		ObjectAnimator revealAnimator = ObjectAnimator.ofObject(revealView, RevealView.RadiusProperty.PROPERTY,
				RevealView.RevealEvaluator.EVALUATOR, new RevealView.RevealInfo(centerX, centerY, endRadius));

		RevealView.RevealInfo revealInfo = revealView.getRevealInfo();
		if (revealInfo == null) {
			// The current RevealInfo supplies the starting radius, so it must be set before this
			// call; the ObjectAnimator above has already been created when this check throws.
			throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
		}
		float initialRadius = revealInfo.radius;
		Animator circularRevealAnimator = ViewAnimationUtils.createCircularReveal(
				(View) revealView, (int) centerX, (int) centerY, initialRadius, endRadius);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(revealAnimator, circularRevealAnimator);
		return animatorSet;
	}

	/**
	 * Build a fanout tree that is guaranteed to terminate the map with a single
	 * root node.
	 */
	public static NodeBuilder buildMultiLevelTree(HashMap<String, ? extends TreeValue> map, TreeBuilder builder) throws IOException {

		// Each node holds at most 64 keys or children; an empty map returns null.
		final int GROUP_SIZE = 64;
		if (map.isEmpty()) return null;

		String[] keys = new String[map.size()];
		keys = map.keySet().toArray(keys);
		// Sorting makes each group's keys contiguous, so the first and last key of a group form
		// its bounds.
		Arrays.sort(keys);
		final int numberOfTreeLevels;
		if (keys.length <= GROUP_SIZE) {
			numberOfTreeLevels = 1;
		} else {
			// Only the single-level case uses this count. For example 5000 keys give ceil(log 5000
			// / log 64) = ceil(2.05) = 3.
			numberOfTreeLevels = (int) Math.ceil(Math.log(keys.length) / Math.log(GROUP_SIZE));
		}

		// With 64 keys or fewer, one root holds a flat ENTRIES list that alternates key entries
		// and values.
		if (numberOfTreeLevels == 1) {
			NodeBuilder root = new NodeBuilder();
			EntryList valueList = new EntryList();
			for (int i = 0; i < keys.length; i++) {
				ValueEntry e = new ValueEntry(keys[i], null);
				valueList.items.add(e);
				valueList.add(map.get(keys[i]));
			}
			root.put(TagKey.ENTRIES, valueList);
			return root;
		}

		// The number of leaves is the key count divided by 64, rounded up: 200 keys make 4 leaves
		// of 64, 64, 64 and 8.
		Chunk[] leaves = new Chunk[(keys.length + GROUP_SIZE - 1) / GROUP_SIZE];

		for (int i = 0; i < leaves.length; i++) {
			int subGroupStart = i * GROUP_SIZE;
			int subGroupEnd = Math.min(subGroupStart + GROUP_SIZE, keys.length);
			NodeBuilder branch = new NodeBuilder();

			// BOUNDS holds the first and last key of this leaf.
			EntryList bounds = new EntryList();
			ValueEntry n = new ValueEntry(keys[subGroupStart], null);
			bounds.items.add(n);
			bounds.items.add(new ValueEntry(keys[subGroupEnd - 1], null));
			branch.put(TagKey.BOUNDS, bounds);

			EntryList children = new EntryList();
			for (int j = subGroupStart; j < subGroupEnd; j++) {
				ValueEntry c = new ValueEntry(keys[j], null);
				children.items.add(c);
				children.add(map.get(keys[j]));
			}
			branch.put(TagKey.ENTRIES, children);
			// Each leaf is encoded into a Chunk at once with the builder's options, so only the
			// chunks are kept for the upper levels.
			leaves[i] = builder.encoder.encode(branch, builder.encoder.getOptions(), true).finish();
		}



		Chunk[] branches = leaves;
		int seek = GROUP_SIZE;
		// While more than 64 nodes remain, they are grouped 64 at a time, and seek is the number
		// of keys each new node spans (64², then 64³, and so on). With 5000 keys there are 79
		// leaves, so seek becomes 4096 and the level has 2 nodes: leaves 0–63 with bounds
		// keys[0]–keys[4095], and leaves 64–78 with bounds keys[4096]–keys[4999].
		while (branches.length > GROUP_SIZE) {
			seek *= GROUP_SIZE;
			int nextTreeSize = (keys.length + seek - 1) / seek;
			Chunk[] nextTree = new Chunk[nextTreeSize];
			for (int i = 0; i < nextTreeSize; i++) {
				int firstBranch = i * GROUP_SIZE;
				int afterLastBranch = Math.min(firstBranch + GROUP_SIZE, branches.length);
				NodeBuilder root = new NodeBuilder();
				EntryList bounds = new EntryList();
				ValueEntry n = new ValueEntry(keys[i * seek], null);
				bounds.items.add(n);
				bounds.items.add(new ValueEntry(keys[Math.min((i + 1) * seek, keys.length) - 1], null));
				root.put(TagKey.BOUNDS, bounds);
				EntryList children = new EntryList();
				for (int j = firstBranch; j < afterLastBranch; j++) {
					children.add(branches[j]);
				}
				root.put(TagKey.CHILDREN, children);
				nextTree[i] = builder.encoder.encode(root, builder.encoder.getOptions(), true).finish();
			}
			branches = nextTree;
		}

		// The final root lists the at most 64 remaining chunks as CHILDREN and has no BOUNDS.
		EntryList locs = new EntryList();
		for (int i = 0; i < branches.length; i++) {
			locs.add(branches[i]);
		}
		NodeBuilder root = new NodeBuilder();
		root.put(TagKey.CHILDREN, locs);
		return root;
	}

	/**
	 * Digit suffixes after '$' are collapsed to a bare '$', then the text after the last '$', or
	 * after the last '.' if there is no '$', is kept. So "a.b.Outer$Inner" gives "Inner", while
	 * "a.b.Outer$1" becomes "a.b.Outer$" and gives "". The second ClassKey argument is always
	 * null.
	 */
	public static ClassKey getSimpleClassKey(Object instance) {
		String className = instance.getClass().getName();
		className = className.replaceAll("\\$[0-9]+", "\\$");
		int index = className.lastIndexOf('$');
		if (index == -1) {
			index = className.lastIndexOf('.');
		}
		className = className.substring(index + 1);
		return new ClassKey(className, null);
	}
}
