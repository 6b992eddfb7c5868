/*
 * Holds the SDK settings as public, mutable fields with defaults that callers read and write
 * directly, and supports copying through Object.clone. Every field is a primitive or a String, so
 * a copy shares no mutable state with the instance it came from. Later writes to the original
 * therefore do not change a copy that was taken earlier.
 */
package auth.config;

public class AuthConfig implements Cloneable {
    public String authHost = "onekey.cmpassport.com";
    public String authHostPort = "onekey.cmpassport.com:443";
    public boolean autoRetry = false;
    public boolean cacheEnabled = false;
    public String configHost = "config.cmpassport.com";
    public String extraInfo = "";
    public boolean httpsEnabled = false;
    public String logHost = "log1.cmpassport.com:9443";
    public int logLevel = 1;
    public boolean logEnabled = true;
    public boolean offlineMode = false;
    public boolean preGetEnabled = false;
    public String rcsHost = "rcs.cmpassport.com";
    public int retryCount = 3;
    public boolean sdkDebug = false;
    public boolean silentMode = false;
    public boolean reportEnabled = true;

    public AuthConfig() {
    }

    public AuthConfig(Builder builder) {
    }

    /**
     * Returns the same shallow copy as clone, but with the AuthConfig type, so callers need no
     * cast.
     */
    public AuthConfig copy() throws CloneNotSupportedException {
        return (AuthConfig) super.clone();
    }

    /**
     * Each of these getters returns the current field value, so a direct write to the public field
     * is seen here straight away.
     */
    public boolean getHttpsEnabled() {
        return httpsEnabled ? true : false;
    }

    public boolean getPreGetEnabled() {
        return preGetEnabled ? true : false;
    }

    public boolean getReportEnabled() {
        return reportEnabled ? true : false;
    }

    public boolean getAutoRetry() {
        return autoRetry ? true : false;
    }

    public boolean getSdkDebug() {
        return sdkDebug ? true : false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (AuthConfig) super.clone();
    }
}
