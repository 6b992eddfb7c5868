/*
 * Static helpers for a document-scanning app. They create its storage folders, keep the
 * per-document JSON files in step with the image, PDF and other files those files name, build PDFs
 * from bitmaps and render PDF pages back to bitmaps, and cover small bitmap, geometry, preference,
 * network and payment-signing tasks. Document files refer to their images by bare name, and
 * getJsonImagePath turns each name into a path under jsonData/image; the delete, save and listing
 * methods all depend on that pairing. The one piece of static state that the methods read and
 * write is the Resources cache, which getColor and getStringById fill lazily from MobSDK's
 * context. createAppDirs makes the folders that the other file methods write into, so it has to
 * run first.
 */
package app.scan.util;

import com.lowagie.text.pdf.PdfWriter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import talvaria.imagetotext.pdfscanner.camera.scanner.ScannerApplication;

import com.lowagie.text.DocumentException;
import com.mob.MobSDK;
import com.momohe.acfun.R;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.camera.scan.Base64Codec;
import app.camera.scan.DownloadFailure;
import app.camera.scan.AppPathUtils;
import app.camera.scan.OcrUtils;
import app.camera.scan.TextCallback;

public class DocUtils {
    /**
     * Filled on first use by getColor or getStringById from MobSDK.getContext() and reused
     * afterwards, so MobSDK must hold a context before either method is first called.
     */
    public static Resources resources;
    public static boolean initialized = false;
    public static Method reflectMethod = null;
    public static volatile String cachedKey = null;
    public static volatile String cachedToken = null;

    /**
     * Overwrites the whole log with msg; nothing is appended. If context is null, writeFileText
     * gets a null file and writes nothing.
     */
    public static void writeLog(Context context, String msg) {
        // getLogFile returns a file only when both the eAccount/Log folder and ipa_ol.ds already
        // exist; it never creates either.
        File logFile = DocUtils.getLogFile(context);
        if (logFile != null && logFile.exists()) {
            DocUtils.writeFileText(logFile, msg);
        } else {
            File file;
            // Reached when the folder or the file is missing, so both are created here before
            // writing.
            if (context != null) {
                try {
                    String path = context.getFilesDir() + "/eAccount/Log/";
                    File rootFile = new File(path);
                    if (!rootFile.exists()) {
                        rootFile.mkdirs();
                    }
                    file = new File(rootFile, "ipa_ol.ds");
                    // createNewFile returns false and does nothing if the file already exists, so
                    // any leftover is deleted first to make sure an empty file is created.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                    file = null;
                }
            } else {
                file = null;
            }
            // When creation fails, file is null here and writeFileText writes nothing.
            DocUtils.writeFileText(file, msg);
        }
    }

    /**
     * Restricts permissions on the PDF at inputFile and writes the result back to that same path.
     * The outputFile string is used as both the owner and the user password, and inputFile is
     * opened with an empty password. Returns true only when loading, protecting and saving all
     * succeed; any exception is logged and gives false.
     */
    public static boolean encryptFile(String inputFile, String outputFile) {
        try {
            File inputFile2 = new File(inputFile);
            long getnow = System.currentTimeMillis();
            // read into memory first: the file is saved again in place
            org.apache.pdfbox.pdmodel.PDDocument encryptBuilder = org.apache.pdfbox.Loader.loadPDF(
                    java.nio.file.Files.readAllBytes(inputFile2.toPath()), "", null, null,
                    org.apache.pdfbox.io.IOUtils.createTempFileOnlyStreamCache());
            // A newly constructed AccessPermission grants every permission and is not read-only,
            // so both restrictions below are applied.
            org.apache.pdfbox.pdmodel.encryption.AccessPermission targetInfo = new org.apache.pdfbox.pdmodel.encryption.AccessPermission();
            if (!targetInfo.isReadOnly()) {
                targetInfo.setCanExtractContent(false);
            }
            if (!targetInfo.isReadOnly()) {
                targetInfo.setCanModify(false);
            }
            // With the same string as owner and user password, whoever opens the file with it gets
            // owner rights.
            org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy targetFile = new org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy(
                    outputFile, outputFile, targetInfo);

            // protect only attaches the policy; the encryption is written when save runs.
            encryptBuilder.protect(targetFile);
            encryptBuilder.save(inputFile);
            // Closing frees the temp-file stream cache that the load set up.
            encryptBuilder.close();
            return true;
        } catch (Exception e) {
            Log.e("akuy_sec", e.getMessage().toString());
        }

        return false;
    }

    /**
     * Reads a colour resource through the shared Resources cache; see the field for the
     * precondition.
     */
    public static int getColor(int colorId) {
        if (resources == null) {
            resources = MobSDK.getContext().getResources();
        }
        return resources.getColor(colorId);
    }

