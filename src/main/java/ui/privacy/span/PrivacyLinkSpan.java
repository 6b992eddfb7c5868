/*
 * Marks a range of text as a clickable privacy link. When drawn, the range is coloured and not
 * underlined; a tap opens PrivacyWebviewActivity with the stored URL and title as intent extras.
 * All values are fixed at construction and read at draw and click time.
 */
package ui.privacy.span;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.com.chinatelecom.account.sdk.ui.PrivacyWebviewActivity;

/**
 * 隐私条款Span，设置条款颜色和标题
 */
public class PrivacyLinkSpan extends ClickableSpan {
    public String url;//隐私协议url
    public String title;//隐私协议标题
    public String colorText;//非全局设置情况下的条款文字颜色
    public int color;//全局文字颜色
    public Context context;//上下文

    public PrivacyLinkSpan(Context context, String url, String title, int color, String colorText) {
        //准备参数
        this.context = context;
        this.url = url; //隐私协议url
        this.title = title; //隐私协议标题
        this.color = color;
        this.colorText = colorText;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        //设置文字颜色
        if (0 == this.color) {
            if (!TextUtils.isEmpty(colorText)) {
                ds.setColor(Color.parseColor(colorText));
            }
        } else {
            ds.setColor(color);
        }
        //清除下划线
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        String tempUrl = this.url;
        String tmpTitle = title;

        try {
            Intent protocolIntent = new Intent(context, PrivacyWebviewActivity.class);
            // The activity receives the URL and title under these two string keys.
            protocolIntent.putExtra("privacyProtocolUrl", tempUrl);
            protocolIntent.putExtra("privacyProtocolTitle", tmpTitle);
            context.startActivity(protocolIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
