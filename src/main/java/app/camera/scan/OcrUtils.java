package app.camera.scan;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.scan.util.DocUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * OCR and HTTP helper: Baidu-style OCR (general_basic), table-to-Excel recognition, form posts,
 * md5 and image sharing. Every request goes through resolveUrl.
 */
public class OcrUtils {
    public static final String TOKEN_URL = "https://aip.baidubce.com/oauth/2.0/token";
    public static final String EXCEL_URL = "https://aip.baidubce.com/rest/2.0/solution/v1/form_ocr/request?access_token=";
    public static final String API_KEY = "YOUR_OCR_API_KEY";
    public static final String SECRET_KEY = "YOUR_OCR_SECRET_KEY";

    /**
     * With the system property "scanner.server" set (e.g. http://127.0.0.1:8080), the scheme and
     * host of url are replaced by it; otherwise url is returned unchanged.
     */
    public static String resolveUrl(String url) {
        String server = System.getProperty("scanner.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        int end = start < 0 ? -1 : url.indexOf('/', start + 3);
        String rest = start < 0 ? url : (end < 0 ? "" : url.substring(end));
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + rest;
    }

    /** Form POST; returns the reply body, or "ERROR_NETWORK" on any failure. */
    public static String postForm(String url, Map params) {
        try {
            return DocUtils.httpPost(resolveUrl(url), "application/x-www-form-urlencoded", formBody(params), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "ERROR_NETWORK";
        }
    }

    public static String formBody(Map params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Object key : params.keySet()) {
            Object value = params.get(key);
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append('=')
                    .append(value == null ? "" : URLEncoder.encode(String.valueOf(value), "UTF-8"));
        }
        return body.toString();
    }

    /** Adds openid=<user_settings openid> to url. */
    public static String appendOpenId(Context context, String url) {
        try {
            return url + (url.contains("?") ? "&" : "?") + "openid="
                    + URLEncoder.encode(DocUtils.getUserSetting(context, "openid"), "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    /** Access token of the OCR API, fetched once and cached. */
    public static String getAccessToken() throws Exception {
        if (DocUtils.cachedToken == null) {
            String ret = DocUtils.httpPost(resolveUrl(TOKEN_URL + "?grant_type=client_credentials&client_id=" + API_KEY
                    + "&client_secret=" + SECRET_KEY), "application/x-www-form-urlencoded", "", "UTF-8");
            DocUtils.cachedToken = new JSONObject(ret).getString("access_token");
            DocUtils.cachedKey = API_KEY;
        }
        return DocUtils.cachedToken;
    }

    /** Posts image=<base64> to url (the token is added when url ends with "access_token="). */
    public static JSONObject postImage(String url, String imagePath, String extra) throws Exception {
        if (url.endsWith("access_token=")) {
            url = url + getAccessToken();
        }
        String image = Base64Codec.encode(DocUtils.readFileBytes(imagePath));
        String body = "image=" + URLEncoder.encode(image, "UTF-8") + extra;
        JSONObject ret = new JSONObject(DocUtils.httpPost(resolveUrl(url), "application/x-www-form-urlencoded", body, "UTF-8"));
        if (ret.has("error_code")) {
            // an expired or unknown token is fetched again next time
            DocUtils.cachedToken = null;
        }
        return ret;
    }

    /** Recognised lines of the image joined with "\n", or "" on any failure. */
    public static String recognizeText(Context context, String url, String imagePath) {
        try {
            JSONArray words = postImage(url, imagePath, "").getJSONArray("words_result");
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < words.length(); i++) {
                text.append(i > 0 ? "\n" : "").append(words.getJSONObject(i).getString("words"));
            }
            return text.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Table recognition: the spreadsheet the service makes is saved under a new id in
     * jsonData/image; returns that id, or "" on any failure.
     */
    public static String recognizeExcel(String imagePath) {
        try {
            JSONObject ret = postImage(EXCEL_URL, imagePath, "&is_sync=true&request_type=excel");
            String fileUrl = ret.getJSONObject("result").getString("result_data");
            HttpURLConnection con = (HttpURLConnection) new URL(resolveUrl(fileUrl)).openConnection();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                InputStream in = con.getInputStream();
                try {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            } finally {
                con.disconnect();
            }
            String id = DocUtils.generateTimestampId();
            FileOutputStream out = new FileOutputStream(DocUtils.getJsonImagePath(id));
            try {
                out.write(bytes.toByteArray());
            } finally {
                out.close();
            }
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Lowercase 32-digit hex md5 of the UTF-8 bytes of s. */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Shares one image (path) or several (paths) through the chooser. */
    public static void shareImages(Context context, String path, List<String> paths, String subject, String text) {
        Intent intent = new Intent(path != null ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (path != null) {
            intent.putExtra(Intent.EXTRA_STREAM, DocUtils.getFileUri(context, path));
        } else {
            ArrayList<Uri> uris = new ArrayList<>();
            for (String p : paths) {
                uris.add(DocUtils.getFileUri(context, p));
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        context.startActivity(Intent.createChooser(intent, subject));
    }
}
