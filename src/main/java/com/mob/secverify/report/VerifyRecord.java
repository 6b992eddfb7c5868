/*
 * Holds one reportable event of a verification stage and maps a stage exception to the codes sent
 * in the report. The constructor derives a report stage name from the stage enum and keeps the
 * caller's tag separately. applyException later fills errorCode, errorMessage, serverCode,
 * detailMessage and failed, using the current operator from OperatorProvider to pick codes and to
 * parse the carrier's reply.
 */
package com.mob.secverify.report;

import android.text.TextUtils;

import com.mob.secverify.model.VerifyStage;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.exception.VerifyErr;
import com.mob.secverify.operator.info.OperatorProvider;

import org.json.JSONObject;

public class VerifyRecord {

    /**
     * Copied from the creating tracker, so all records of one tracker carry the same id.
     */
    public String sessionId;
    public boolean uploaded;
    public boolean logFileCreated = false;

    public long stageCost;
    public long timestamp;
    public long elapsed;
    public int errorCode;
    public String errorMessage;
    public boolean failed;
    public boolean authPageShown;
    public boolean retryable;
    public String stageName;
    public String tag;

    //其他扩展信息
    public String extra;
    //运营商返回的错误码
    public int serverCode;
    public String detailMessage;

    /**
     * Kept until upload, where each failed record that has an exception is passed back through
     * applyException.
     */
    public VerifyException exception;

    public VerifyRecord(VerifyStage stage, String tag) {
        // A stage outside these four cases leaves stageName null.
        switch (stage) {
            case INIT:
                this.stageName = "init";
                break;
            case PREVERIFY:
                this.stageName = "preVerify";
                break;
            case AUTHPAGE:
                this.stageName = "authPageOpend";
                break;
            case VERIFY:
                this.stageName = "verify";
                break;
        }
        this.tag = tag;
    }

    public VerifyRecord applyException(VerifyException exception, boolean failed) {
        String msg = "";
        String detailMessage = "";
        int code = 0;
        code = exception.getCode();
        msg = exception.getMessage();
        detailMessage = "";
        Throwable throwable = exception.getCause();

        //Intercept the error code according to the 运营商 and TAG
        if (failed) {
            // The branches test tag, not stageName, so they fire only when the caller's tag equals
            // one of these literal names.
            if ("init".equals(this.tag)) {
                if (code == VerifyErr.C_INIT_SERVER_ERROR.getCode()) {
                    detailMessage = msg;
                }
            }

            if ("preVerify".equals(this.tag)) {

                // The three operator checks are separate ifs over the same value, so at most one
                // matches; an unknown operator keeps the exception's own code.
                if ("CUCC".equals(OperatorProvider.getInstance().getOperator())) {
                    code = VerifyErr.C_ONE_KEY_OBTAIN_CU_OPERATOR_ACCESS_CODE_ERR.getCode();
                }

                if ("CMCC".equals(OperatorProvider.getInstance().getOperator())) {
                    code = VerifyErr.C_ONE_KEY_OBTAIN_CM_OPERATOR_ACCESS_CODE_ERR.getCode();
                }

                if ("CTCC".equals(OperatorProvider.getInstance().getOperator())) {
                    code = VerifyErr.C_ONE_KEY_OBTAIN_CT_OPERATOR_ACCESS_CODE_ERR.getCode();
                }
            }

            if ("verify".equals(this.tag)) {

                if ("CUCC".equals(OperatorProvider.getInstance().getOperator())) {
                    code = VerifyErr.C_ONE_KEY_OBTAIN_CU_OPERATOR_ACCESS_TOKEN_ERR.getCode();
                }

                if ("CMCC".equals(OperatorProvider.getInstance().getOperator())) {
                    code = VerifyErr.C_ONE_KEY_OBTAIN_CM_OPERATOR_ACCESS_TOKEN_ERR.getCode();
                }

                if ("CTCC".equals(OperatorProvider.getInstance().getOperator())) {
                    code = VerifyErr.C_ONE_KEY_OBTAIN_CT_OPERATOR_ACCESS_TOKEN_ERR.getCode();
                }
            }
        }

        // Only the init server-error case sets detailMessage above, so otherwise it becomes the
        // exception message.
        if (TextUtils.isEmpty(detailMessage)) {
            detailMessage = msg;
        }


        //存在异常原因时，按运营商从其返回信息中解析错误码
        int serverCode = code;
        if (throwable != null) {
            // A cause's message replaces the text chosen above, even for an operator not listed
            // below.
            detailMessage = throwable.getMessage();
            if (!TextUtils.isEmpty(detailMessage)) {
                try {
                    if ("CUCC".equals(OperatorProvider.getInstance().getOperator())) {
                        // optInt yields 0 when the key is absent, e.g. the reply {"msg":"x"} gives
                        // serverCode 0; text that is not a JSON object throws and is caught below.
                        serverCode = new JSONObject(detailMessage).optInt("status");
                    } else if ("CMCC".equals(OperatorProvider.getInstance().getOperator())) {
                        serverCode = new JSONObject(detailMessage).optInt("resultCode");
                    } else if ("CTCC".equals(OperatorProvider.getInstance().getOperator())) {
                        serverCode = new JSONObject(detailMessage).optInt("result");
                    }
                } catch (Throwable th) {
                    // Falls back to the possibly remapped code, so serverCode equals errorCode
                    // when the reply can't be parsed.
                    serverCode = code;
                }
            }
        }

        this.errorCode = code;
        this.errorMessage = msg;
        this.serverCode = serverCode;
        this.detailMessage = detailMessage;
        this.failed = failed;
        return this;
    }

}
