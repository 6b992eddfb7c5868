/*
 * Carries one trace record as public fields that callers assign directly, and toJson copies them
 * into a flat JSON object under fixed keys. The work is done each time toJson runs, so the output
 * reflects whatever the fields hold at that moment. Most fields are strings, while
 * exceptionStackTrace and event are nested JSON.
 */
package app.report;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.request.BaseRequest;

@SuppressWarnings("serial")
public class TraceReport extends BaseRequest {
	/**
	 * Every field starts null except degrade, apnType and protocol, which start with non-null
	 * defaults.
	 */
	public String traceId = null;
	public String appName = null;
	public String appVersion = null;
	public String sdkVersion = null;
	public String clientType = null;
	public String timeOut = null;
	public String requestTime = null;
	public String responseTime = null;
	// elapsedTime: 总耗时
	public String elapsedTime = null;
	public String requestType = null;
	public String interfaceType = null;
	public String interfaceCode = null;
	public String interfaceElapsed = null;
	public String loginTime = null;
	public String loginType = null;
	public JSONArray exceptionStackTrace = null;
	/**
	 * Static, so a single list is shared by all TraceReport instances; toJson does not read it.
	 */
	public static ArrayList<Throwable> exceptions = new ArrayList<Throwable>();
	public String operatorType = null;
	public String networkType = null;
	public String networkClass = null;
	public String brand = null;
	public String reqDevice = null;
	public String reqSystem = null;
	public String simCardNum = null;
	public String resultCode = null;
	public JSONObject event = null;
	public String appid = null;
	
	public String isRoot = null;
	
	public String isPhoneStatePermission;
	
	public String imsiState;

	public String aid = null;
	
	public String sysOperType = null;
	
	// 降级方式，默认 "none"
 	public String degrade= "none";

 	// apn连接类型
 	public String apnType = "";
 	// 协议类型
 	public String protocol = "";

	@Override
	public JSONObject toJson() {
		JSONObject params = new JSONObject();
		try {
			// In org.json, putting a null value removes the key, so fields still null are left out
			// of the output rather than written as JSON null.
			params.put("traceId", traceId);
			params.put("requestTime", requestTime);
			params.put("responseTime", responseTime);
			params.put("requestType", requestType);
			params.put("loginType", loginType);
			params.put("sdkVersion", sdkVersion);
			params.put("networkType", networkType);
			params.put("networkClass", networkClass);
			params.put("reqDevice", reqDevice);				// 机型
			params.put("reqSystem", reqSystem);				// 操作系统
			params.put("operatorType", operatorType);
			params.put("simCardNum", simCardNum);
			// Put as a nested array, not as a string.
			params.put("exceptionStackTrace", exceptionStackTrace);	
			params.put("appName", appName);
			params.put("appVersion", appVersion);
			params.put("interfaceCode", interfaceCode);
			params.put("interfaceType", interfaceType);
			params.put("interfaceElasped", interfaceElapsed);
			params.put("event", event);
			params.put("appid", appid);
			params.put("brand", brand);
			params.put("resultCode", resultCode);
			// Several wire keys differ from their field names, such as is_root,
			// is_phoneStatePermission and AID, so renaming a field leaves its key unchanged.
			params.put("is_root", isRoot);
			params.put("imsiState", imsiState);
			params.put("elapsedTime", elapsedTime);
			params.put("loginTime", loginTime);
			params.put("clientType", clientType);
			params.put("timeOut", timeOut);
			params.put("is_phoneStatePermission", isPhoneStatePermission);
			params.put("AID", aid);
			params.put("sysOperType", sysOperType);
			// Because of their defaults, these keys are present even when never set.
			params.put("degrade", degrade);
			params.put("apnType", apnType);
			params.put("protocol", protocol);
		} catch (JSONException e) {
			// On a JSONException the trace is printed and the partly filled object is still
			// returned, with only the keys put before the failure.
			e.printStackTrace();
		}
		return params;
	}
}
