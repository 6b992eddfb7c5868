/*
 * Handles the outcome of a pre-verify. A success may reset wifi when a narrow set of device and
 * network conditions all hold, and a failure is ignored.
 */
package app.cyvodex.verify;

import android.os.Build;

import app.verify.util.VerifyUtils;
import app.cyvodex.AppContext;
import app.cyvodex.core.report.CacheHelper;
import app.cyvodex.tools.log.Logger;

import com.mob.mobverify.exception.VerifyException;

import java.util.HashMap;

public class PreVerifyCallback implements VerifyCallback {

    public PreVerifyCallback(VerifyImpl owner) {
    }

    @Override
    public void onSuccess(Object obj) {
        // The result is cast to HashMap without a check and is not read afterwards.
        HashMap state = (HashMap) obj;

        // The SIM state from CarrierInfo must be zero, and a cached true under
        // key_preverify_success skips the reset.
        if (VerifyUtils.isWifiConnected(AppContext.getApplication()) && VerifyUtils.isMobileDataEnabled(AppContext.getApplication())
                && Build.BRAND.equalsIgnoreCase("OPPO") && Build.VERSION.SDK_INT <= 28
                && CarrierInfo.getInstance().simState == 0
                && !CacheHelper.instance.getCachedBoolean("key_preverify_success", false)) {
            try {
                // OPPO devices up to API 28 with wifi and mobile data on, before any successful pre-verify
                VerifyUtils.resetWifi(AppContext.getApplication().getApplicationContext());
            } catch (Exception e) {
                // A failed reset is only logged with its stack trace and never reaches the caller.
                Logger logger = VerifyUtils.logger;
                logger.log(5, 0, logger.getStackTraceString(e));
            }
        }

    }

    @Override
    public void onFailure(VerifyException e) {
    }

}
