/*
 * Email registration form that sends the account, password and confirmation exactly as typed to
 * EmailRegisterThread, whose outcome goes to EmailRegisterResultHandler.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.login;

import app.scanner.misc.login.EmailRegisterResultHandler;
import app.scanner.misc.login.EmailRegisterThread;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;

import com.momohe.acfun.R;

import java.util.HashMap;

public class LoginEmailReg extends BaseActivity implements View.OnClickListener
{
    public EditText accountInput;
    public EditText passwordInput;
    public EditText confirmInput;

    @Override
    public void onClick(View v)
    {
        // Back id d8 and submit id fw are the same ids LoginEmail uses, where fw instead opens
        // this screen.
        if (v.getId() == R.id.d8) onBackPressed();
        if (v.getId() == R.id.fw)
        {
            // This class does not compare the two passwords or check for empty fields; all three
            // values are sent under user_id, passwd and passwd_confirm even when blank or unequal.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("user_id", accountInput.getText().toString());
            params.put("passwd", passwordInput.getText().toString());
            params.put("passwd_confirm", confirmInput.getText().toString());
            EmailRegisterResultHandler handler = new EmailRegisterResultHandler(this);
            EmailRegisterThread thread = new EmailRegisterThread(this, params, handler);
            thread.start();
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.bg);
        accountInput = (EditText) findViewById(R.id.oy);
        passwordInput = (EditText) findViewById(R.id.p2);
        confirmInput = (EditText) findViewById(R.id.p3);
        findViewById(R.id.d8).setOnClickListener(this);
        findViewById(R.id.fw).setOnClickListener(this);
    }
}
