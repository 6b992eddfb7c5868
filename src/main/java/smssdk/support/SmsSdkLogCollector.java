/*
 * Supplies the fixed SMSSDK tag and the packed SdkVersion.VERSION to the LogsCollector base.
 */
package smssdk.support;

import com.mob.commons.logcollector.LogsCollector;

public class SmsSdkLogCollector extends LogsCollector {

	@Override
	public int getSDKVersion() {
		return SdkVersion.VERSION;
	}

	@Override
	public String getSDKTag() {
		return "SMSSDK";
	}
}
