/*
 * Parses each JSON result string, reports any resultCode from 10000 to 10099 to a new
 * ErrorReporter, and then passes the original string unchanged to the ResultListener.
 */
package app.net.auth.precheck;

import app.net.auth.ResultListener;
import app.net.auth.util.ErrorReporter;
import app.net.auth.util.ProgressUpdate;

import org.json.JSONObject;

/**
 * JSON结果转发
 *
 */
public class JsonResultForwarder implements FileStreams.Listener {

    public final ResultListener callback;

    /**
     * The SdkLoader argument is not stored; only the callback is kept.
     */
    public JsonResultForwarder(SdkLoader forwarder, ResultListener callback) {
        this.callback = callback;
    }

    public void onJsonResult(String resultJson) {
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            int resultCode = jsonObject.optInt("resultCode");
            String resultMsg = jsonObject.optString("resultMsg");
            // Example: code 10003 is reported with its own resultMsg, code 10000 with
            // ProgressUpdate.defaultMessage instead, and 0 is not reported.
            if (resultCode >= 10000 && resultCode <= 10099) {
                if (resultCode == 10000) {
                    resultMsg = "" + ProgressUpdate.defaultMessage;
                }
                ErrorReporter reporter = new ErrorReporter();
                reporter.report("" + resultCode, resultMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when parsing fails, so the listener gets the raw JSON once per call.
        callback.onResult(resultJson);
    }
}
