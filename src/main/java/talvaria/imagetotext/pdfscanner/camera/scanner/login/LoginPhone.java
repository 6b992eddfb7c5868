/*
 * Runs a phone-number login screen that uses SMS verification. Tapping the send button starts a
 * CallbackThread with event 2, carrying the country code and phone number; tapping R.id.f5 starts
 * one with event 3, carrying the typed code. Results come back through eventListener, which
 * onCreate adds to the SMSSDK.OooO00o registry and onDestroy removes. eventListener turns each
 * result into a Message for smsHandler. smsHandler starts a 60-second countdown after a successful
 * send and passes a successful code submission to PhoneLoginThread.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.login;

import common.callback.CallbackRegistry;
import common.callback.CallbackThread;
import common.callback.EventDispatcher;

import app.scanner.misc.login.PhoneLoginResultHandler;
import app.scanner.misc.login.PhoneLoginThread;
import app.scanner.misc.login.CountdownTask;
import app.scanner.misc.login.CountdownHandler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import cn.smssdk.SMSSDK;

import com.mob.MobSDK;
import com.momohe.acfun.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPhone extends BaseActivity implements View.OnClickListener {

    public TextView prefixView;
    public TextView sendCodeButton;
    public EditText phoneInput;
    public EditText codeInput;

    /**
     * Set to 60 by startCountdown; while it is above zero, onClick ignores send-code taps.
     */
    public int secondsLeft = 0;
    /**
     * Both are null before the first successful send and after cancelCountdown; startCountdown
     * replaces them together.
     */
    public Timer countdownTimer;
    public TimerTask countdownTask;

    /**
     * Stored without the plus sign; onResume adds "+" only when displaying it.
     */
    public String countryCode = "86";
    public String verifyCode = "";
    /**
     * Captured when the code is sent and reused on login, so editing the number field after
     * sending does not change what is submitted; it stays "" if no send happened.
     */
    public String phoneNumber = "";

    /**
     * Built with the no-argument Handler constructor during activity construction, so messages are
     * handled on the constructing thread's looper, not on the CallbackThread.
     */
    public Handler smsHandler =
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Unpacks the three values exactly as eventListener packed them.
                    int event = msg.arg1;
                    int result = msg.arg2;
                    Object data = msg.obj;
                    // -1: the request completed
                    if (result == -1) {
                        // 3: code submitted, 2: code sent
                        if (event == 3) {
                            checkCode();
                        } else if (event == 2) {
                            Toast.makeText(LoginPhone.this, R.string.hp, Toast.LENGTH_SHORT).show();
                            // Cancelling first stops a second successful send from leaving the
                            // earlier timer running beside the new one.
                            cancelCountdown();
                            startCountdown();
                        }
                    } else {
                        // For any result other than -1, data is treated as a Throwable whose
                        // message is a JSON object; only its "detail" string is shown. A message
                        // that is not JSON is only printed, with no toast.
                        Throwable t  = (Throwable) data;
                        String tStr = t.getMessage();
                        try {
                            JSONObject obj = new JSONObject(tStr);
                            Toast.makeText(LoginPhone.this, obj.getString("detail"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

    /**
     * May be called on whichever thread the registry dispatches from; wrapping the values in a
     * Message moves the handling, including toasts, onto smsHandler's thread.
     */
    public EventDispatcher eventListener =
            new EventDispatcher() {
                @Override
                public void dispatch(int event, int result, Object data) {
                    Message msg = new Message();
                    msg.arg1 = event;
                    msg.arg2 = result;
                    msg.obj = data;
                    LoginPhone.this.smsHandler.sendMessage(msg);
                }
            };

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, not else-ifs; a view that matches none of them does
        // nothing.
        if (v.getId() == R.id.d8) onBackPressed();
        if (v == sendCodeButton) {
            if (secondsLeft > 0) return;
            phoneNumber = phoneInput.getText().toString();
            // ask for code
            SMSSDK.OooO00o();
            // Event 2 takes five arguments: country code, number and three nulls; the result
            // arrives later through eventListener.
            Object[] args = {countryCode, phoneNumber, null, null, null};
            CallbackRegistry registry = SMSSDK.OooO00o;
            new CallbackThread(registry, 2, args).start();
        }
        // choose prefix
        if (v.getId() == R.id.fe) {
            startActivity(new Intent(LoginPhone.this, LoginPhoneNumList.class));
        }
        // login
        if (v.getId() == R.id.f5) {
            // Sends the stored phoneNumber from the last send, not the current contents of
            // phoneInput.
            verifyCode = codeInput.getText().toString();
            SMSSDK.OooO00o();
            String[] args = {countryCode, phoneNumber, verifyCode};
            CallbackRegistry registry = SMSSDK.OooO00o;
            new CallbackThread(registry, 3, args).start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av);
        prefixView = (TextView) findViewById(R.id.y6);
        sendCodeButton = (TextView) findViewById(R.id.dj);
        phoneInput = (EditText) findViewById(R.id.p0);
        codeInput = (EditText) findViewById(R.id.ox);
        sendCodeButton.setOnClickListener(this);
        findViewById(R.id.d8).setOnClickListener(this);
        findViewById(R.id.f5).setOnClickListener(this);
        findViewById(R.id.fe).setOnClickListener(this);
        // Reports the policy grant to MobSDK before the registry is touched or any request is made
        // from this screen.
        MobSDK.submitPolicyGrantResult(true, null);

        EventDispatcher listener = eventListener;
        SMSSDK.OooO00o();
        CallbackRegistry registry = SMSSDK.OooO00o;
        // Check-then-add runs under the list's own lock so a concurrent add or remove cannot
        // interleave, and the contains test stops this listener being registered twice.
        synchronized (registry.handlers) {
            if (listener != null && !registry.handlers.contains(listener)) {
                registry.handlers.add(listener);
            }
        }
    }

    @Override
    public void onDestroy() {
        EventDispatcher listener = eventListener;
        SMSSDK.OooO00o();
        CallbackRegistry registry = SMSSDK.OooO00o;
        // Removing the listener here stops the registry from holding this activity and from
        // delivering results to a destroyed screen; it happens before super.onDestroy.
        synchronized (registry.handlers) {
            if (listener != null && registry.handlers.contains(listener)) {
                registry.handlers.remove(listener);
            }
        }
        super.onDestroy();
    }

    private void checkCode() {
        // Both the thread and its result handler receive this activity.
        new PhoneLoginThread(this, new PhoneLoginResultHandler(this)).start();
    }

    private void cancelCountdown() {
        // Nulling each field after cancelling lets this run repeatedly, or before any countdown
        // exists, without effect.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    private void startCountdown() {
        CountdownHandler handler = new CountdownHandler(this);
        // secondsLeft is set before scheduling, so the first run, which fires immediately (delay
        // 0), already sees 60; later runs fire every 1000 ms. Timer(true) uses a daemon thread.
        secondsLeft = 60;
        countdownTask = new CountdownTask(this, handler) ;
        countdownTimer = new Timer(true);
        countdownTimer.schedule(countdownTask, 0L, 1000L);
    }

    public static final int ZERO_CODE = 0;

    @Override
    public void onResume() {
        super.onResume();

        // Picks up a prefix chosen in LoginPhoneNumList and removes it so it is applied only once.
        // For example, choosing prefix "44" sets countryCode to "44" and shows "+44".
        Object prefix = MainActivity.getParams(this).get("login_number_left");
        if (prefix != null) {
            countryCode = (String) prefix;
            MainActivity.getParams(LoginPhone.this).remove("login_number_left");
            prefixView.setText("+" + countryCode);
        }
    }
}
