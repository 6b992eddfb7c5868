/*
 * Sets up the verify SDK: it registers a logger tag and builds an initial report in the init
 * stage. Then, depending on network and privacy state, it either reports at once or hands the
 * report builder to PreVerifyManager with a PreVerifyCallback. Exactly one of these three branches
 * runs per construction. Separately, a background thread refreshes mobEnabled from
 * AppContext.isMob().
 */
package app.cyvodex.verify;

import android.os.SystemClock;
import android.text.TextUtils;

import app.verify.util.VerifyUtils;
import app.cyvodex.AppContext;
import app.cyvodex.config.tags.TagRegistry;
import app.cyvodex.core.SdkConstants;
import app.cyvodex.core.operator.VerifyConfig;
import app.verify.VerifyResultBuilder;
import app.cyvodex.core.state.VerifyState;
import app.cyvodex.tools.log.Logger;
import app.text.base.core.StringUtils;

import com.mob.mobverify.exception.VerifyErr;

public class VerifyImpl  {

    /**
     * Starts true and is overwritten by the thread started in the constructor, so a read made
     * before that thread finishes sees the earlier value.
     */
    public static boolean mobEnabled = true;

    public VerifyConfig configuration;

    public VerifyImpl() {
        int logLevel = SdkConstants.LOG_LEVEL;
        // The logger must be set before the branches below, because PreVerifyCallback and the
        // thread's catch block both log through VerifyUtils.logger.
        VerifyUtils.logger = Logger.getLogger("CYVODEX");
        TagRegistry.getInstance().register("CYVODEX", logLevel);

        // 初始化报告
        VerifyResultBuilder resultBuilder = new VerifyResultBuilder();
        resultBuilder.result = new VerifyState();
        resultBuilder.startTime = SystemClock.uptimeMillis();
        VerifyState initState = resultBuilder.result;
        initState.stage = "init";
        initState.method = "init";
        initState.completed = false;
        initState.uploaded = false;
        initState.prepared = false;

        // With no network a report goes out here, and the privacy check and pre-verify below are
        // skipped so the same builder is not reported again.
        if (!VerifyUtils.isNetworkAvailable(AppContext.getApplication())) {
            resultBuilder.markNetworkUnavailable();
            resultBuilder.report();
        } else if (VerifyUtils.checkPrivacyPolicy() != 0) {
            // 隐私未同意
            VerifyState result = resultBuilder.result;
            // The stage was set to "init" above, so this path assigns the init result and error
            // codes.
            if (result != null && !TextUtils.isEmpty(result.stage)) {
                result.prepared = true;
                if (TextUtils.equals(result.stage, "init")) {
                    result.resultCode = 6119103;
                    result.errorCode = 6119103;
                } else if (TextUtils.equals(result.stage, "phoneAccessCode")) {
                    result.resultCode = 6119163;
                    result.errorCode = 6119163;
                }
                // Both message fields get the privacy-not-accepted message whichever stage code
                // was set.
                VerifyErr err = VerifyErr.C_MOB_PRIVACY_NOT_ACCEPTED_ERROR;
                result.resultMessage = err.getMessage();
                result.errorMessage = err.getMessage();
            }
            resultBuilder.report();
        } else {
            // 初始化预关联
            PreVerifyCallback callback = new PreVerifyCallback(this);
            PreVerifyManager.instance.preVerify(resultBuilder, callback);
        }


        // Runs whichever branch was taken; a Throwable from isMob is logged and leaves mobEnabled
        // unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mobEnabled = AppContext.isMob();
                } catch (Throwable t) {
                    VerifyUtils.logger.logError(t, "[CyvoDex][%s][%s] ==>%s",
                            "VerifyImpl", "isMob",
                            StringUtils.joinError(t,  StringUtils.wrapMessage("isMob exception")));
                }
            }
        }).start();
    }

}