    /**
     * Writes one string to the private "ct_account_api_sdk" preferences file, which
     * getAccountValue reads. A null context or an empty key is ignored. commit writes
     * synchronously, and failures are only printed.
     */
    public static void putAccountValue(Context context, String key, String value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences("ct_account_api_sdk", 0);
            prefs.edit().putString(key, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an IV of exactly cipher.getBlockSize() bytes from the characters of key; an empty or
     * null key is replaced by the text of a random double. A cipher whose block size is 0 gets an
     * empty array.
     */
    public static byte[] generateIv(Cipher cipher, String key) {
        SecureRandom random = new SecureRandom();
        int blockSize = cipher.getBlockSize();
        if (TextUtils.isEmpty(key)) {
            key = String.valueOf(random.nextDouble());
        }
        // ivKey holds two blocks. Only its second half reaches the result, and the arraycopy below
        // replaces all blockSize random bytes in iv.
        int keyLength = blockSize * 2;
        byte[] ivKey = new byte[keyLength];
        byte[] iv = new byte[blockSize];
        random.nextBytes(iv);
        // Each byte is the key character at i modulo the key length, masked to 7 bits; second-half
        // bytes are also ANDed with ivKey[0]. Example: blockSize 16 and key "ab" give ivKey[0]=97,
        // ivKey[16]=97&97=97 and ivKey[17]=98&97=96, so the IV is 97,96 repeated.
        for (int i = 0; i < keyLength; i++) {
            int codePoint = key.codePointAt(i % key.length());
            ivKey[i] = (byte) (codePoint & 127);
            if (i >= blockSize) {
                byte b = ivKey[i];
                ivKey[i] = (byte) (b & ivKey[0]);
            }
        }
        System.arraycopy(ivKey, blockSize, iv, 0, blockSize);
        return iv;
    }

    /**
     * Compresses the whole array in memory into gzip format and returns the new bytes. An empty
     * array still gives a valid gzip stream with header and trailer.
     */
    public static byte[] gzipCompress(byte[] rawData) throws IOException {
        GZIPOutputStream gzipOutputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(rawData);
            byteArrayOutputStream = new ByteArrayOutputStream();
            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            // The input is a ByteArrayInputStream, so read returns -1 only after every byte has
            // been copied.
            byte[] buffer = new byte[4096];
            while (true) {
                int len = byteArrayInputStream.read(buffer);
                if (len == -1) {
                    break;
                }
                gzipOutputStream.write(buffer, 0, len);
            }
            gzipOutputStream.flush();
            // finish writes the last deflated data and the gzip trailer. Without it, toByteArray
            // would return a truncated stream, because close only runs in the finally block after
            // the bytes have been taken.
            gzipOutputStream.finish();
            return byteArrayOutputStream.toByteArray();
        } finally {
            // Errors while closing are ignored; the in-memory streams have nothing to release.
            if (byteArrayInputStream != null) {
                try {
                    byteArrayInputStream.close();
                } catch (Exception e) {
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (Exception e) {
                }
            }
            if (gzipOutputStream != null) {
                try {
                    gzipOutputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Turns the fixed version name into an integer. The first part is kept as it is and every
     * later part is padded to two digits: "3.7.6" becomes "3"+"07"+"06" = 30706.
     */
    public static int getSdkVersionCode() {
        String name = "3.7.6";
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(name)) {
            String[] strArr = name.split("\\.");
            if (strArr != null && strArr.length > 0) {
                sb.append(strArr[0]);
                // Parts already two or more digits long go in unchanged, so "3.12.0" gives
                // "3"+"12"+"00" = 31200. Empty parts are skipped.
                for (int i = 1; i < strArr.length; i++) {
                    if (!TextUtils.isEmpty(strArr[i]) && strArr[i].length() < 2) {
                        sb.append("0");
                        sb.append(strArr[i]);
                    } else if (!TextUtils.isEmpty(strArr[i]) && strArr[i].length() >= 2) {
                        sb.append(strArr[i]);
                    }
                }
            }
        }
        return Integer.valueOf(sb.toString().trim());
    }

    /**
     * Reads a string from the same preferences file that putAccountValue writes. Returns
     * defaultValue for a null context, an empty key, a missing key or any error, such as the key
     * holding a non-string value.
     */
    public static String getAccountValue(Context context, String key, String defaultValue) {
        String value = defaultValue;
        if (context == null || TextUtils.isEmpty(key)) {
            return value;
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences("ct_account_api_sdk", 0);
            value = prefs.getString(key, defaultValue);
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }


    /**
     * Builds "key=value". Only the value is URL-encoded, as UTF-8, and URLEncoder turns a space
     * into '+', so ("q","a b",true) gives "q=a+b". With encode false a null value is appended as
     * the text "null".
     */
    public static String buildQueryParam(String key, String value, boolean encode) {
        StringBuilder builder = new StringBuilder();
        builder.append(key);
        builder.append("=");
        if (encode) {
            try {
                builder.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                builder.append(value);
            }
        } else {
            builder.append(value);
        }
        return builder.toString();
    }


    /**
     * Inflates a complete gzip byte array in memory. Input that is not gzip makes the
     * GZIPInputStream constructor throw an IOException, and an empty array ends early with an
     * EOFException.
     */
    public static byte[] gzipDecompress(byte[] compressed) throws IOException {
        GZIPInputStream gzipInputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(compressed);
            gzipInputStream = new GZIPInputStream(byteArrayInputStream);
            byte[] buffer = new byte[4096];
            byteArrayOutputStream = new ByteArrayOutputStream();
            while (true) {
                // read returns -1 only at the end of the compressed stream, so the whole payload
                // is collected.
                int len = gzipInputStream.read(buffer, 0, 4096);
                if (len == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byteArrayOutputStream.flush();
            return byteArrayOutputStream.toByteArray();
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (Exception e) {
                }
            }
            if (gzipInputStream != null) {
                try {
                    gzipInputStream.close();
                } catch (Exception e) {
                }
            }
            if (byteArrayInputStream != null) {
                try {
                    byteArrayInputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Joins all entries as URL-encoded key=value pairs separated by '&', in the map's iteration
     * order, which for a HashMap is unspecified. The map must have at least one entry, because the
     * last key is read at index size-1.
     */
    public static String buildQueryString(Map<String, String> map) {
        ArrayList arrayList = new ArrayList(map.keySet());
        StringBuilder valueBuilder = new StringBuilder();
        // All keys but the last get a trailing '&', and the last is appended alone, so the string
        // never ends with '&'.
        for (int i = 0; i < arrayList.size() - 1; i++) {
            String key = (String) arrayList.get(i);
            valueBuilder.append(buildQueryParam(key, map.get(key), true));
            valueBuilder.append("&");
        }
        String lastKey = (String) arrayList.get(arrayList.size() - 1);
        valueBuilder.append(buildQueryParam(lastKey, map.get(lastKey), true));
        return valueBuilder.toString();
    }

    /**
     * Assembles the parameter map for a payment request. biz_content is a JSON string built by
     * concatenation, and the order number inside it is described below. sign_type follows isRSA2
     * and must agree with the isRSA2 later passed to buildSign.
     */
    public static Map buildAlipayParams(String app_id, boolean isRSA2, String product_code, float total_amount, String body) {
        HashMap<String, String> map = new HashMap();
        map.put("app_id", app_id);
        // Ten digits for month, day, hour, minute and second; random.nextInt() is appended to
        // them.
        String format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date());
        Random random = new Random();
        // out_trade_no keeps the first 15 characters of the time stamp plus the random int:
        // "0312154530" with -123456789 gives "0312154530-1234". total_amount is inserted through
        // float-to-string conversion, so 9.9f gives "9.9".
        map.put("biz_content", "{\"notify_url\":\"https://notify.example/alipay_result.php\",\"timeout_express\":\"30m\",\"product_code\":\"" + product_code + "\",\"total_amount\":\"" + total_amount + "\",\"subject\":\"" + product_code + "\",\"body\":\"" + body + "\",\"out_trade_no\":\"" + new StringBuilder().append(format).append(random.nextInt()).toString().substring(0, 15) + "\"}");
        map.put("charset", "utf-8");
        map.put("method", "alipay.trade.app.pay");
        map.put("sign_type", isRSA2 ? "RSA2" : "RSA");
        map.put("timestamp", "2016-07-29 16:55:53");
        map.put("version", "1.0");
        return map;
    }

    /** Signs the sorted, unencoded parameters with the given PKCS#8 RSA key and returns "sign=" plus the URL-encoded signature. */
    public static String buildSign(Map<String, String> map, String privateKey, boolean isRSA2) {
        // Sorting the keys gives the same signed text whatever the map's order: {b=2, a=1} is
        // signed as "a=1&b=2". Every entry, sign_type included, is part of the signed text, and
        // the map must not be empty.
        ArrayList<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        StringBuilder valueBuilder = new StringBuilder();
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            valueBuilder.append(buildQueryParam(key, map.get(key), false));
            valueBuilder.append("&");
        }
        String lastKey = keys.get(keys.size() - 1);
        String content = valueBuilder.append(buildQueryParam(lastKey, map.get(lastKey), false)).toString();
        String sign;
        try {
            // privateKey is Base64 text of a PKCS#8 key; Base64Codec turns it into the DER bytes
            // that the key spec expects.
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
            // isRSA2 chooses SHA-256 and otherwise SHA-1, matching the "RSA2" or "RSA" value that
            // buildAlipayParams puts in sign_type.
            Signature signature = Signature.getInstance(isRSA2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            sign = Base64Codec.encode(signature.sign());
        } catch (Exception e) {
            // Any failure in decoding the key or signing leaves sign null.
            e.printStackTrace();
            sign = null;
        }
        String encodedSign;
        try {
            // The Base64 signature is URL-encoded because it can contain '+', '/' and '=', which
            // would otherwise break the query string.
            encodedSign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encodedSign = "";
        }
        return "sign=" + encodedSign;
    }

    /**
     * Splits an ARGB int into {r, g, b, a}, with alpha last, by reading its hex digits. 0xFF336699
     * gives "ff336699", which becomes {51, 102, 153, 255}.
     */
    public static int[] splitColorChannels(int color) {
        if (color == 0) {
            return new int[]{0, 0, 0, 0};
        }
        // toHexString prints a negative int, one with alpha 0x80 or above, as all eight digits,
        // and drops leading zeros otherwise.
        String argb = Integer.toHexString(color);
        // A colour whose alpha is below 0x10 prints fewer than eight digits, e.g. 0x0F112233
        // prints as "f112233". It is then reported as {0,0,0,0}, the same as colour 0.
        if (argb.length() < 8) {
            return new int[]{0, 0, 0, 0};
        }
        int r = Integer.parseInt(argb.substring(2, 4), 16);
        int g = Integer.parseInt(argb.substring(4, 6), 16);
        int b = Integer.parseInt(argb.substring(6, 8), 16);
        int a = Integer.parseInt(argb.substring(0, 2), 16);
        return new int[]{r, g, b, a};
    }

    /**
     * Requires minZoom < midZoom < maxZoom strictly; the minimum is checked first. (1, 3, 3)
     * passes the first test and fails the second.
     */
    public static void checkZoomLevels(float minZoom, float midZoom, float maxZoom) {
        if (minZoom >= midZoom) {
            throw new IllegalArgumentException("Minimum zoom has to be less than Medium zoom. Call setMinimumZoom() with a more appropriate value");
        } else if (midZoom >= maxZoom) {
            throw new IllegalArgumentException("Medium zoom has to be less than Maximum zoom. Call setMaximumZoom() with a more appropriate value");
        }
    }

    /**
     * Draws text once on a transparent bitmap sized to fit it and returns null for null or empty
     * text. alpha runs from 0 to 1 and becomes a paint alpha from 0 to 255, e.g. 0.5 gives 127.
     */
    public static Bitmap createTextBitmap(String text, int color, float textSize, float alpha) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Flag value 1 is Paint.ANTI_ALIAS_FLAG.
        Paint paint = new Paint(1);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setAlpha((int) (255.0f * alpha));
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        float textWidth = paint.measureText(text);
        // The width is the measured advance truncated to an int. The height is descent minus
        // ascent, and since ascent is negative, ascent -28 with descent 7 gives 35.
        Bitmap watermarkBitmap = Bitmap.createBitmap((int) textWidth, fontMetrics.descent - fontMetrics.ascent, Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(watermarkBitmap);
        // The baseline is placed at leading minus ascent, so the tallest glyphs touch the top edge
        // when leading is 0.
        textCanvas.drawText(text, 0.0f, fontMetrics.leading - fontMetrics.ascent, paint);
        textCanvas.save();
        return watermarkBitmap;
    }

    /**
     * Copies the contents of oldPath into newPath, creating newPath and going into subfolders, and
     * overwrites files of the same name. It stops at the first failure and returns false, leaving
     * whatever was already copied in place. If oldPath is not a listable folder, list() returns
     * null and the exception handler returns false.
     */
    public static boolean copyFolder(String oldPath, String newPath) {
        FileInputStream inputStream;
        try {
            File newDir = new File(newPath);
            if (newDir.exists() || newDir.mkdirs()) {
                String[] files = new File(oldPath).list();
                for (String fileName : files) {
                    // The separator is added only when oldPath lacks one, so "a/" and "a" both
                    // give "a/name".
                    File oldFile = oldPath.endsWith(File.separator) ? new File(oldPath + fileName) : new File(oldPath + File.separator + fileName);
                    if (oldFile.isDirectory()) {
                        // A failed subfolder copy is passed straight up, ending the whole copy.
                        if (!copyFolder(oldPath + "/" + fileName, newPath + "/" + fileName)) {
                            return false;
                        }
                    } else if (!oldFile.exists()) {
                        Log.e("--Method--", "copyFolder:  oldFile not exist.");
                        return false;
                    } else if (!oldFile.isFile()) {
                        Log.e("--Method--", "copyFolder:  oldFile not file.");
                        return false;
                    } else if (!oldFile.canRead()) {
                        Log.e("--Method--", "copyFolder:  oldFile cannot read.");
                        return false;
                    } else {
                        inputStream = new FileInputStream(oldFile);
                        // The target is named after the source file, inside newPath.
                        FileOutputStream fileOutputStream = new FileOutputStream(newPath + "/" + oldFile.getName());
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                        }
                        inputStream.close();
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                }
                return true;
            } else {
                Log.e("--Method--", "copyFolder: cannot create directory.");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies one file to newPath, overwriting it, and returns whether the copy finished. Paths
     * starting with "content" are opened as URIs through the application's ContentResolver; any
     * other path is treated as a file path and checked first.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        FileInputStream fileInputStream;
        try {
            // Only the prefix is checked, so a plain file path that begins with "content" also
            // goes down the URI branch.
            if (oldPath.startsWith("content")) {
                Context context = ScannerApplication.instance;
                Uri uri = Uri.parse(oldPath);
                ContentResolver contentResolver = context.getContentResolver();
                try {
                    // openInputStream can return null or throw; either way the method falls
                    // through and returns false.
                    InputStream inputStream = contentResolver.openInputStream(uri);
                    if (inputStream != null) {
                        FileOutputStream fileOutputStream = new FileOutputStream(newPath);
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (-1 == read) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                        }
                        inputStream.close();
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        return true;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return false;
            }
            File file = new File(oldPath);
            if (!file.exists()) {
                Log.e("--Method--", "copyFile:  oldFile not exist.");
                return false;
            } else if (!file.isFile()) {
                Log.e("--Method--", "copyFile:  oldFile not file.");
                return false;
            } else if (!file.canRead()) {
                Log.e("--Method--", "copyFile:  oldFile cannot read.");
                return false;
            } else {
                // Reached only after the existence, type and readability checks above, each of
                // which logs its own message and returns false.
                fileInputStream = new FileInputStream(oldPath);
                FileOutputStream fileOutputStream = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (-1 == read) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileInputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds a transparent width x height layer covered with copies of watermarkText turned -45
     * degrees. watermarkText must be non-empty, because for empty text createTextBitmap returns
     * null and the tiling loop would use that null bitmap.
     */
    public static Bitmap createWatermarkBitmap(int width, int height, String watermarkText, int textColor, float textSize, float alpha) {
        Bitmap watermarkBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(watermarkBitmap);
        // The text is drawn fully opaque here; the requested alpha is applied once, through
        // paint2, when each tile is drawn.
        Bitmap textBitmap = createTextBitmap(watermarkText, textColor, textSize, 1.0f);
        // A negative angle turns the text counter-clockwise on screen, and rotateBitmap enlarges
        // the bitmap to the rotated bounding box.
        Bitmap rotatedTextBitmap = rotateBitmap(textBitmap, -45.0f);
        Paint paint2 = new Paint();
        paint2.setAlpha((int) (255.0f * alpha));
        int i = 0;
        int j = 0;
        // Tile the rotated text over the whole bitmap, row by row.
        while (true) {
            // Tiles sit edge to edge with no gap. For width 300 with 100x80 tiles, a row is drawn
            // at x = 0, 100, 200 and 300, then the next row starts at y = 80.
            canvas.drawBitmap(rotatedTextBitmap, i, j, paint2);
            i += rotatedTextBitmap.getWidth();
            if (i > width) {
                i = 0;
                j += rotatedTextBitmap.getHeight();
            }
            // The loop ends only once a row starts below height, so the last row may be clipped at
            // the bottom.
            if (j > height) {
                return watermarkBitmap;
            }
        }
    }

    /**
     * Writes each bitmap as one full-bleed JPEG page of a new PDF at outputPdfPath. When pageSize
     * is 0x0, each page takes its own bitmap's pixel size; otherwise every page uses pageSize.
     * After the document is closed, a non-empty EncryptPath is passed to encryptFile, which
     * protects the file in place with that string as its password. Errors are only printed.
     */
    public static void bitmapsToPdf(String outputPdfPath, List<Bitmap> bitmaps, Size pageSize, String EncryptPath) {
        com.lowagie.text.Rectangle pageRect = new com.lowagie.text.Rectangle(0.0f, 0.0f, pageSize.getWidth(), pageSize.getHeight());
        // Only when both dimensions are zero does the first bitmap set the size, so the list must
        // then be non-empty; a single zero dimension is used as given.
        if (pageSize.getWidth() == 0 && pageSize.getHeight() == 0) {
            pageRect = new com.lowagie.text.Rectangle(0.0f, 0.0f, bitmaps.get(0).getWidth(), bitmaps.get(0).getHeight());
        }
        com.lowagie.text.Document document = new com.lowagie.text.Document(pageRect, 0.0f, 0.0f, 0.0f, 0.0f);
        try {
            // The writer must be attached before open so that the pages are streamed into the
            // file.
            PdfWriter.getInstance(document, new FileOutputStream(outputPdfPath));
            document.open();
            document.setPageSize(pageRect);
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                // A page size set here applies to the page begun by the next newPage, so the
                // following bitmap's size is set while the current page is still open.
                if (i < bitmaps.size() - 1) {
                    Bitmap nextBitmap = bitmaps.get(i + 1);
                    com.lowagie.text.Rectangle rect = new com.lowagie.text.Rectangle(0.0f, 0.0f, pageSize.getWidth(), pageSize.getHeight());
                    if (pageSize.getWidth() == 0 && pageSize.getHeight() == 0) {
                        rect = new com.lowagie.text.Rectangle(0.0f, 0.0f, nextBitmap.getWidth(), nextBitmap.getHeight());
                    }
                    document.setPageSize(rect);
                }
                // The image is stretched to the page rectangle, which matches the bitmap's own
                // size in the 0x0 case and otherwise may change its aspect ratio.
                com.lowagie.text.Rectangle rect2 = new com.lowagie.text.Rectangle(0.0f, 0.0f, pageSize.getWidth(), pageSize.getHeight());
                if (pageSize.getWidth() == 0 && pageSize.getHeight() == 0) {
                    rect2 = new com.lowagie.text.Rectangle(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight());
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 100 limits JPEG loss; the bytes are embedded as they are.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                com.lowagie.text.Image image = com.lowagie.text.Image.getInstance(baos.toByteArray());
                image.setAbsolutePosition(0.0f, 0.0f);
                // The image is placed at the page's lower-left origin, with zero margins set in
                // the constructor, so it fills the page.
                image.scaleAbsolute(rect2.getWidth(), rect2.getHeight());
                document.add(image);
                document.newPage();
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing writes the PDF trailer, so encryptFile, which reads the file back, has to
            // run after it.
            document.close();
            if (EncryptPath != null && !EncryptPath.equals("")) {
                DocUtils.encryptFile(outputPdfPath, EncryptPath);
            }
        }
    }

    /**
     * Returns the direction from (x, y) to (x2, y2) in degrees within [0, 360), for screen
     * coordinates where y grows downward. Pointing right and up counts as positive. The four
     * strict quadrants give: (1,-1) is 45, (-1,-1) is 135, (-1,1) is 225 and (1,1) is 315, with
     * the start point at the origin.
     */
    public static float calcAngle(double x, double y, double x2, double y2) {
        // This is the reference angle from 0 to 90 of the absolute slope, converted to degrees
        // with a decimal value of pi.
        double atan = (Math.atan(Math.abs((y2 - y) / (x2 - x))) * 180.0d) / 3.1415926535898d;
        // Right and down: the angle is negated, and the wrap below turns -45 into 315.
        if (x2 > x && y2 > y) {
            atan = -atan;
        } else if (!(x2 > x && y2 < y)) {
            // Left and down gives atan minus 180, e.g. 45-180=-135, which wraps to 225. Every
            // other case, including left and up, gives 180 minus atan.
            atan = x2 < x && y2 > y ? atan - 180.0d : 180.0d - atan;
        }
        return (float) (atan < 0.0d ? atan + 360.0d : atan);
    }

    /**
     * Reads a string resource through the shared Resources cache; see the field for the
     * precondition.
     */
    public static String getStringById(int id) {
        if (resources == null) {
            resources = MobSDK.getContext().getResources();
        }
        return resources.getString(id);
    }

    /**
     * Creates the app root and every data subfolder if missing, empties the temporary image
     * folder, and copies the bundled "text_cache" assets into the text_cache folder. It can run on
     * every start: existing folders are left alone, and asset copies overwrite the earlier ones.
     */
    public static void createAppDirs(Context context) {
        File dir = new File(AppPathUtils.getFilePath(""));
        if (!dir.exists()) {
            boolean res = dir.mkdirs();
            System.out.println("mkdir:" + dir.getPath() + " : " + res);
        } else {
            System.out.println("mkdir not:" + dir.getPath());
        }
        // mkdirs also creates missing parents, so the nested folders below do not depend on the
        // order of these checks.
        if (!(new File(AppPathUtils.scannerDataPath + "image_cache")).exists()) {
            (new File(AppPathUtils.scannerDataPath + "image_cache")).mkdirs();
        }
        if (!(new File(AppPathUtils.scannerDataPath + "text_cache")).exists()) {
            (new File(AppPathUtils.scannerDataPath + "text_cache")).mkdirs();
        }
        if (!(new File(AppPathUtils.scannerDataPath + "temp")).exists()) {
            (new File(AppPathUtils.scannerDataPath + "temp")).mkdirs();
        }
        if (!(new File(AppPathUtils.scannerDataPath + "htmlData")).exists()) {
            (new File(AppPathUtils.scannerDataPath + "htmlData")).mkdirs();
        }
        if (!(new File(AppPathUtils.scannerDataPath + "htmlData/data")).exists()) {
            (new File(AppPathUtils.scannerDataPath + "htmlData/data")).mkdirs();
        }
        if (!(new File(AppPathUtils.scannerDataPath + "htmlData/image")).exists()) {
            (new File(AppPathUtils.scannerDataPath + "htmlData/image")).mkdirs();
        }
        if (!(new File(AppPathUtils.scannerDataPath + "jsonData")).exists()) {
            (new File(AppPathUtils.scannerDataPath + "jsonData")).mkdirs();
        }
        if (!(new File(AppPathUtils.scannerDataPath + "jsonData/sign")).exists()) {
            (new File(AppPathUtils.scannerDataPath + "jsonData/sign")).mkdirs();
        }
        if (!(new File(AppPathUtils.scannerDataPath + "jsonData/export")).exists()) {
            (new File(AppPathUtils.scannerDataPath + "jsonData/export")).mkdirs();
        }
        if (!(new File(AppPathUtils.scannerDataPath + "jsonData/image")).exists()) {
            (new File(AppPathUtils.scannerDataPath + "jsonData/image")).mkdirs();
        }
        if (!(new File(AppPathUtils.scannerDataPath + "jsonData/tempimage")).exists()) {
            (new File(AppPathUtils.scannerDataPath + "jsonData/tempimage")).mkdirs();
        }
        if (!(new File(AppPathUtils.scannerDataPath + "jsonData/data")).exists()) {
            (new File(AppPathUtils.scannerDataPath + "jsonData/data")).mkdirs();
        }
        // Only the files directly inside the temporary image folder are deleted; a subfolder that
        // is not empty stays.
        String tempPathImage = getTempImagePath("");
        File tempImage = new File(tempPathImage);
        File[] filesList = tempImage.listFiles();
        if (filesList != null && filesList.length != 0) {
            for (File file : filesList) {
                file.delete();
            }
        }
        String DirName = AppPathUtils.scannerDataPath + "text_cache";
        try {
            // An IOException on any asset ends the copy loop; files copied before it remain.
            for (String tempName : context.getAssets().list("text_cache")) {
                InputStream is = context.getAssets().open("text_cache/" + tempName);
                FileOutputStream fosfrom = new FileOutputStream(DirName + "/" + tempName);
                byte[] buffer = new byte[1024];
                while (true) {
                    int i = is.read(buffer);
                    if (-1 == i) {
                        break;
                    }
                    fosfrom.write(buffer, 0, i);
                }
                is.close();
                fosfrom.flush();
                fosfrom.close();
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
    }

    /**
     * Each path helper returns the folder from AppPathUtils.getFilePath, plus "/" and sub when sub
     * is non-empty; sub must not be null. This one covers the jsonData root.
     */
    public static String getJsonDataPath2(String sub) {
        String path = AppPathUtils.getFilePath("jsonData");
        if (!sub.equals("")) {
            path = path + "/" + sub;
        }
        return path;
    }

    /**
     * The folder that holds the document JSON files; listDocuments starts here when given "".
     */
    public static String getDocDataPath(String sub) {
        String path = AppPathUtils.getFilePath("jsonData/data");
        if (!sub.equals("")) {
            path = path + "/" + sub;
        }
        return path;
    }

    /**
     * The jsonData/export folder; getExportPath delegates here.
     */
    public static String getExportPath2(String sub) {
        String path = AppPathUtils.getFilePath("jsonData/export");
        if (!sub.equals("")) {
            path = path + "/" + sub;
        }
        return path;
    }

    /**
     * The jsonData/sign folder.
     */
    public static String getSignPath(String sub) {
        String path = AppPathUtils.getFilePath("jsonData/sign");
        if (!sub.equals("")) {
            path = path + "/" + sub;
        }
        return path;
    }

    /**
     * The htmlData/data folder.
     */
    public static String getHtmlDataPath(String sub) {
        String path = AppPathUtils.getFilePath("htmlData/data");
        if (!sub.equals("")) {
            path = path + "/" + sub;
        }
        return path;
    }

    /**
     * Resolves a bare image, PDF or sheet name stored in a document's JSON; the delete, save and
     * listing methods all use it.
     */
    public static String getJsonImagePath(String sub) {
        String path = AppPathUtils.getFilePath("jsonData/image");
        if (!sub.equals("")) {
            path = path + "/" + sub;
        }
        return path;
    }

    /**
     * The temporary image folder that createAppDirs empties.
     */
    public static String getTempImagePath(String sub) {
        String path = AppPathUtils.getFilePath("jsonData/tempimage");
        if (!sub.equals("")) {
            path = path + "/" + sub;
        }
        return path;
    }

    /**
     * The temp folder under the app's data root.
     */
    public static String getTempPath(String sub) {
        String path = AppPathUtils.getFilePath("temp");
        if (!sub.equals("")) {
            path = path + "/" + sub;
        }
        return path;
    }

    /**
     * Straight-line distance between two integer points; (0,0) to (3,4) gives 5.
     */
    public static float distance(int x1, int y1, int x2, int y2) {
        int x = x2 - x1;
        int y = y2 - y1;
        // The squares are computed in int, so a coordinate difference above 46340 overflows before
        // the square root.
        return (float) Math.abs(Math.sqrt((x * x) + (y * y)));
    }

    /**
     * Returns the text after the first '=', with every double quote removed, so name="doc" gives
     * doc. Returns null when there is no '=' or nothing follows it.
     */
    public static String getQueryValue(String query) {
        // split drops trailing empty parts, so "a=" yields one part and null. In "a=b=c" only "b"
        // is returned.
        String[] parsed = query.split("=");
        String ret = null;
        if (parsed.length > 1) {
            ret = parsed[1];
            if (ret.contains("\"")) {
                ret = ret.replaceAll("\"", "");
            }
        }
        return ret;
    }

    /**
     * Sets enabled on every descendant, depth first; the group passed in keeps its own state.
     */
    public static void setViewGroupEnabled(ViewGroup group, boolean enabled) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            child.setEnabled(enabled);
            // Nested groups are handled by recursion, so the depth is limited only by the stack.
            if (child instanceof ViewGroup) {
                setViewGroupEnabled((ViewGroup) child, enabled);
            }
        }
    }

    /**
     * Writes bitmap to filepath as PNG, overwriting any file there. Failures are only printed.
     */
    public static void saveBitmapPng(Bitmap bitmap, String filepath) {
        File file = new File(filepath);
        try {
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes bitmap to filepath as JPEG at quality 80, overwriting any file there. Failures are
     * only printed.
     */
    public static void saveBitmapJpeg(Bitmap bitmap, String filepath) {
        File file = new File(filepath);
        try {
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites filename with data in the platform default charset; failures are only printed.
     */
    public static void writeStringToFile(String filename, String data) {
        try {
            FileOutputStream out = new FileOutputStream(filename);
            out.write(data.getBytes());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The password is stored under tag + "_password" in the "user_settings" preferences file, next
     * to the other settings.
     */
    public static void savePassword(Context context, String tag, String password) {
        SharedPreferences sp = context.getSharedPreferences("user_settings", 0);
        sp.edit().putString(tag + "_password", password).commit();
    }

    /**
     * Returns "" when no password was stored for tag.
     */
    public static String getSavedPassword(Context context, String tag) {
        SharedPreferences sp = context.getSharedPreferences("user_settings", 0);
        return sp.getString(tag + "_password", "");
    }

    /**
     * Stores an int under tag. getUserSetting must not be used for such a key, because reading an
     * int as a string throws ClassCastException.
     */
    public static void saveIntSetting(Context context, String tag, int num) {
        SharedPreferences sp = context.getSharedPreferences("user_settings", 0);
        sp.edit().putInt(tag, num).commit();
    }

    /**
     * The string partner of saveIntSetting, read back by getUserSetting.
     */
    public static void saveStringSetting(Context context, String tag, String num) {
        SharedPreferences sp = context.getSharedPreferences("user_settings", 0);
        sp.edit().putString(tag, num).commit();
    }

    /**
     * Returns "" for a missing key.
     */
    public static String getUserSetting(Context context, String tag) {
        SharedPreferences sp = context.getSharedPreferences("user_settings", 0);
        return sp.getString(tag, "");
    }

    /**
     * Returns the installed versionName of this app, or "" if the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }

    /**
     * Checks only the direct entries of path for an exact name match. path must be an existing,
     * listable folder.
     */
    public static boolean containsFileName(String path, String filename) {
        File file = new File(path);
        String[] fileNames = file.list();
        // list() returns null when path is not such a folder.
        for (String fn : fileNames) {
            if (fn.equals(filename)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads a text file line by line, putting "\n" after each line: "a\r\nb" becomes "a\nb\n".
     * Returns "" for a folder, and "" or the lines read so far when reading fails.
     */
    public static String readFileToString(String path) {
        String content = "";
        File file = new File(path);
        if (!file.isDirectory()) {
            try {
                InputStream instream = new FileInputStream(file);
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                while (true) {
                    String line = buffreader.readLine();
                    if (line == null) {
                        break;
                    }
                    // Every line, the last one included, gets a trailing newline.
                    content = content + line + "\n";
                }
                instream.close();
            } catch (IOException e) {
            }
        }
        return content;
    }

    /**
     * Reads a whole file into memory and throws FileNotFoundException when it does not exist.
     */
    public static byte[] readFileBytes(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        // The initial capacity comes from the file length, so a normal read does not need to grow
        // the buffer.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream((int) file.length());
        BufferedInputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer, 0, 1024);
                if (-1 == read) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            return outputStream.toByteArray();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            outputStream.close();
        }
    }

    /**
     * Decodes the image file and inserts it into MediaStore as a JPEG at quality 90, named after
     * the last path segment. Any failure, including a file that cannot be decoded, is only
     * printed.
     */
    public static void saveImageToGallery(Context context, String filepath) {
        try {
            String[] arr = filepath.split("/");
            String filename = arr[arr.length - 1];
            // String.matches compares the whole name with a single dot, so only the name "." skips
            // the suffix, and "scan.png" becomes "scan.png.jpg".
            if (!filename.matches("\\.")) {
                filename = filename + ".jpg";
            }
            ContentValues values = new ContentValues();
            values.put("_display_name", filename);
            // From API 29 the entry is placed with a relative path under DCIM; older releases need
            // an absolute file path, here inside the public Pictures folder.
            if (Build.VERSION.SDK_INT >= 29) {
                values.put("relative_path", "DCIM/");
            } else {
                values.put("_data", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/" + filename);
            }
            values.put("mime_type", "image/JPEG");
            // insert returns null when the provider refuses the row, and then nothing is written.
            Uri insertUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (insertUri != null) {
                OutputStream out = context.getContentResolver().openOutputStream(insertUri);
                if (out != null) {
                    BitmapFactory.decodeFile(filepath).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text after the last '/'; split drops a trailing empty part, so "a/b/" gives "b".
     */
    public static String getFileName(String filepath) {
        String[] tmp = filepath.split("/");
        return tmp[tmp.length - 1];
    }

    public static Uri getFileUri(Context context, String path) {
        return Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path))
                : Uri.fromFile(new File(path));
    }

    /**
     * Duration 0 is Toast.LENGTH_SHORT.
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, 0).show();
    }

    /**
     * Deletes one file or an empty folder, if present; the result is ignored.
     */
    public static void deleteFile(String filepath) {
        File file = new File(filepath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes a document JSON file together with every file it names in jsonData/image. That
     * covers each "img" entry and its "_edit" copy, the values of a type-3 "text" object, and
     * "pdf". The JSON file itself is always deleted at the end.
     */
    public static void deleteDocFile(String filepath) {
        // An unreadable file gives "", which fails to parse, so only the JSON file itself is
        // deleted.
        String content = readFileToString(filepath);
        try {
            JSONObject json = new JSONObject(content);
            // A JSONException at any step ends the cleanup of named files there; files already
            // deleted stay deleted.
            if (json.has("img")) {
                JSONArray imgarr = json.getJSONArray("img");
                for (int i = 0; i < imgarr.length(); i++) {
                    String name = imgarr.getString(i);
                    String picpath = getJsonImagePath(name);
                    // Each image may have an edited copy named with the "_edit" suffix, stored
                    // next to it.
                    String editpath = getJsonImagePath(name + "_edit");
                    File f = new File(picpath);
                    File x = new File(editpath);
                    if (f.exists()) {
                        f.delete();
                    }
                    if (x.exists()) {
                        x.delete();
                    }
                }
            }
            // has("text") is checked first, so getInt("type") runs only when text exists; if type
            // is then missing, the exception also skips the pdf step.
            if (json.has("text") && json.getInt("type") == 3) {
                // ImageToExcel stores "text" as an object: page image name -> .xls file name.
                JSONObject imgarr2 = json.getJSONObject("text");
                for (Iterator<String> keys = imgarr2.keys(); keys.hasNext(); ) {
                    // The deleted files are the object's values; its keys are image names, which
                    // the "img" loop already covered.
                    String picpath2 = getJsonImagePath(imgarr2.getString(keys.next()));
                    File f2 = new File(picpath2);
                    if (f2.exists()) {
                        f2.delete();
                    }
                }
            }
            if (json.has("pdf")) {
                String pdfpath = getJsonImagePath(json.getString("pdf"));
                File file = new File(pdfpath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The document file is deleted even when its JSON was invalid.
        File file2 = new File(filepath);
        if (file2.exists()) {
            file2.delete();
        }
    }

    /**
     * Duration 1 is Toast.LENGTH_LONG.
     */
    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, 1).show();
    }

    /**
     * Moves a file or folder by copying and then deleting the source. A failed copy keeps the
     * source, and any partial copy stays at newpath.
     */
    public static void moveFileOrDir(String oldpath, String newpath) {
        boolean copied;
        // A folder's contents are copied into newpath; a file is copied to newpath as a file path.
        if (new File(oldpath).isDirectory()) {
            copied = copyFolder(oldpath, newpath);
        } else {
            copied = copyFile(oldpath, newpath);
        }
        // the source goes only once its copy is whole
        if (copied) {
            deleteRecursive(oldpath);
        }
    }

    /**
     * Formats a file's size with two decimals, in KB below 1 MiB and in MB from there up: 1536
     * bytes gives "1.50KB" and 3145728 gives "3.00MB". A missing or empty file gives "". The
     * default locale may use a comma as the decimal sign.
     */
    public static String formatFileSize(String filepath) {
        File file = new File(filepath);
        if (!file.exists()) {
            return "";
        }
        if (file.length() == 0) {
            return "";
        }
        // 1048576 bytes is 1 MiB, the point where the unit changes.
        if (file.length() < 1048576) {
            double size = ((float) file.length()) / 1024.0f;
            return String.format("%.2f", Float.valueOf((float) size)) + "KB";
        }
        double size2 = ((float) file.length()) / 1024.0f;
        // The MB value is the KB value divided by 1024 again.
        return String.format("%.2f", Float.valueOf((float) (size2 / 1024.0d))) + "MB";
    }

    /**
     * Saves a document's JSON to filepath. When a document already exists there, the image files
     * its old "img" list names but the new one lacks are deleted, with their "_edit" copies. Old
     * [a,b,c] and new [a,c] delete b and b_edit.
     */
    public static void saveJsonDoc(JSONObject json, String filepath) {
        // A new file has nothing to compare against and is written at once.
        if (!new File(filepath).exists()) {
            writeStringToFile(filepath, json.toString());
            return;
        }
        String content = readFileToString(filepath);
        try {
            // If the old content does not parse or either side has no "img" array, nothing is
            // deleted and the new JSON is still written.
            JSONObject oldjson = new JSONObject(content);
            JSONArray imgarr1 = oldjson.getJSONArray("img");
            JSONArray imgarr2 = json.getJSONArray("img");
            // Delete images that are no longer referenced by the new document.
            for (int x = 0; x < imgarr1.length(); x++) {
                String name = imgarr1.getString(x);
                boolean found = false;
                for (int y = 0; y < imgarr2.length(); y++) {
                    if (imgarr2.getString(y).equals(name)) {
                        found = true;
                    }
                }
                if (!found) {
                    String tmppath = getJsonImagePath(name);
                    String tmppath2 = getJsonImagePath(name + "_edit");
                    new File(tmppath).delete();
                    new File(tmppath2).delete();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The file is overwritten after the cleanup, and in every case.
        writeStringToFile(filepath, json.toString());
    }

    /**
     * Scales origin to exactly newWidth x newHeight, with separate X and Y factors, and leaves
     * origin itself alone. 2000x1000 scaled to 1000x500 uses 0.5 on both axes.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(((float) newWidth) / ((float) width), ((float) newHeight) / ((float) height));
        // With filter false the scaling samples the nearest pixel, without smoothing. An identity
        // matrix can return origin itself.
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (!newBM.equals(origin) && !origin.isRecycled()) {
            return newBM;
        }
        return newBM;
    }

    /**
     * Deletes a file, or a folder and all its contents depth first, so each folder is empty by the
     * time its own delete runs.
     */
    public static void deleteRecursive(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                if (f.isDirectory()) {
                    deleteRecursive(f.getPath());
                } else {
                    deleteFile(f.getPath());
                }
            }
            // File.delete removes only an empty folder, so this must come after its children are
            // gone.
            file.delete();
            return;
        }
        deleteFile(path);
    }

    /**
     * Works like deleteRecursive, except that each file is treated as a document JSON, so every
     * file it names in jsonData/image is deleted with it.
     */
    public static void deleteDocRecursive(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                if (f.isDirectory()) {
                    deleteDocRecursive(f.getPath());
                } else {
                    // The named files live outside the tree being deleted, so deleting the folder
                    // alone would leave them behind.
                    deleteDocFile(f.getPath());
                }
            }
            file.delete();
            return;
        }
        deleteDocFile(path);
    }

    /**
     * Decodes the file at full size, then scales it down so that its shorter side is 1000 pixels
     * if it was longer. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeBitmap(String data) {
        Bitmap bitmap = BitmapFactory.decodeFile(data);
        if (bitmap == null) {
            return null;
        }
        if (Math.min(bitmap.getWidth(), bitmap.getHeight()) > 1000) {
            // 3000x4000 gives a factor of 1000/3000, about 0.333, and a result of 1000x1333,
            // keeping the aspect ratio.
            float factor = 1000.0f / ((float) Math.min(bitmap.getWidth(), bitmap.getHeight()));
            bitmap = scaleBitmap(bitmap, (int) (((float) bitmap.getWidth()) * factor), (int) (((float) bitmap.getHeight()) * factor));
        }
        return bitmap;
    }

    /**
     * Decodes with subsampling so that the shorter side ends up near minSize; minSize must be
     * above 0. If the shorter side is already at most minSize, the image is decoded at full size.
     */
    public static Bitmap decodeSampledBitmap(String path, int minSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int min = Math.min(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        // The decoder rounds inSampleSize down to a power of two: 4032x3024 with minSize 1000
        // gives 3, which is used as 2, for 2016x1512. An unreadable file reports -1 sizes, skips
        // sampling, and the second decode returns null.
        if (min > minSize) {
            options.inSampleSize = min / minSize;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Encodes the bitmap as PNG and returns single-line Base64 with no line breaks; PNG ignores
     * the quality value.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Returns a new bitmap rotated by degrees, or null for a null input. The source is left
     * unchanged.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.setRotate(degrees);
        // createBitmap sizes the result to the rotated bounding box, so 100x20 turned 45 degrees
        // becomes about 85x85 (70.7 + 14.1 on each side).
        Bitmap oriBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, false);
        // The corners outside the turned image hold no pixels, and marking alpha lets them draw as
        // transparent.
        oriBitmap.setHasAlpha(true);
        if (bitmap == null || bitmap.equals(oriBitmap) || bitmap.isRecycled()) {
            return oriBitmap;
        }
        return oriBitmap;
    }

    /**
     * Returns a mutable ARGB copy in which every pixel whose RGB equals replace's RGB takes
     * newColor's RGB and keeps its own alpha. Alpha is not compared. replace 0 recolours every
     * pixel.
     */
    public static Bitmap replaceColor(Bitmap src, int replace, int newColor) {
        // Copying leaves src unchanged and gives a bitmap that setPixel can write to.
        Bitmap newBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        int width = newBitmap.getWidth();
        int height = newBitmap.getHeight();
        int[] oldTmp = splitColorChannels(replace);
        int[] newTmp = splitColorChannels(newColor);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int[] colorTmp = splitColorChannels(newBitmap.getPixel(x, y));
                // Colours with alpha below 0x10 split to {0,0,0,0} and so compare as black. Such
                // pixels match any black replace, and a pixel matched this way gets alpha 0.
                if (replace == 0 || (oldTmp[0] == colorTmp[0] && oldTmp[1] == colorTmp[1] && oldTmp[2] == colorTmp[2])) {
                    newBitmap.setPixel(x, y, Color.argb(colorTmp[3], newTmp[0], newTmp[1], newTmp[2]));
                }
            }
        }
        return newBitmap;
    }

    /**
     * Returns the view's centre in window coordinates. Before layout the width and height are 0,
     * so the centre is the view's top-left corner.
     */
    public static Point getViewCenter(View view) {
        int[] locations = new int[2];
        view.getLocationInWindow(locations);
        int x = locations[0] + (view.getWidth() / 2);
        int y = locations[1] + (view.getHeight() / 2);
        return new Point(x, y);
    }

    /** Rotates point around center by the given angle in degrees. */
    public static Point rotatePoint(Point center, Point point, float degrees) {
        float cx = center.x;
        float cy = center.y;
        float px = point.x;
        float py = point.y;
        // Negating the angle makes the result x = cx + dx·cos d − dy·sin d and y = cy + dx·sin d +
        // dy·cos d, which is clockwise on a y-down screen.
        double radians = Math.toRadians(-degrees);
        float angle = (float) radians;
        float dx = px - cx;
        double a = angle;
        double dy = py - cy;
        // Example: centre (0,0), point (10,0) and 90 degrees give (0,10), the point straight below
        // the centre.
        float x = (float) (Math.sin(a) * dy + Math.cos(a) * dx + cx);
        float y = (float) (Math.cos(a) * dy + Math.sin(a) * -dx + cy);
        // The casts truncate toward zero, so a value of 9.9999 becomes 9 and results can be off by
        // one pixel.
        return new Point((int) x, (int) y);
    }

    /**
     * Renders one page of a PDF onto a white bitmap at least 1200 pixels wide, keeping the page's
     * aspect ratio. Any failure, including a pageIndex outside the document, is printed and gives
     * null.
     */
    public static Bitmap renderPdfPage(String pdfPath, int pageIndex) {
        File file = new File(pdfPath);
        int width = 1200;
        Bitmap bitmap = null;
        try {
            // PdfRenderer needs a seekable descriptor, which a read-only open of a local file
            // provides.
            ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer;
            try {
                // If the constructor throws, the renderer does not own the descriptor yet, so it
                // is closed here before the exception goes on.
                renderer = new PdfRenderer(fileDescriptor);
            } catch (IOException | RuntimeException e) {
                fileDescriptor.close();
                throw e;
            }
            // Only one page may be open at a time; this page is closed before the renderer.
            PdfRenderer.Page page = renderer.openPage(pageIndex);
            int pageWidth = page.getWidth();
            int height = page.getHeight();
            // Pages narrower than 1200 are scaled up to that width.
            if (pageWidth < 1200) {
                // A 612x792 page gives a factor of 1200/612, so the height becomes 1552 after
                // truncation. Wider pages keep their own size.
                height = (int) (height * ((float) 1200 / pageWidth));
            } else {
                width = pageWidth;
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // -1 is opaque white. Rendering leaves unpainted areas transparent, so the background
            // is filled first.
            new Canvas(bitmap).drawColor(-1);
            // With no clip and no transform, the page is stretched to fill the whole bitmap.
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            renderer.close();
            fileDescriptor.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns every segment but the last, each followed by "/": "/a/b/c.json" gives "/a/b/", a
     * bare "c" gives "", and "a/b/" gives "a/".
     */
    public static String getParentPath(String path) {
        String[] parts = path.split("/");
        String res = "";
        // A leading "/" splits into an empty first part, and it comes back here as the leading
        // "/".
        for (int i = 0; i < parts.length - 1; i++) {
            res = res + parts[i] + "/";
        }
        return res;
    }

    /**
     * Collects the distinct tag strings from every document JSON under startpath, searching
     * subfolders too, in order of first appearance. startpath must be a listable folder. A file
     * whose JSON fails to parse is skipped.
     */
    public static List<String> listTags(String startpath) {
        List<String> taglist = new ArrayList<>();
        // listFiles gives no fixed order, so tag order can differ between devices.
        for (File file : new File(startpath).listFiles()) {
            try {
                if (file.isDirectory()) {
                    List<String> temptag = listTags(file.getPath());
                    for (String tmptag : temptag) {
                        boolean exist = false;
                        // Duplicates are found by a linear scan of the list, which keeps the order
                        // of first appearance.
                        for (String x : taglist) {
                            if (x.equals(tmptag)) {
                                exist = true;
                            }
                        }
                        if (!exist) {
                            taglist.add(tmptag);
                        }
                    }
                } else {
                    // readFileToString gives "" for unreadable files; that fails to parse and
                    // lands in the catch below, which skips the file.
                    JSONObject json = new JSONObject(readFileToString(file.getPath()));
                    if (json.has("tag")) {
                        JSONArray tagarr = json.getJSONArray("tag");
                        for (int i = 0; i < tagarr.length(); i++) {
                            String tmp = tagarr.getString(i);
                            boolean exist2 = false;
                            for (String x2 : taglist) {
                                if (x2.equals(tmp)) {
                                    exist2 = true;
                                }
                            }
                            if (!exist2) {
                                taglist.add(tmp);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A failure in one file does not stop the others.
                e.printStackTrace();
            }
        }
        return taglist;
    }

    /**
     * Returns the bare names of every file a document JSON points to, in the same three groups
     * that deleteDocFile removes, without the "_edit" copies. A JSONException returns only the
     * names gathered so far.
     */
    public static JSONArray collectImageNames(JSONObject json) {
        JSONArray arr = new JSONArray();
        try {
            if (json.has("img")) {
                JSONArray imgarr = json.getJSONArray("img");
                for (int i = 0; i < imgarr.length(); i++) {
                    arr.put(imgarr.getString(i));
                }
            }
            // The type is read only when "text" exists; for type 3 the object's values are file
            // names.
            if (json.has("text") && json.getInt("type") == 3) {
                // ImageToExcel stores "text" as an object: page image name -> .xls file name.
                JSONObject imgarr2 = json.getJSONObject("text");
                for (Iterator<String> keys = imgarr2.keys(); keys.hasNext(); ) {
                    arr.put(imgarr2.getString(keys.next()));
                }
            }
            // The pdf name is added last, after the image and text names.
            if (json.has("pdf")) {
                arr.put(json.getString("pdf"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * Returns one summary object for each entry in startpath, with folders first, for a document
     * list screen. Returns null when startpath cannot be listed. Each entry starts from defaults,
     * and documents then overwrite them from their JSON.
     */
    public static JSONArray listDocuments(Context context, String startpath) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        JSONArray arr = new JSONArray();
        JSONArray tmparr = new JSONArray();
        String defaultpath = AppPathUtils.getFilePath("jsonData/data");
        // An empty startpath means the top-level document folder.
        if (startpath.equals("")) {
            startpath = defaultpath;
        }
        String imagepath = getJsonImagePath("");
        File[] files = new File(startpath).listFiles();
        // listFiles returns null for a missing path or one that is not a folder, and callers
        // receive null rather than an empty array.
        if (files == null) {
            return null;
        }
        for (File file : files) {
            try {
                // An entry is added only after all the reads below succeed, so a document whose
                // JSON fails in any step is left out entirely.
                JSONObject response = new JSONObject();
                response.put("img", "");
                response.put("path", file.getPath());
                response.put("title", file.getName());
                response.put("type", 0);
                // Unknown type codes, and folders, keep this default label.
                response.put("type_string", context.getString(R.string.doc_type_default));
                response.put("pdf", "");
                response.put("excel", "");
                response.put("word", "");
                response.put("date", sdf.format(new Date(file.lastModified())));
                response.put("date_create", file.lastModified());
                response.put("date_edit", file.lastModified());
                response.put("count", 0);
                response.put("is_folder", file.isDirectory() ? 1 : 0);
                response.put("content", "");
                response.put("tag", new JSONArray());
                // A placeholder string; it is replaced by the document's text object only in the
                // cases below, so consumers may see either a string or an object.
                response.put("text", "text");
                response.put("selected", 0);
                if (file.isDirectory()) {
                    System.out.println("folder:" + file.getName());
                    // For folders, count is the number of direct entries.
                    response.put("count", file.list().length);
                    arr.put(response);
                } else {
                    String content = readFileToString(file.getPath());
                    System.out.println("file:" + content);
                    // Documents must have a non-empty "img" array and an int "type"; otherwise the
                    // entry is skipped.
                    JSONObject json = new JSONObject(content);
                    JSONArray imgarr = json.getJSONArray("img");
                    // The first image serves as the thumbnail and as the key for the preview text.
                    String name = imgarr.getString(0);
                    response.put("count", imgarr.length());
                    response.put("img", getJsonImagePath(name));
                    response.put("type", json.getInt("type"));
                    // Each code maps to its own label; codes -1 and any unlisted value keep the
                    // default label.
                    if (json.getInt("type") == -1) {
                        response.put("type_string", context.getString(R.string.doc_type_default));
                    }
                    if (json.getInt("type") == 2) {
                        response.put("type_string", context.getString(R.string.doc_type_two));
                    }
                    if (json.getInt("type") == 1) {
                        response.put("type_string", context.getString(R.string.doc_type_one));
                    }
                    if (json.getInt("type") == 0) {
                        response.put("type_string", context.getString(R.string.doc_type_zero));
                    }
                    if (json.getInt("type") == 3) {
                        response.put("type_string", context.getString(R.string.doc_type_three));
                    }
                    if (json.has("pdf")) {
                        response.put("pdf", json.getString("pdf"));
                    }
                    if (json.has("excel")) {
                        response.put("excel", json.getString("excel"));
                    }
                    if (json.has("word")) {
                        response.put("word", json.getString("word"));
                    }
                    // Type 3 has "text" keyed by image name with a file name as each value; other
                    // types key the text itself by image name.
                    if (json.has("text")) {
                        if (json.getInt("type") == 3) {
                            JSONObject text = json.getJSONObject("text");
                            int count = 0;
                            // Only the images in "img" are counted, and only when their text entry
                            // is non-empty.
                            for (int i = 0; i < imgarr.length(); i++) {
                                String item = imgarr.getString(i);
                                if (text.has(item) && !text.getString(item).equals("")) {
                                    count++;
                                }
                            }
                            // "%@" in the resource string is replaced by the count, so 3 images
                            // with 2 non-empty entries put "2" there.
                            response.put("content", context.getString(R.string.doc_text_count).replace("%@", "" + count));
                            response.put("text", text);
                        } else {
                            // A non-object "text" throws here and the whole document entry is
                            // skipped.
                            JSONObject text2 = json.getJSONObject("text");
                            if (text2.has(name)) {
                                response.put("content", text2.getString(name));
                                response.put("text", text2);
                            }
                        }
                    }
                    if (json.has("tag")) {
                        response.put("tag", json.getJSONArray("tag"));
                    }
                    // Documents wait in tmparr so that they can be appended after every folder.
                    tmparr.put(response);
                }
            } catch (JSONException e) {
                // The failure is only printed, and the loop goes on with the next file.
                e.printStackTrace();
            }
        }
        // Folders come first, followed by documents.
        try {
            for (int i2 = 0; i2 < tmparr.length(); i2++) {
                arr.put(tmparr.getJSONObject(i2));
            }
        } catch (JSONException e) {
        }
        return arr;
    }

    /**
     * Sends {"code": code} as a JSON POST to the login URL after OcrUtils.resolveUrl and returns
     * at once. The response arrives on OkHttp's thread through callback, wrapped in
     * DownloadFailure.
     */
    public static void postLogin(String code, TextCallback callback) throws JSONException {
        JSONObject body1 = new JSONObject();
        body1.put("code", code);
        String data = body1.toString();
        okhttp3.MediaType mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        // The URL goes through resolveUrl before use, as in httpGet.
        builder.url(OcrUtils.resolveUrl("https://api.example/scan/home/api/login"));
        builder.method("POST", okhttp3.RequestBody.create(mediaType, data));
        okhttp3.Request request = builder.build();
        okhttp3.Call call = new okhttp3.OkHttpClient.Builder().build().newCall(request);
        DownloadFailure textCallback = new DownloadFailure(callback);
        // enqueue runs the call in the background, so this method may be called on the main
        // thread.
        call.enqueue(textCallback);
    }

    /**
     * Sends a counted event to MobclickAgent with the application context; null or empty tags are
     * dropped.
     */
    public static void reportEvent(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            MobclickAgent.onEvent(ScannerApplication.instance, tag);
        }
    }

    /**
     * Same as generateTimestampId.
     */
    public static String generateTimeId() {
        return generateTimestampId();
    }

    /**
     * Same as decodeBitmap.
     */
    public static Bitmap decodeScaledBitmap(String data) {
        return decodeBitmap(data);
    }

    /**
     * Same as getExportPath2.
     */
    public static String getExportPath(String sub) {
        return getExportPath2(sub);
    }

    /**
     * Builds an id from the current time in whole seconds followed by four random digits, so a
     * 10-digit time gives 14 characters. Two calls in the same second differ only if their random
     * digits differ.
     */
    public static String generateTimestampId() {
        String id = "" + System.currentTimeMillis() / 1000L;
        Random random = new Random();
        for (int i = 0; i < 4; i++) {
            id = id + random.nextInt(10);
        }
        return id;
    }

    /**
     * Sends an asynchronous GET to the resolved url and reports back through callback on OkHttp's
     * thread. Each call builds its own client.
     */
    public static void httpGet(String url, TextCallback callback) {
        okhttp3.OkHttpClient httpClient = new okhttp3.OkHttpClient.Builder().build();
        okhttp3.Request.Builder requestbuilder = new okhttp3.Request.Builder();
        requestbuilder.url(OcrUtils.resolveUrl(url));
        requestbuilder.method("GET", null);
        okhttp3.Call call = httpClient.newCall(requestbuilder.build());
        // DownloadFailure adapts TextCallback to the callback type that OkHttp's enqueue expects.
        DownloadFailure responseCallback = new DownloadFailure(callback);
        call.enqueue(responseCallback);
    }

    /**
     * Sends data as a blocking POST and returns the response body with line breaks removed. It
     * blocks, so it must run off the main thread. Both the request and the response are encoded in
     * charset, and response headers are printed to stderr.
     */
    public static String httpPost(String urlname, String contentType, String data, String charset) throws Exception {
        URL url = new URL(urlname);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", contentType);
        con.setRequestProperty("Connection", "Keep-Alive");
        con.setUseCaches(false);
        con.setDoOutput(true);
        con.setDoInput(true);
        // getOutputStream opens the connection, and the body is written and closed before the
        // response is read.
        DataOutputStream dos = new DataOutputStream(con.getOutputStream());
        dos.write(data.getBytes(charset));
        dos.flush();
        dos.close();
        con.connect();
        Map<String, List<String>> map = con.getHeaderFields();
        for (String key : map.keySet()) {
            System.err.println(key + "--->" + map.get(key));
        }
        // For an error status, getInputStream throws IOException, and the exception goes to the
        // caller.
        BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), charset));
        String lines = "";
        while (true) {
            String newline = reader.readLine();
            if (newline == null) {
                break;
            }
            // Lines are joined without separators, so "a\nb" comes back as "ab".
            lines = lines + newline;
        }
        reader.close();
        System.err.println("result:" + lines);
        return lines;
    }

    /**
     * Returns the Class behind a type, unwrapping parameterized types: List<String> gives
     * List.class. Type variables, wildcards and generic arrays throw IllegalArgumentException.
     */
    public static Class<?> getRawClass(Type type) {
        while (!(type instanceof Class)) {
            if (type instanceof ParameterizedType) {
                type = ((ParameterizedType) type).getRawType();
            } else {
                throw new IllegalArgumentException("TODO");
            }
        }
        return (Class) type;
    }

    /**
     * True for the primitives (void included), String and the nine boxed types from Integer to
     * Void; every other class, such as Object or BigDecimal, gives false.
     */
    public static boolean isPrimitiveOrWrapper(Class<?> cls) {
        if (cls.isPrimitive()) {
            return true;
        }
        if (cls.equals(String.class)) {
            return true;
        }
        if (cls.equals(Integer.class)) {
            return true;
        }
        if (cls.equals(Long.class)) {
            return true;
        }
        if (cls.equals(Double.class)) {
            return true;
        }
        if (cls.equals(Float.class)) {
            return true;
        }
        if (cls.equals(Boolean.class)) {
            return true;
        }
        if (cls.equals(Short.class)) {
            return true;
        }
        if (cls.equals(Character.class)) {
            return true;
        }
        if (cls.equals(Byte.class)) {
            return true;
        }
        if (cls.equals(Void.class)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the log file only when both the eAccount/Log folder and ipa_ol.ds exist, and null
     * otherwise; it never creates anything.
     */
    public static File getLogFile(Context context) {
        File file;
        if (context == null) {
            return null;
        }
        File file2 = null;
        try {
            String path = context.getFilesDir() + "/eAccount/Log/";
            File rootFile = new File(path);
            // A missing folder means that no log has been written yet.
            if (!rootFile.exists()) {
                return null;
            }
            file2 = new File(rootFile, "ipa_ol.ds");
            if (!file2.exists()) {
                file = null;
            } else {
                file = file2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * Returns the whole log with line breaks removed, "" when there is no log, or the text read so
     * far when reading fails.
     */
    public static String readLocalLog(Context context) {
        File logFile = getLogFile(context);
        StringBuilder stringBuilder = new StringBuilder();
        if (logFile == null || !logFile.exists()) {
            return "";
        }
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileInputStream = new FileInputStream(logFile);
            inputStreamReader = new InputStreamReader(fileInputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            while (true) {
                String readLine = bufferedReader.readLine();
                if (null == readLine) {
                    break;
                }
                // Lines are joined without separators, so the result never contains line breaks.
                stringBuilder.append(readLine);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != inputStreamReader) {
                try {
                    inputStreamReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Overwrites an existing file with content. It never creates the file, and a null file or a
     * missing one is ignored.
     */
    public static void writeFileText(File file, String content) {
        if (file != null && file.exists()) {
            FileWriter fileWriter = null;
            BufferedWriter bufferedWriter = null;
            try {
                // append false truncates the file, so null or empty content leaves it empty.
                fileWriter = new FileWriter(file, false);
                bufferedWriter = new BufferedWriter(fileWriter);
                // TextUtils.isEmpty treats null as empty, so null becomes "", and write is never
                // passed null.
                if (TextUtils.isEmpty(content)) {
                    content = "";
                }
                bufferedWriter.write(content);
                bufferedWriter.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != bufferedWriter) {
                    try {
                        bufferedWriter.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (null != fileWriter) {
                    try {
                        fileWriter.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
