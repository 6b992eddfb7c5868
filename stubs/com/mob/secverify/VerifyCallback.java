// Stand-in for MobTech SecVerify's VerifyCallback (carrier one-key login result).
package com.mob.secverify;

import com.mob.secverify.common.exception.VerifyException;

public abstract class VerifyCallback {
    public abstract void onComplete(Object result);

    public abstract void onUserCanceled();

    public abstract void onFailure(VerifyException e);

    public abstract void onOtherLogin();
}
