/*
 * Printing an instance gives its JSON serialization from JsonUtils.
 */
package app.net.model;

import app.net.json.JsonUtils;

public class ApiStatus
{
    public String toString()
    {
        return JsonUtils.toJson(this);
    }
}
