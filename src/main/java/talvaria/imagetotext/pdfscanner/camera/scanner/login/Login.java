/*
 * Login screen offering WeChat authorization, one-tap verification through SecVerify, and email
 * login, each gated by checkAgreement on the consent checkbox. onCreate builds the consent
 * sentence with two clickable spans, registers the click handlers, reports policy consent to
 * MobSDK and creates the WeChat API object. onResume closes the screen whenever a non-empty openid
 * user setting is found, so the screen leaves itself when resumed after that setting is written.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.login;

import app.scan.util.DocUtils;

import app.scanner.misc.login.UserAgreementSpan;
import app.scanner.misc.login.PrivacyPolicySpan;
import app.scanner.misc.login.LoginResultHandler;
import app.scanner.misc.login.OneKeyLoginThread;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;

import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.VerifyResult;
import com.momohe.acfun.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class Login extends BaseActivity implements View.OnClickListener
{
    public TextView agreementText;
    public CheckBox agreeCheckBox;
    public IWXAPI wxApi;

    public static final int INITIAL_FLAG = 0;

    /**
     * Returns true only when the box is checked. Otherwise it animates view qa, shows a toast and
     * returns false, and the caller then starts no login.
     */
    public final boolean checkAgreement()
    {
        if (!agreeCheckBox.isChecked())
        {
            findViewById(R.id.qa).startAnimation(AnimationUtils.loadAnimation(this, R.anim.ap));
            Toast.makeText(this, R.string.m3, Toast.LENGTH_SHORT).show();
        }
        else
        {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.d8) onBackPressed();
        // Each branch matches a distinct id, so one runs per click; a return inside a branch skips
        // the later checks.
        if (v.getId() == R.id.f8)
        {
            if (!checkAgreement()) return;
            // Requests the snsapi_userinfo scope from WeChat; this activity has no code that
            // handles the reply.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            wxApi.sendReq(req);
        }
        if (v.getId() == R.id.f7)
        {
            if (!checkAgreement()) return;
            SecVerify.verify(new VerifyCallback()
            {
                @Override
                public void onComplete(Object object)
                {
                    // On success the three values from SecVerify are passed to OneKeyLoginThread
                    // under the keys token, op_token and operator. Its outcome is delivered
                    // through a LoginResultHandler tied to this activity.
                    VerifyResult result = (VerifyResult) object;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", result.getToken());
                    params.put("op_token", result.getOpToken());
                    params.put("operator", result.getOperator());
                    LoginResultHandler handler = new LoginResultHandler(Login.this);
                    OneKeyLoginThread thread = new OneKeyLoginThread(Login.this, params, handler);
                    thread.start();
                }

                // A user cancel leaves the screen as it is, with no fallback.
                @Override
                public void onUserCanceled()
                {
                }

                @Override
                public void onFailure(VerifyException e)
                {
                    // Both a verification failure and the user choosing another login method fall
                    // back to LoginPhone.
                    startActivity(new Intent(Login.this, LoginPhone.class));
                }

                @Override
                public void onOtherLogin()
                {
                    startActivity(new Intent(Login.this, LoginPhone.class));
                }
            });
        }
        if (v.getId() == R.id.f6)
        {
            if (!checkAgreement()) return;
            startActivity(new Intent(this, LoginEmail.class));
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.at);
        agreeCheckBox = (CheckBox) findViewById(R.id.i3);
        agreementText = (TextView) findViewById(R.id.zp);
        // The span ranges index this fixed sentence by character, with exclusive ends. 7..13
        // covers the first bracketed title 《用户协议》 and 14..20 covers the second, 《隐私政策》. Editing
        // the text means recomputing both ranges.
        SpannableString spanStr = new SpannableString("我已阅读并同意《用户协议》及《隐私政策》");
        UnderlineSpan uSpan = new UnderlineSpan();
        spanStr.setSpan(uSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        UserAgreementSpan ltsSpan = new UserAgreementSpan(this);
        // Each range gets an underline, a click span and a color span. The click spans respond to
        // taps only because of the LinkMovementMethod set below.
        spanStr.setSpan(ltsSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.c3));
        spanStr.setSpan(colorSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan uSpan2 = new UnderlineSpan();
        spanStr.setSpan(uSpan2, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        PrivacyPolicySpan ppsSpan = new PrivacyPolicySpan(this);
        spanStr.setSpan(ppsSpan, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.c3));
        spanStr.setSpan(colorSpan2, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(spanStr);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.d8).setOnClickListener(this);
        findViewById(R.id.f8).setOnClickListener(this);
        findViewById(R.id.f7).setOnClickListener(this);
        findViewById(R.id.f6).setOnClickListener(this);
        // Reports consent as granted on every creation of the screen, regardless of the checkbox
        // state; the callbacks only print the outcome.
        MobSDK.submitPolicyGrantResult(true, new OperationCallback()
        {
            @Override
            public void onComplete(Object o)
            {
                System.out.println("submitPolicyGrantResult:onComplete");
            }

            @Override
            public void onFailure(Throwable throwable)
            {
                System.out.println("submitPolicyGrantResult:onFailure");
                throwable.printStackTrace();
            }
        });
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Once the stored openid is non-empty, resuming this screen closes it through
        // onBackPressed, so a login finished in another screen brings the user back past this one.
        if (!DocUtils.getUserSetting(this, "openid").equals("")) onBackPressed();
    }
}
