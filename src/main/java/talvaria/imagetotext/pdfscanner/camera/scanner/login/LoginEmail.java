/*
 * Email login form. The account and password fields go as typed to EmailLoginThread, and a link
 * opens the registration screen.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.login;

import app.scanner.misc.login.EmailLoginThread;
import app.scanner.misc.login.EmailLoginResultHandler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;

import com.momohe.acfun.R;

import java.util.HashMap;

public class LoginEmail extends BaseActivity implements View.OnClickListener
{
    public EditText accountInput;
    public EditText passwordInput;

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.d8) onBackPressed();
        if (v.getId() == R.id.f5)
        {
            // No empty-field or format check happens here. The handler receives this same params
            // map, so it sees the submitted account and password.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("user_id", accountInput.getText().toString());
            params.put("passwd", passwordInput.getText().toString());
            EmailLoginResultHandler handler = new EmailLoginResultHandler(this, params);
            EmailLoginThread thread = new EmailLoginThread(this, params, handler);
            thread.start();
        }
        if (v.getId() == R.id.fw)
        {
            // Registration opens on top of this screen, so backing out of it returns here.
            startActivity(new Intent(this, LoginEmailReg.class));
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.au);
        accountInput = (EditText) findViewById(R.id.oy);
        passwordInput = (EditText) findViewById(R.id.p2);
        findViewById(R.id.d8).setOnClickListener(this);
        findViewById(R.id.f5).setOnClickListener(this);
        findViewById(R.id.fw).setOnClickListener(this);
    }
}
