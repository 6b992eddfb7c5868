/*
 * Holds one request's diagnostic fields and turns them into a compact JSON string for upload. The
 * constructor captures app, device and SDK details along with the start clocks. Callers then set
 * fields directly or through the chaining setters, append events, and call markEnd to fix the
 * elapsed time. toString produces the payload that ErrorLogger batches.
 */
package reporting.log;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import app.push.core.PreLoginManager;
import app.push.core.SendStatus;

public class LogRecord {
    public String timestamp;
    public String appId;
    public String deviceId;
    public String networkType;
    public String brand;
    public String model;
    public String osName;
    public String osVersion;
    public String sdkVersion;
    public String requestId;
    public String apiName;
    public String params;
    public int resultCode;
    public String message;
    public long startTime;
    public long totalTime;
    public String operationType;
    public int recordCount;
    public StringBuffer events;
    public long startUptime;
    public long endTime;

    public LogRecord(String requestId) {
        // -1 marks a record that has not ended yet, which markEnd checks before computing the
        // duration.
        totalTime = -1;
        events=new StringBuffer();
        deviceId = "";
        params = "";
        apiName = "";
        message = "";
        // Elapsed time uses the uptime clock, so wall-clock changes do not affect it.
        // currentTimeMillis only feeds the readable timestamp.
        startUptime = SystemClock.uptimeMillis();
        long currentTime=System.currentTimeMillis();
        String formattedTime = "";
        try {
            // If formatting throws, timestamp stays "".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
            formattedTime = sdf.format(new Date(currentTime));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        this.timestamp = formattedTime;
        this.appId = PreLoginManager.appId;
        this.networkType = "";
        this.brand = Build.BRAND;
        this.model =Build.MODEL;
        this.osName = "Android";
        this.osVersion = Build.VERSION.RELEASE;
        // The version string's variant follows SendStatus.status: 1 selects HY, 2 selects BIOM,
        // and any other value selects API.
        int status = SendStatus.status;
        if (status == 1) {
            this.sdkVersion = "SDK-HY-v3.8.12";
        } else if (status == 2) {
            this.sdkVersion = "SDK-BIOM-v3.8.12";
        } else {
            this.sdkVersion = "SDK-API-v3.8.12";
        }
        this.requestId = requestId;
        this.operationType = "0";
    }

    public LogRecord setStartTime(long startTime) {

        // Zero or negative values are ignored and the earlier value is kept, which is 0 by
        // default.
        if(startTime>0)
        {
            this.startTime = startTime;
        }
        return this;
    }

    public void markEnd() {
        // endTime changes on every call, but totalTime is set once. For example, startUptime 1000
        // and a first markEnd at 1350 give totalTime 350. A second call at 1500 leaves it at 350.
        endTime=SystemClock.uptimeMillis();
        if(totalTime==-1)
        {
            totalTime=endTime-startUptime;
        }
    }

    public LogRecord setOperationType(String operationType) {
        // A null or empty value keeps the previous type, which is "0" by default.
        if(!TextUtils.isEmpty(operationType)) {
            this.operationType = operationType;
        }
        return this;
    }

    public LogRecord appendEvent(String event) {
        // Each non-empty event is followed by ";", so appending "a" then "b" gives "a;b;". Null or
        // empty events are skipped.
        if(!TextUtils.isEmpty(event)) {
            events.append(event).append(";");
        }
        return this;
    }

    @Override
    public String toString() {
        try {
            // Keys are short codes, with "v" fixed and "tag" always empty. org.json drops a key
            // whose value is null, so a null appId leaves "ai" out.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("v", "1.2");
            jsonObject.put("t", timestamp);
            jsonObject.put("tag", "");
            jsonObject.put("ai", appId);
            jsonObject.put("di", deviceId);
            jsonObject.put("ns", networkType);
            jsonObject.put("br", brand);
            jsonObject.put("ml", model);
            jsonObject.put("os", osName);
            jsonObject.put("ov", osVersion);
            jsonObject.put("sv", sdkVersion);
            jsonObject.put("ri", requestId);
            jsonObject.put("api", apiName);
            jsonObject.put("p", params);
            jsonObject.put("rt", resultCode);
            jsonObject.put("msg", message);
            jsonObject.put("st", startTime);
            jsonObject.put("tt", totalTime);
            jsonObject.put("ot", operationType);
            jsonObject.put("rec", recordCount);
            jsonObject.put("ep", events.toString());
            return jsonObject.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            // ErrorLogger adds this "" to the batch like any other record string.
            return "";
        }
    }
}
