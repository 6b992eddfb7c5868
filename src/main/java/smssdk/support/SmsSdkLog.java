/*
 * NLog subclass whose constructor registers an SmsSdkLogCollector under the SMSSDK tag;
 * getSdkLogger fetches NLog's SDK instance for that tag.
 */
package smssdk.support;

import com.mob.tools.log.NLog;

public class SmsSdkLog extends NLog {

    public SmsSdkLog() {
        setCollector("SMSSDK", new SmsSdkLogCollector());
    }

    public static NLog getSdkLogger() {
        return NLog.getInstanceForSDK("SMSSDK", true);
    }
}
