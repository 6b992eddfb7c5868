/*
 * Carries the fields of the main request and copies each into a flat JSON object. The keys differ
 * from the field names, for example interfaceVersion becomes interfacever and genTokenByAppId
 * becomes genTokenByAppid, and rcData is nested as an object.
 */
package app.net.request;

import org.json.JSONException;
import org.json.JSONObject;

public class MainRequest extends BaseRequest {
    public String version;
    public String msgId;
    public String appId;
    public String scrip;
    public String sign;
    public String interfaceVersion;
    public String userCapaId;
    public String clientType;
    public String sourceId;
    public String authenticatedAppId;
    public String genTokenByAppId;
    public JSONObject rcData;

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("version", version);
            json.put("msgid", msgId);
            json.put("appid", appId);
            json.put("scrip", scrip);
            json.put("sign", sign);
            json.put("interfacever", interfaceVersion);
            json.put("userCapaid", userCapaId);
            json.put("clienttype", clientType);
            json.put("sourceid", sourceId);
            json.put("authenticated_appid", authenticatedAppId);
            json.put("genTokenByAppid", genTokenByAppId);
            // A null field is left out, since org.json's put removes the key for a null value.
            json.put("rcData", rcData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        // Builds a fresh JSON object on each call, so the text reflects the current field values.
        return toJson().toString();
    }
}
