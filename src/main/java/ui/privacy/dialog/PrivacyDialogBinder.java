/*
 * Stores an a instance and a PrivacyDialog in final fields. It implements the empty
 * PrivacyDialog.Listener, so it adds no behaviour of its own.
 */
package ui.privacy.dialog;

import cn.com.chinatelecom.account.sdk.ui.a;

/**
 * 隐私协议弹窗监听
 */
public class PrivacyDialogBinder implements PrivacyDialog.Listener {

    //sdk回调
    public final a sdkCallback;
    //隐私协议弹窗
    public final PrivacyDialog dialog;

    //初始化回调
    public PrivacyDialogBinder(a sdkCallback, PrivacyDialog dialog) {
        this.sdkCallback = sdkCallback;
        this.dialog = dialog;
    }
}
