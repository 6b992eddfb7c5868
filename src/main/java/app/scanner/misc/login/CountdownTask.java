/*
 * A TimerTask that posts an empty message with what 0 on each run, so the countdown step runs on
 * the handler's thread and not on the timer thread.
 */
package app.scanner.misc.login;

import android.os.Handler;

import talvaria.imagetotext.pdfscanner.camera.scanner.login.LoginPhone;

import java.util.TimerTask;

public class CountdownTask extends TimerTask {
    public final Handler handler;

    public CountdownTask(LoginPhone loginPhone, Handler countdownHandler) {
        this.handler = countdownHandler;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(0);
    }
}
