/*
 * Builds a result JSON object for a failure or a success and hands it to the listener, which must
 * be a JsonResultForwarder for the cast to succeed. After a hand-off the listener is set to null,
 * so each instance delivers at most one result and later calls return early.
 */
package app.net.auth.precheck;

import app.net.auth.util.ConfigHolder;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 结果回报
 *
 */
public class ResultReporter {
    /**
     * Null once a result has been delivered; that null is what makes both report methods one-shot.
     */
    public FileStreams.Listener listener = null;

    public ResultReporter(FileStreams.Listener listener) {
        this.listener = listener;
    }

    public void reportFailure(int resultCode, String msg, String traceId) {
        FileStreams.Listener l = listener;
        if (l == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("resultCode", resultCode);
            jsonObject.put("resultMsg", msg);
            jsonObject.put("resultData", "");
            jsonObject.put("traceId", traceId);
            jsonObject.put("operatorType", "");
            ((JsonResultForwarder) l).onJsonResult(jsonObject.toString());
            // Skipped if building or forwarding throws, so a later report can still go through.
            listener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportSuccess(String msg, String data) {
        FileStreams.Listener l = listener;
        if (l == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("resultCode", 0);
            jsonObject.put("resultMsg", msg);
            
            if (!TextUtils.isEmpty(data)) {
                // data must be the text of a JSON object; text that does not parse throws, is
                // printed, and leaves the listener in place. Each success gets a msgId built from
                // the current time.
                JSONObject dataObj = new JSONObject(data);
                dataObj.put("msgId", ConfigHolder.makeMsgId("" + System.currentTimeMillis()));
                // org.json removes a key when put is given null, so any operatorType inside the
                // data is dropped.
                dataObj.put("operatorType", null);
                jsonObject.put("resultData", dataObj);
            } else {
                jsonObject.put("resultData", "");
            }
            jsonObject.put("operatorType", "");

            ((JsonResultForwarder) l).onJsonResult(jsonObject.toString());
            listener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
