/*
 * Common base for request types, each supplying its own JSON form through toJson.
 */
package app.net.request;

import org.json.JSONObject;

public abstract class BaseRequest {
    public abstract JSONObject toJson();
}
