/*
 * Keeps one shared holder with the application context and reads a UTDID device identifier. On any
 * Throwable it returns the marker "getUtdidEx" instead. init must run before getUtdid, or before
 * others read context, since context stays null until then.
 */
package app.device;

import app.config.SdkConfig;
import app.sso.util.SsoUtil;

import android.content.Context;

import com.ta.utdid2.device.UTDevice;

public class DeviceIdHolder {

    public static DeviceIdHolder instance;

    public Context context;

    public static DeviceIdHolder getInstance() {
        if (instance == null) {
            instance = new DeviceIdHolder();
        }

        return instance;
    }

    public void init(Context context) {
        SdkConfig.prepare();
        // Stores the application context, not the passed one, so the holder does not keep a
        // shorter-lived context alive.
        this.context = context.getApplicationContext();
    }

    /**
     * 使用UTDID的sdk获取设备ID，出错时返回"getUtdidEx"
     */
    public String getUtdid() {
        String result;
        try {
            result = UTDevice.getUtdid(context);
        } catch (Throwable e) {
            SsoUtil.printStackTraceQuietly(e);
            result = "getUtdidEx";
        }

        return result;
    }
}
