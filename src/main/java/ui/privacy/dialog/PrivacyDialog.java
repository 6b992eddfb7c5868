/*
 * Builds the privacy confirmation dialog from an AuthPageConfig taken from SessionHolder. The
 * layout and every view id come from that config, and the session is cleared straight after
 * reading. If the protocol text has at least 18 characters, characters 5 to 17 become a
 * PrivacyLinkSpan that opens the agreement URL. The confirm and cancel buttons are then bound to
 * b$1 and b$2 instances built with this dialog.
 */
package ui.privacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.com.chinatelecom.account.sdk.ui.b$1;
import cn.com.chinatelecom.account.sdk.ui.b$2;

import login.auth.sdk.AuthPageConfig;
import ui.privacy.span.PrivacyLinkSpan;
import login.auth.sdk.state.AuthSession;
import login.auth.sdk.state.SessionHolder;

/**
 * 隐私协议确认弹窗
 */
public class PrivacyDialog extends Dialog {
    public Context context;//上下文
    public TextView protocolText;//隐私协议文本
    public View confirmButton;//隐私协议确认按钮
    public View cancelButton;//隐私协议拒绝按钮
    public AuthPageConfig config;//授权页配置
    public Listener listener;//隐私协议弹窗监听

    public PrivacyDialog(Context context, int themeResId) {
        super(context, themeResId);
        //准备
        this.context = context;

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        //配置确认
        config = SessionHolder.getInstance().getSession();
        // With no config the dialog closes before any layout is set, so none of the view fields
        // are assigned.
        if (null == config) {
            dismiss();
            return;
        }
        // Clearing at once means this dialog consumes the stored config; a later dialog needs a
        // new session stored first.
        SessionHolder.getInstance().clearSession();
        //设置布局
        setContentView(config.privacyDialogLayoutId);
        //用户点击空白处，防止弹窗消失
        setCanceledOnTouchOutside(false);
        //获取协议文本控件
        this.protocolText = (TextView)findViewById(config.privacyDialogProtocolId);
        //获取确认按钮
        this.confirmButton = (View)findViewById(config.privacyDialogConfirmButtonId);
        //获取拒绝按钮
        this.cancelButton = (View)findViewById(config.privacyDialogCancelButtonId);

        //设置隐私协议
        try {
            //准备隐私协议文本
            CharSequence privacyContent = protocolText.getText();
            String privacyLinkColor;
            //文本至少18个字符时才设置协议链接
            if (privacyContent.length() >= 5 + 13) {
                //准备隐私协议颜色
                privacyLinkColor = (String)protocolText.getTag();
                //处理隐私协议文字颜色
                SpannableStringBuilder spannableString = new SpannableStringBuilder(privacyContent);
                //设置隐私协议交互颜色和url
                PrivacyLinkSpan privacyLinkSpan = new PrivacyLinkSpan(context, AuthSession.getInstance().buildAgreementUrl(null),
                        "", 0, privacyLinkColor);
                //设置隐私协议交互链接，隐私协议缩写和隐私协议url
                spannableString.setSpan(privacyLinkSpan, 5, 18, 0x21);
                //设置隐私协议
                protocolText.setText(spannableString);
                //设置全链接交互
                protocolText.setMovementMethod(LinkMovementMethod.getInstance());
                //长按隐私协议文字时文字不高亮
                protocolText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            }
        } catch (Exception e) {
            // A failure here only skips the link setup; the buttons are still bound below.
            e.printStackTrace();
        }

        //设置隐私协议确认按钮绑定
        confirmButton.setOnClickListener(new b$1(this));

        //设置隐私协议拒绝按钮绑定
        cancelButton.setOnClickListener(new b$2(this));

    }

    public interface Listener {

    }

}
