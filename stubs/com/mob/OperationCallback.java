// Stand-in for MobTech's com.mob.OperationCallback (MobSDK result callback).
package com.mob;

public abstract class OperationCallback<T> {
    public void onComplete(T result) {
    }

    public void onFailure(Throwable t) {
    }
}
