/*
 * Exposes the environment's debug setting as a shared static Boolean.
 */
package sdk.core.constants;

import com.sdk.env.SdkEnv;

// debug 开关
public class SdkConstants {

    public static final Boolean debugFlag = SdkEnv.debug;

}
