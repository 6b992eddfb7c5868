/*
 * Wraps a log upload as a header and a body. toJson nests them as
 * {"header":{...},"body":{"log":[...]}}, renaming msgId to msgid, systemTime to systemtime and
 * logs to log.
 */
package app.net.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogRequest extends BaseRequest {
    public LogHeader header;
    public LogBody body;

    public static class LogHeader {
        public String sign;
        public String msgId;
        public String systemTime;
        public String appId;
        public String version;
    }

    public static class LogBody {
        public JSONArray logs;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JSONObject headerJson = new JSONObject();
        JSONObject bodyJson = new JSONObject();
        try {
            // header and body must both be set; a null one throws NullPointerException, which the
            // JSONException catch does not handle.
            headerJson.put("sign", header.sign);
            headerJson.put("msgid", header.msgId);
            headerJson.put("systemtime", header.systemTime);
            headerJson.put("appid", header.appId);
            headerJson.put("version", header.version);
            json.put("header", headerJson);

            bodyJson.put("log", body.logs);
            json.put("body", bodyJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
