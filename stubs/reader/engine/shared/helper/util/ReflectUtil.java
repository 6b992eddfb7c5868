// Stand-in for the X5 (TBS) helper that reads the installed core's version. No core is
// installed here: version 0, state 0.
package reader.engine.shared.helper.util;

import android.content.Context;

import reader.engine.core.wizard.version.TbsVersionInfo;

public class ReflectUtil {
    public static TbsVersionInfo getVersionInfo(Context context) {
        return new TbsVersionInfo();
    }
}
