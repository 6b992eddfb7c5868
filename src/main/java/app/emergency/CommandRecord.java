/*
 * Builds one command entry from a JSON object and formats it as text for logs. fromJson returns
 * null for null input. Missing ids fall back to -1, missing params to an empty string, and a
 * missing expiration to zero.
 */
package app.emergency;

import org.json.JSONObject;

import app.common.util.ReflectUtil;

public class CommandRecord {
  public int id;
  public int cmdId;
  public String extParams;
  /**
   * Stored in milliseconds; a JSON expiration of 30 seconds becomes 30000, and an absent one stays
   * 0.
   */
  public long expirationMillis;

  public static CommandRecord fromJson(JSONObject json) {
    CommandRecord commandRecord = null;
    if (json != null) {
      commandRecord = new CommandRecord();
      commandRecord.id = json.optInt("id", -1);
      commandRecord.cmdId = json.optInt("cmd_id", -1);
      commandRecord.extParams = json.optString("ext_params", "");
      // expiration is given in seconds
      commandRecord.expirationMillis = json.optLong("expiration", 0) * 1000;
    }
    return commandRecord;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("[").append("id=").append(id).append(", ")
        .append("cmd=").append(cmdId).append(", ")
        .append("extra=\'")
        .append(extParams).append("\', ")
        .append("expiration=")
        .append(ReflectUtil.toStringLong(expirationMillis))
        .append("]");
    return sb.toString();
  }


}
