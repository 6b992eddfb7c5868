/*
 * Runs one tick of the resend countdown on the phone login screen. Each message lowers
 * phone.secondsLeft by one and shows the new value on the send-code button. At zero or below, the
 * button gets its label back and the timer and task are cancelled and cleared.
 */
package app.scanner.misc.login;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.login.LoginPhone;

import com.momohe.acfun.R;

public class CountdownHandler extends Handler {
    public final LoginPhone phone;

    public CountdownHandler(LoginPhone phone) {
        this.phone = phone;
    }

    @Override
    public void handleMessage(Message msg) {

        phone.secondsLeft--;
        // Example: starting from 60, the first tick shows 59 and the 60th tick restores the label.
        phone.sendCodeButton.setText(phone.secondsLeft+"");
        // countdown finished: restore the button label and stop the timer
        if (phone.secondsLeft <= 0) {
            phone.sendCodeButton.setText(R.string.ho);
            // The null checks keep a late tick at or below zero from failing once the timer is
            // already gone.
            if (phone.countdownTimer != null) {
                phone.countdownTimer.cancel();
                phone.countdownTimer = null;
            }
            if (phone.countdownTask != null) {
                phone.countdownTask.cancel();
                phone.countdownTask = null;
            }
        }
    }
}
