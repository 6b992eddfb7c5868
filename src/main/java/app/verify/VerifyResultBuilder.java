/*
 * Builds a VerifyState for one phone access code attempt and posts it to ResultHandler. start()
 * must come first: it creates the state and records the start time, and every other method returns
 * unchanged while result is null. setError, setFailure, markNetworkUnavailable and
 * applyCarrierError fill failure fields on that same state, and report() stamps timings and sends
 * it. When the network is down, start() marks the failure and reports at once.
 */
package app.verify;

import app.verify.util.VerifyUtils;
import app.sdk.AppContext;
import app.sdk.verify.model.VerifyState;
import app.cyvodex.verify.CarrierInfo;
import app.cyvodex.verify.ResultHandler;

import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mob.mobverify.exception.VerifyException;

public class VerifyResultBuilder {
    /**
     * Uptime in milliseconds taken by start(); report and markNetworkUnavailable subtract it to
     * get the elapsed and total times.
     */
    public long startTime;
    public VerifyState result;

    public VerifyResultBuilder setError(int errorCode, VerifyException e) {
        if (this.result == null) {
            return this;
        }
        this.result.failed = true;
        this.result.code = errorCode;
        // With no exception, detailCode falls back to the caller's errorCode.
        this.result.detailCode = e != null ? e.getCode() : errorCode;
        this.result.message = VerifyUtils.getErrorDetail(e);
        this.result.detailMessage = VerifyUtils.getCauseMessage(e);
        return this;
    }

    public VerifyResultBuilder start() {
        this.result = new VerifyState();
        this.startTime = SystemClock.uptimeMillis();
        this.result.operation = "phoneAccessCode";
        this.result.action = "phoneAccessCode";
        this.result.finished = false;
        this.result.reported = false;
        this.result.failed = false;
        if (!VerifyUtils.isNetworkAvailable(AppContext.getContext())) {
            markNetworkUnavailable();
            report();
        }
        return this;
    }

    public VerifyResultBuilder setFailure(int errorCode, VerifyException e) {
        if (this.result == null) {
            return this;
        }
        this.result.failed = true;
        this.result.code = errorCode;
        this.result.detailCode = e != null ? e.getCode() : errorCode;
        this.result.message = VerifyUtils.getErrorDetail(e);
        // Differs from setError only here: detailMessage comes from getErrorDetail rather than
        // getCauseMessage.
        this.result.detailMessage = VerifyUtils.getErrorDetail(e);
        return this;
    }

    public synchronized VerifyResultBuilder applyCarrierError() {
        if (this.result == null) {
            return this;
        }
        // Only CMCC, CUCC or CTCC together with operation phoneAccessCode change code and message;
        // any other operator, null included, leaves the state as it is, since equals is called on
        // the literal.
        String carrier = CarrierInfo.getInstance().operator;
        if ("CMCC".equals(carrier)) {
            if (TextUtils.equals(this.result.operation, "phoneAccessCode")) {
                this.result.code = 6119167;
                this.result.message = VerifyUtils.getResourceString("cmcc_pre_err", "cmcc pre err");
            }
        } else if ("CUCC".equals(carrier)) {
            if (TextUtils.equals(this.result.operation, "phoneAccessCode")) {
                this.result.code = 6119168;
                this.result.message = VerifyUtils.getResourceString("cucc_pre_err", "cucc pre err");
            }
        } else if ("CTCC".equals(carrier) && TextUtils.equals(this.result.operation, "phoneAccessCode")) {
            this.result.code = 6119169;
            this.result.message = VerifyUtils.getResourceString("ctcc_pre_err", "ctcc pre err");
        }
        return this;
    }

    public void report() {
        if (this.result != null) {
            // Each field reads the clock separately, so the two values can differ slightly.
            this.result.elapsedTime = SystemClock.uptimeMillis() - this.startTime;
            this.result.totalTime = SystemClock.uptimeMillis() - this.startTime;
            // Creates the shared ResultHandler on first use if none exists yet.
            if (ResultHandler.instance == null) {
                ResultHandler.instance = new ResultHandler();
            }
            ResultHandler resultHandler = ResultHandler.instance;
            VerifyState currentResult = this.result;
            synchronized (resultHandler) {
                // The state travels as the message object with what set to 3, so the handler
                // receives this same VerifyState instance.
                Message message = new Message();
                message.obj = currentResult;
                message.what = 3;
                resultHandler.handler.sendMessage(message);
            }
        }
    }

    public VerifyResultBuilder markNetworkUnavailable() {
        // An empty operation leaves everything unchanged; an operation other than init or
        // phoneAccessCode is still marked failed with the network message but keeps its earlier
        // code.
        if (this.result == null || TextUtils.isEmpty(this.result.operation)) {
            return this;
        }
        this.result.failed = true;
        if (TextUtils.equals(this.result.operation, "init")) {
            this.result.code = 6119102;
            this.result.detailCode = 6119102;
        } else if (TextUtils.equals(this.result.operation, "phoneAccessCode")) {
            this.result.code = 6119162;
            this.result.detailCode = 6119162;
        }
        this.result.message = VerifyUtils.getResourceString("network_unexist", "network unexist");
        this.result.detailMessage = VerifyUtils.getResourceString("network_unexist", "network unexist");
        this.result.elapsedTime = SystemClock.uptimeMillis() - this.startTime;
        this.result.totalTime = SystemClock.uptimeMillis() - this.startTime;
        // The attempt stays unfinished even though it has failed.
        this.result.finished = false;
        return this;
    }
}
