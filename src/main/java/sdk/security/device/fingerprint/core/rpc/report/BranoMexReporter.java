/*
 * Sends device fingerprint reports and log uploads through the RpcManager stored in the static
 * branoMexProxy field. reportData copies a BranoMexData into a DataReportRequest and starts a
 * ReportTask thread. It then polls the static DefaultRpcManager.lastResult under REPORT_LOCK and
 * maps the DataReportResult into a DeviceFpResult. uploadLog passes log text to the bug-track
 * service and reads a success flag from its JSON reply.
 */
package sdk.security.device.fingerprint.core.rpc.report;

import app.branomex.model.BranoMexData;
import sdk.security.device.fingerprint.core.rpc.model.DeviceFpResult;
import sdk.security.device.fingerprint.core.rpc.DefaultRpcManager;
import app.report.rpc.ReportTask;
import sdk.security.device.fingerprint.core.rpc.RpcManager;

import app.sso.util.SsoUtil;

import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备指纹上报器.
 */
public class BranoMexReporter implements BranoMexApi {

    /**
     * 上报安全信息.
     * @param branoMexData 设备指纹数据.
     * @return 返回结果.
     */
    public DeviceFpResult reportData(BranoMexData branoMexData) throws InterruptedException {
        DataReportRequest dataReportRequest = new DataReportRequest();
        dataReportRequest.os             = branoMexData.os;
        dataReportRequest.rpcVersion     = branoMexData.rpcVersion;
        // bizType is fixed to "1", and the four identity values go into a new bizData map, where a
        // null field is stored as a null entry.
        dataReportRequest.bizType        = "1";
        dataReportRequest.bizData        = new HashMap<String, String>();
        dataReportRequest.bizData.put("apdid", branoMexData.apdid);
        dataReportRequest.bizData.put("apdidToken", branoMexData.apdidToken);
        dataReportRequest.bizData.put("umidToken", branoMexData.umidToken);
        dataReportRequest.bizData.put("dynamicKey", branoMexData.dynamicKey);
        // The map is assigned by reference, so the request shares the caller's deviceData map.
        dataReportRequest.deviceData     = branoMexData.deviceData;
        // branoMexProxy must hold a DefaultRpcManager first: another type throws
        // ClassCastException, and null throws NullPointerException.
        DefaultRpcManager rpcManager = (DefaultRpcManager) branoMexProxy;
        Objects.requireNonNull(rpcManager);
        DataReportResult dataReportResult;
        if (null == dataReportRequest) {
            dataReportResult = null;
        } else {
            // lastResult is static, so holding the lock across the reset, the wait and the read
            // stops concurrent reports from clearing or taking each other's result; a second
            // caller blocks until the first finishes.
            synchronized (REPORT_LOCK) {
                if (null != rpcManager.reportService) {
                    // Cleared so the wait below cannot stop on a result left over from an earlier
                    // report.
                    DefaultRpcManager.lastResult = null;
                    // 在后台线程上报, 每 50ms 检查一次结果, 最多等待约 300 秒
                    new Thread(new ReportTask(rpcManager, dataReportRequest)).start();
                    // The wait ends as soon as lastResult becomes non-null; if time runs out it
                    // stays null and reportData returns null.
                    for (int remaining = 300000; null == DefaultRpcManager.lastResult && remaining >= 0; remaining -= 50) {
                        Thread.sleep(50L);
                    }
                }
                dataReportResult = DefaultRpcManager.lastResult;
            }
        }
        // Stays null and is returned as null when no result arrived.
        DeviceFpResult branoMexResult = null;
        if (null != dataReportResult) {
            branoMexResult = new DeviceFpResult();
            branoMexResult.success    = dataReportResult.success;
            branoMexResult.resultCode = dataReportResult.resultCode;
            Map<String, String> resultData = dataReportResult.resultData;
            // Without resultData, only success and resultCode are filled.
            if (null != resultData) {
                branoMexResult.apdid        = resultData.get("apdid");
                branoMexResult.apdidToken    = resultData.get("apdidToken");
                branoMexResult.dynamicKey   = resultData.get("dynamicKey");
                branoMexResult.timeInterval = resultData.get("timeInterval");
                branoMexResult.webrtcUrl    = resultData.get("webrtcUrl");
                // degradeFlag is reset to an empty string whenever resultData is present.
                branoMexResult.degradeFlag   = "";
                String drmSwitch    = resultData.get("drmSwitch");
                // The first character becomes drmFlag and the third becomes drmMode; for example
                // "1,0" gives drmFlag "1" and drmMode "0", while "1," sets only drmFlag.
                if (SsoUtil.isNotBlankString(drmSwitch)) {
                    if (drmSwitch.length() > 0) {
                        branoMexResult.drmFlag      = "";
                        // Concatenating the char onto an empty string turns it into a
                        // one-character String.
                        branoMexResult.drmFlag      += drmSwitch.charAt(0);
                    }
                    if (drmSwitch.length() >= 3) {
                        branoMexResult.drmMode      = "";
                        branoMexResult.drmMode      += drmSwitch.charAt(2);
                    }
                }
                // containsKey is checked instead of a null value, so a key present with a null
                // value still overwrites apseDegrade; an absent key leaves it untouched.
                if (resultData.containsKey("apse_degrade")) {
                    branoMexResult.apseDegrade = resultData.get("apse_degrade");
                }
            }
        }
        return branoMexResult;
    }

    /**
     * Returns false for blank input, a null bug-track service, a failed call or a blank reply. It
     * throws JSONException when the reply is not a JSON object or lacks "success".
     */
    public boolean uploadLog(String logJsonString) throws JSONException {
        DefaultRpcManager rpcManager = (DefaultRpcManager) branoMexProxy;
        Objects.requireNonNull(rpcManager);
        boolean blank = SsoUtil.isBlankString(logJsonString);
        boolean success = false;
        if (!blank) {
            BugTrackMessageService bugTrackService = rpcManager.bugTrackService;
            if (null != bugTrackService) {
                String response = null;
                try {
                    // toLogContent runs inside the try, so its failures are caught as well, and
                    // response stays null.
                    response = bugTrackService.logCollect(SsoUtil.toLogContent(logJsonString));
                } catch (Throwable e) {
                    // 上报失败时按未成功处理
                }
                if (!SsoUtil.isBlankString(response)) {
                    // A "success" value that is not a JSON boolean throws ClassCastException.
                    success = (Boolean) new JSONObject(response).get("success");
                }
            }
        }
        return success;
    }

    /**
     * Shared across all callers; nothing in this class assigns it.
     */
    public static BranoMexApi instance;
    /**
     * Must be set to a DefaultRpcManager before reportData or uploadLog is called.
     */
    public static RpcManager branoMexProxy;
    /**
     * Serializes reportData calls that share the static DefaultRpcManager.lastResult.
     */
    private static final Object REPORT_LOCK = new Object();
}
