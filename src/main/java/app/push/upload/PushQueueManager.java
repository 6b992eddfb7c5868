/*
 * Keeps a bounded queue of JSON log entries and uploads them. buildQueue merges entries stored on
 * disk, as hex text decoded through Helper.dneulret, with new source strings filtered by mode,
 * then trims to MAX_COUNT. uploadQueue wraps the entries in a JSON array, passes it through
 * Helper.guulam, URL-encodes it and POSTs it. saveQueue writes entries back through
 * Helper.eneulret. buildQueue clears the stored log once it parses it, so unsent entries survive
 * only if saveQueue runs afterwards.
 */
package app.push.upload;

import app.push.core.HexCodec;
import app.net.dns.AppExecutors;
import app.scan.util.DocUtils;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.Helper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushQueueManager extends AppExecutors {
    /**
     * Keeps only entries whose rt field is non-zero.
     */
    private static final int MODE_ERROR_ONLY = -1;
    /**
     * Keeps every source entry unfiltered.
     */
    public static final int MODE_ALL = 0;

    /**
     * Upper bound used when trimming the queue and when saving.
     */
    private static final int MAX_COUNT = 10;

    /**
     * Returns the response body on HTTP 200, otherwise an empty string; an empty queue or one with
     * no parsable entries sends nothing.
     */
    public static String uploadQueue(Context context, Queue queue) {

        JSONArray jsonArray = new JSONArray();
        // Holds "[]", the body sent when the encoding below fails.
        String originAuthString = jsonArray.toString();
        if (!queue.isEmpty()) {
            Iterator iterator = queue.iterator();
            while (iterator.hasNext()) {
                String item = (String) iterator.next();
                // Items that are not valid JSON objects are printed and skipped.
                try {
                    JSONObject object = new JSONObject(item);
                    jsonArray.put(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        String authString = originAuthString;
        if (jsonArray.length() > 0) {
            String js = jsonArray.toString();
            if (!TextUtils.isEmpty(js)) {
                try {
                    // The transformed text is URL-encoded as UTF-8 before being posted as the raw
                    // body.
                    authString = URLEncoder.encode(Helper.guulam(context, js), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String result = "";
            HttpURLConnection conn = null;
            BufferedReader rs = null;
            InputStream is = null;
            try {
                URL url = new URL("https://api-e189.21cn.com/gw/client/accountMsg.do");
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("accept", "*/*");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                // Connect and read each time out after 5 s, and errors end in the catch with an
                // empty result.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setUseCaches(false);
                conn.addRequestProperty("Accept-Charset", "UTF-8");
                if(!TextUtils.isEmpty(authString)){
                    DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(conn.getOutputStream()));
                    byte[] bs = authString.getBytes("UTF-8");
                    dos.write(bs);
                    dos.flush();
                    dos.close();
                }else{
                    conn.connect();
                }

                if (conn.getResponseCode() == 200) {
                    is = conn.getInputStream();
                    StringBuilder sb = new StringBuilder();
                    rs = new BufferedReader(new InputStreamReader(is));
                    String line;
                    while ((line = rs.readLine()) != null) {
                        // Each line gets a trailing newline, including the last.
                        sb.append(line).append("\n");
                    }
                    result = sb.toString();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    if (rs != null) rs.close();
                    if(is != null) is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
        return "";
    }

    /**
     * Stored entries come first and new sources after them, so trimming drops the oldest stored
     * entries first.
     */
    public static Queue buildQueue(Context context, List sources, int mode) {
        // Serialized on the class lock, so two runs cannot both read the stored log before it is
        // cleared.
        synchronized (PushQueueManager.class) {
            ConcurrentLinkedQueue result = new ConcurrentLinkedQueue();
            String originalLog = DocUtils.readLocalLog(context);
            if (!TextUtils.isEmpty(originalLog)) {
                byte[] b = HexCodec.hexToBytes(originalLog);
                byte[] deb64 = Helper.dneulret(b);
                String value = new String(deb64);
                try {
                    JSONArray jarray = new JSONArray(value);
                    int count = jarray.length();
                    // The i <= MAX_COUNT bound admits up to MAX_COUNT + 1 stored entries, e.g. 11
                    // of 15.
                    for (int i = 0; i < count && i <= MAX_COUNT; i++) {
                        JSONObject jobj = jarray.getJSONObject(i);
                        if (jobj != null) {
                            result.add(jobj.toString());
                        }
                    }
                    // The stored log is cleared only after it parses; on a parse error it stays on
                    // disk.
                    DocUtils.writeLog(context, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (mode == MODE_ERROR_ONLY) {
                Iterator iterator = sources.iterator();
                while (iterator.hasNext()) {
                    String source = (String) iterator.next();
                    try {
                        JSONObject jobj = new JSONObject(source);
                        // Entries that are not JSON or lack an int rt throw here and are left out.
                        if (jobj.getInt("rt") != 0) {
                            result.add(source);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (mode == MODE_ALL) {
                result.addAll(sources);
            }

            // For example, 11 stored plus 5 sources gives 16, and six polls leave the newest 10.
            while (result.size() > MAX_COUNT) {
                result.poll();
            }
            return result;
        }
    }

    /**
     * Serializes up to about MAX_COUNT + 1 entries back to the stored log, filtered by mode like
     * buildQueue.
     */
    public static void saveQueue(Context context, Queue queue, int mode) {
        JSONArray jarray = new JSONArray();
        if (mode == MODE_ERROR_ONLY) {
            if (!queue.isEmpty()) {
                int count = 0;
                Iterator iterator = queue.iterator();
                while (iterator.hasNext()) {
                    String item = (String) iterator.next();
                    try {
                        JSONObject jobj = new JSONObject(item);
                        if (jobj.getInt("rt") == 0) {
                            // successful entries are skipped without counting toward the limit
                            continue;
                        }
                        jarray.put(jobj);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Malformed items reach this line too, so they count toward the limit without
                    // being saved.
                    count++;
                    // The loop stops once count passes MAX_COUNT, after the 11th counted item.
                    if (count > MAX_COUNT) break;
                }
            }
        } else {
            if (!queue.isEmpty()) {
                int count = 0;
                Iterator iterator = queue.iterator();
                while (iterator.hasNext()) {
                    String item = (String) iterator.next();
                    try {
                        JSONObject jobj = new JSONObject(item);

                        jarray.put(jobj);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    count++;
                    if (count > MAX_COUNT) break;
                }
            }
        }

        String localLog = "";

        if (jarray.length() > 0) {
            try {
                localLog = Helper.eneulret(jarray.toString());
            } catch (Exception e) {
                // Null here, like an empty array, skips the write below.
                localLog = null;
                e.printStackTrace();
            }

        }
        // Nothing is written when no entry survives, so the stored log keeps whatever buildQueue
        // left.
        if (!TextUtils.isEmpty(localLog)) {
            DocUtils.writeLog(context, localLog);
        }
    }
}
