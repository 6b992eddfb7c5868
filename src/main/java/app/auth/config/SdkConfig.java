/*
 * Holds process-wide static settings: the public key, sign type and config values. The auth client
 * checks publicKey and adds signType to signed requests, and getInstance lazily creates a shared
 * instance.
 */
package app.auth.config;

import android.content.Context;

import com.sdk.config.DebugConfig;

public class SdkConfig {
    static {
        // 读取调试开关
        boolean debugFlag = DebugConfig.debugEnabled;
    }

    public static SdkConfig instance; //单例

    public static String publicKey;
    public static String configValue;
    public static int configCode;
    public static String signType;

    /*===================静态单例获取====================*/
    public static SdkConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (SdkConfig.class) {
                instance = new SdkConfig();
            }
        }
        return instance;
    }

}
