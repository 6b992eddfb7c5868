/*
 * JSONObject that stamps itself at construction with the current epoch milliseconds under key "r",
 * and offers a put that never throws.
 */
package app.net.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TimestampedJson extends JSONObject
{
    public TimestampedJson()
    {
        try
        {
            put("r", System.currentTimeMillis());
        }
        catch (JSONException ignored)
        {
        }
    }

    public JSONObject putSafely(String key, Object value)
    {
        try
        {
            // Any failure from put leaves the object unchanged; this object is returned either
            // way, so calls chain.
            return this.put(key, value);
        }
        catch (Exception ignored)
        {
        }
        return this;
    }
}
