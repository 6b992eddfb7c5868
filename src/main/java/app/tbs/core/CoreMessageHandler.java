/*
 * Runs CoreInstaller.doInstall on the looper's thread whenever a message whose what is 150
 * arrives, and ignores every other message.
 */
package app.tbs.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class CoreMessageHandler extends Handler {
    public final CoreInstaller owner;

    public CoreMessageHandler(CoreInstaller coreInstaller, Looper looper) {
        super(looper);
        this.owner = coreInstaller;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 150) {
            this.owner.doInstall();
        }
    }
}
