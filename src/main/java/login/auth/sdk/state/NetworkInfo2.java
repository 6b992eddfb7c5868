/*
 * Plain holder of parsed pre-login response data, cached by AuthSession.
 */
package login.auth.sdk.state;

public class NetworkInfo2 {

    public long timestamp;
    public String operatorCode;
    public String appSecret;
    public String appKey;
    public String result;
    public String label;
    public int operatorType;
}
