/*
 * Holds a mutable copy of the environment's debug flag, which CryptoUtil reads.
 */
package sdk.core.session;

import sdk.core.log.SdkLog;

import com.sdk.env.SdkEnv;

public class FeatureFlags2 extends SdkLog {
    public static boolean enabled = SdkEnv.debug;
}
