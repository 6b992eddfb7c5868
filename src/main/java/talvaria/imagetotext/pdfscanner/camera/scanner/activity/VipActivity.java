/*
 * VIP screen. onCreate shows the current state. After requireLogin passes, the buy button starts
 * PayRequestThread with the checked plan's tag as an integer item id and payHandler as its
 * callback. payHandler parses the server reply, shows its message, and on code 0 stores the level
 * and end dates before refreshing the state.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.doclist.actions.PayRequestThread;
import app.scan.util.DocUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;

import com.momohe.acfun.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP purchase: the chosen plan's item id is sent by PayRequestThread. The VIP level and dates are
 * stored only when the billing server confirms the payment (code 0).
 */
public class VipActivity extends BaseActivity implements View.OnClickListener {

    public RadioGroup planGroup;
    public TextView stateView;

    /**
     * Built with the no-argument Handler constructor, so replies are handled on the thread that
     * created the activity. msg.obj must be the reply JSON as a String, since it is cast directly.
     */
    public Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject jo = new JSONObject((String) msg.obj);
                stateView.setText(jo.getString("message"));
                // Any other code only shows the message and leaves the stored level unchanged.
                if (jo.getInt("code") == 0) {
                    DocUtils.saveIntSetting(VipActivity.this, "livel", jo.getInt("livel"));
                    DocUtils.saveStringSetting(VipActivity.this, "end_time", jo.getString("end_time"));
                    DocUtils.saveStringSetting(VipActivity.this, "end_date", jo.getString("end_date"));
                    showState();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip);
        planGroup = (RadioGroup) findViewById(R.id.vip_plans);
        stateView = (TextView) findViewById(R.id.vip_state);
        findViewById(R.id.d8).setOnClickListener(this);
        findViewById(R.id.vip_buy).setOnClickListener(this);
        showState();
    }

    public void showState() {
        // Only level 1 counts as VIP here. Any other stored value, including the default 0, shows
        // the no-VIP text.
        if (getSharedPreferences("user_settings", MODE_PRIVATE).getInt("livel", 0) == 1) {
            stateView.setText(getString(R.string.zs) + DocUtils.getUserSetting(this, "end_date"));
        } else {
            stateView.setText(R.string.vip_none);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.d8) onBackPressed();
        if (v.getId() == R.id.vip_buy && requireLogin()) {
            View plan = findViewById(planGroup.getCheckedRadioButtonId());
            // The item id is parsed from the checked radio button's tag, so each plan's tag must
            // be a numeric string, e.g. tag "2" sends item 2.
            new PayRequestThread(this, Integer.parseInt((String) plan.getTag()), payHandler).start();
        }
    }
}
