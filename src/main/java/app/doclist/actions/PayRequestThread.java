/*
 * Sends a payment request for itemId on a background thread. The user's open id is added to the
 * URL by OcrUtils.appendOpenId, and the raw reply string goes to the handler as msg.obj.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import app.camera.scan.OcrUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.VipActivity;

import java.util.HashMap;

public class PayRequestThread extends Thread {
    public final VipActivity activity;
    public final int itemId;
    public final Handler handler;

    public PayRequestThread(VipActivity activity, int itemId, Handler handler) {
        this.activity = activity;
        this.itemId = itemId;
        this.handler = handler;
    }

    @Override
    public void run() {
        String url = "https://api.scanner-app.example/pay_pdfscanner.php";
        url= OcrUtils.appendOpenId(activity, url);
        HashMap<String, String> map=new HashMap<>();
        // The form takes the id as a decimal string, so 12 is sent as "12".
        map.put("item_id", itemId + "");

        String ret= OcrUtils.postForm(url, map);
        // network failures are not passed on to the handler
        if (!ret.equals("ERROR_NETWORK")) {
            Message msg = new Message();
            msg.obj = ret;
            handler.sendMessage(msg);
        }
    }
}
