// Stand-in for MobTech SMSSDK (SMS verification codes, not on Maven Central). The obfuscated names
// are the ones LoginPhone calls: OooO00o() makes sure the SDK is set up, and the field OooO00o is
// its registry of event handlers (CallbackThread runs the requests).
package cn.smssdk;

import common.callback.CallbackRegistry;

public class SMSSDK {
    public static CallbackRegistry OooO00o;

    public static synchronized void OooO00o() {
        if (OooO00o == null) {
            OooO00o = new CallbackRegistry();
        }
    }
}
