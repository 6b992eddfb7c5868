/*
 * Holds the fields of an init request and copies them into a flat JSON object with renamed keys
 * such as apptype and phone_ID. org.json drops a key whose value is null, so unset fields, and
 * expandparams, are omitted.
 */
package app.net.request;

import org.json.JSONException;
import org.json.JSONObject;

public class InitRequest extends BaseRequest {
    public String version;
    public String appType;
    public String phoneId;
    public String certFlag;
    public String appId;
    public String sdkVersion;
    public String sign;

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("version", version);
            json.put("apptype", appType);
            json.put("phone_ID", phoneId);
            json.put("certflag", certFlag);
            json.put("sdkversion", sdkVersion);
            json.put("appid", appId);
            json.put("expandparams", null);
            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
