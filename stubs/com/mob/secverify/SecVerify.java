// Stand-in for MobTech SecVerify (carrier one-key login, not on Maven Central). One-key login needs
// a SIM card on a carrier's mobile data network; this machine has none, so verify() fails and the
// caller falls back to phone login. simNumber stands for an inserted SIM: only a test sets it, and
// then the carrier's token pair is issued (op_token carries the SIM number, which the local
// server's login_phone_onekey.php stand-in reads in place of the carrier's token exchange).
package com.mob.secverify;

import android.os.Handler;
import android.os.Looper;

import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.VerifyResult;

import java.util.UUID;

public class SecVerify {
    public static String simNumber;

    public static void verify(final VerifyCallback callback) {
        final String number = simNumber;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (number == null || number.isEmpty()) {
                    callback.onFailure(new VerifyException(6119140, "no SIM card on a carrier network"));
                } else {
                    callback.onComplete(new VerifyResult(UUID.randomUUID().toString(), number, "CMCC"));
                }
            }
        });
    }
}
