/*
 * Runs a settings and account screen whose toggles, color choice and login state all mirror int
 * and string values stored in the "user_settings" preferences. onCreate binds one click handler to
 * many views, hides some rows and shows the installed version name. refreshSettingsViews redraws
 * everything from storage; it runs on each resume and after every write made by toggleSetting or a
 * dialog, so the screen always shows what is stored. onClick branches on the view id to open
 * login, membership or web pages, share, flip toggles, pick a color or language through radio
 * dialogs, start a download, or log out.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.camera.scan.LifecycleTracker;
import app.camera.scan.ScanConfig;
import app.scanner.constants.ScanDefaults;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogCheck;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogRadio;
import talvaria.imagetotext.pdfscanner.camera.scanner.login.Login;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.NetImageView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImageLayout;

import photo.compress.video.compressor.videocompress.imagecompress.admanager.webview.MWebActivity;

import com.momohe.acfun.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only from the "url" field of the version JSON; while it is null, sharing falls back to a
     * fixed address and the download branch does nothing.
     */
    public String downloadUrl;
    public TextView versionView;
    /**
     * Five labels indexed by the stored goto_color value, so that value must stay in 0..4 for
     * refreshSettingsViews to work.
     */
    public String[] colorNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b1);
        colorNames = new String[]{getString(R.string.f8), getString(R.string.f9), getString(R.string.f_), getString(R.string.f6), getString(R.string.f5)};

        // Every view listed here shares this one handler, and onClick tells them apart by id.
        findViewById(R.id.h_).setOnClickListener(this);
        findViewById(R.id.hb).setOnClickListener(this);
        findViewById(R.id.g7).setOnClickListener(this);
        findViewById(R.id.gg).setOnClickListener(this);
        findViewById(R.id.g4).setOnClickListener(this);
        findViewById(R.id.di).setOnClickListener(this);
        findViewById(R.id.e4).setOnClickListener(this);
        findViewById(R.id.dk).setOnClickListener(this);
        findViewById(R.id.f0).setOnClickListener(this);
        findViewById(R.id.dn).setOnClickListener(this);
        findViewById(R.id.hf).setOnClickListener(this);
        findViewById(R.id.hh).setOnClickListener(this);
        findViewById(R.id.ha).setOnClickListener(this);
        findViewById(R.id.f9).setOnClickListener(this);

        TextView emailView = (TextView) findViewById(R.id.x4);
        // The contact text depends on the installed package name; for any other package, the
        // layout's own text is left unchanged.
        if ("com.moyuyu.moyu".equals(getPackageName())) {
            emailView.setText("contact@mail.example");
        } else if ("com.momohe.acfun".equals(getPackageName())) {
            emailView.setText("support@vendor.example");
        }

        final ImageView imageView = (ImageView) findViewById(R.id.n9);
        // Posted so that it runs after layout, when getWidth() is known. A radius of half the
        // width rounds a square view into a circle; for example, width 120 gives radius 60.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                imageView.setClipToOutline(true);
                imageView.setOutlineProvider(new ScannerImageLayout.RoundOutlineProvider(imageView.getWidth() / 2));
            }
        });

        int initialValue = ScanDefaults.INITIAL_VALUE;
        // These rows start hidden. Of them, only the one hidden second can be shown again, by the
        // version handler, and only when the user is logged in and livel is not 1.
        findViewById(R.id.h_).setVisibility(View.GONE);
        findViewById(R.id.hb).setVisibility(View.GONE);
        findViewById(R.id.x7).setVisibility(View.GONE);
        versionView = (TextView) findViewById(R.id.yo);
        versionView.setText(DocUtils.getVersionName(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on every resume picks up values that changed while the screen was not visible,
        // such as the stored openid.
        refreshSettingsViews();
    }

    public final void refreshSettingsViews() {
        // Every setting read here defaults to 0 when missing; for auto_syn, hilight and goto_edit,
        // a value of 1 selects the ir drawable.
        int auto_syn = getSharedPreferences("user_settings", MODE_PRIVATE).getInt("auto_syn", 0);
        ImageView imageView = (ImageView) findViewById(R.id.gg);
        imageView.setImageResource(auto_syn == 1 ? R.drawable.ir : R.drawable.iq);

        int hilight = getSharedPreferences("user_settings", MODE_PRIVATE).getInt("hilight", 0);
        ImageView imageView2 = (ImageView) findViewById(R.id.g4);
        imageView2.setImageResource(hilight == 1 ? R.drawable.ir : R.drawable.iq);

        int camera_image_clip = getSharedPreferences("user_settings", MODE_PRIVATE).getInt("camera_image_clip", 0);
        ImageView imageView3 = (ImageView) findViewById(R.id.di);
        // This mapping is the reverse of the others: the default 0 selects ir and 1 selects iq.
        imageView3.setImageResource(camera_image_clip == 1 ? R.drawable.iq : R.drawable.ir);

        int goto_edit = getSharedPreferences("user_settings", MODE_PRIVATE).getInt("goto_edit", 0);
        ImageView imageView4 = (ImageView) findViewById(R.id.e4);
        imageView4.setImageResource(goto_edit == 1 ? R.drawable.ir : R.drawable.iq);

        int goto_color = getSharedPreferences("user_settings", MODE_PRIVATE).getInt("goto_color", 0);
        TextView goto_color_text = (TextView) findViewById(R.id.xw);
        // The stored index is used directly as a position in colorNames.
        goto_color_text.setText(colorNames[goto_color]);

        //登录
        String openid = DocUtils.getUserSetting(this, "openid");
        // An empty openid means logged out; the logout dialog writes exactly this empty value.
        if (!openid.equals("")) {
            final NetImageView imageView0 = (NetImageView) findViewById(R.id.n9);
            String imageUrl = DocUtils.getUserSetting(this, "headimgurl");
            imageView0.setImage(imageUrl);
            TextView nickNameView = (TextView) findViewById(R.id.yn);
            nickNameView.setText(DocUtils.getUserSetting(this, "nickname"));
            TextView loginTip = (TextView) findViewById(R.id.ym);
            loginTip.setText(R.string.zv);
            findViewById(R.id.f9).setVisibility(View.VISIBLE);
        } else {
            NetImageView imageView5 = (NetImageView) findViewById(R.id.n9);
            imageView5.setImageResource(R.drawable.pw);
            TextView nickNameView = (TextView) findViewById(R.id.yn);
            nickNameView.setText(R.string.kq);
            findViewById(R.id.qq).setVisibility(View.GONE);
            // The logout row is visible only in the logged-in branch.
            findViewById(R.id.f9).setVisibility(View.GONE);
        }

        // Parses the JSON string carried in msg.obj and reads the fields version, url, livel,
        // end_date and end_time. A missing field throws JSONException, which is caught and
        // printed, and any steps already done stay in place.
        Handler versionHandler = new Handler() {
            public void handleMessage(Message msg) {
                String officeString = (String) msg.obj;
                try {
                    JSONObject object = new JSONObject(officeString);

                    //检查版本
                    TextView view = (TextView) findViewById(R.id.yo);
                    view.setText(object.getString("version"));
                    downloadUrl = object.getString("url");
                    // Version "1.0" gets a blue text color and any other value red. The download
                    // click repeats the same string test on the text shown here.
                    if ("1.0".equals(object.getString("version"))) {
                        TextView view2 = (TextView) findViewById(R.id.yo);
                        view2.setTextColor(0xFF3D77FF);
                    } else {
                        TextView view2 = (TextView) findViewById(R.id.yo);
                        view2.setTextColor(0xffff0000);
                    }

                    //检查状态
                    int livel = object.getInt("livel");
                    // When livel is 1, the end date is shown with a prefix and the row hidden in
                    // onCreate stays hidden. For any other value, that row is shown only when
                    // openid is non-empty.
                    if (livel == 1) {
                        findViewById(R.id.ym).setVisibility(View.GONE);
                        findViewById(R.id.qq).setVisibility(View.VISIBLE);
                        String endDate = object.getString("end_date");
                        endDate = getString(R.string.zs) + endDate;
                        TextView view3 = (TextView) findViewById(R.id.y0);
                        view3.setText(endDate);
                        findViewById(R.id.hb).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ym).setVisibility(View.VISIBLE);
                        findViewById(R.id.qq).setVisibility(View.GONE);
                        if (!openid.equals("")) {
                            findViewById(R.id.hb).setVisibility(View.VISIBLE);
                        }
                    }
                    // These saves run after the view updates, so if end_time is missing, livel has
                    // already been stored while both end values have not.
                    DocUtils.saveIntSetting(MyActivity.this, "livel", object.getInt("livel"));
                    DocUtils.saveStringSetting(MyActivity.this, "end_time", object.getString("end_time"));
                    DocUtils.saveStringSetting(MyActivity.this, "end_date", object.getString("end_date"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        int initialValue = ScanDefaults.INITIAL_VALUE;
    }

    public final void toggleSetting(String settingName) {
        // Flips 0 to 1 and any other value to 0; a missing key counts as 0, so the first tap
        // stores 1.
        int value = getSharedPreferences("user_settings", MODE_PRIVATE).getInt(settingName, 0) == 0 ? 1 : 0;
        DocUtils.saveIntSetting(this, settingName, value);
        refreshSettingsViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.h_) {
            if (DocUtils.getUserSetting(this, "openid").equals("")) {
                Intent intent = new Intent(this, Login.class);
                startActivity(intent);
            }
        }
        if (v.getId() == R.id.hb) {
            // Both screens open only when their condition holds; otherwise the click does nothing
            // here.
            if (requireLogin()) {
                Intent intent = new Intent(this, VipActivity.class);
                startActivity(intent);
            }
        }
        if (v.getId() == R.id.g7) {
            int initialValue = ScanDefaults.INITIAL_VALUE;
            // Used only until a version response supplies its own address.
            if (downloadUrl == null) {
                downloadUrl = "https://www.pgyer.com/saomiao";
            }
            shareText(getString(R.string.px), getString(R.string.px) + "  " + downloadUrl);
        }

        if (v.getId() == R.id.gg) {
            toggleSetting("auto_syn");
        }
        if (v.getId() == R.id.g4) {
            toggleSetting("hilight");
        }
        if (v.getId() == R.id.di) {
            toggleSetting("camera_image_clip");
        }
        if (v.getId() == R.id.e4) {
            toggleSetting("goto_edit");
        }
        if (v.getId() == R.id.dk) {
            int goto_color = getSharedPreferences("user_settings", MODE_PRIVATE).getInt("goto_color", 0);
            ArrayList<String> nameList = new ArrayList<>();
            for (String str : colorNames) {
                nameList.add(str);
            }
            // The dialog preselects the stored color index, and a selection is saved and then
            // redrawn.
            DialogRadio dialogRadio = new DialogRadio(parentNavigation, nameList, goto_color);
            dialogRadio.title = getString(R.string.ke);
            dialogRadio.listener = new DialogRadio.OnItemSelectListener() {
                @Override
                public void onItemSelected(int index) {
                    DocUtils.saveIntSetting(MyActivity.this, "goto_color", index);
                    refreshSettingsViews();
                }
            };
            dialogRadio.show();

        }
        if (v.getId() == R.id.f0) {
            ArrayList<String> nameList = new ArrayList<>();
            nameList.add(getString(R.string.h9));
            nameList.add(getString(R.string.hb));
            nameList.add(getString(R.string.hc));
            nameList.add(getString(R.string.ha));
            // This string resolves for the current locale, so the matching list entry is
            // preselected; if no entry matches, index 0 is used.
            String defaultLanguage = getString(R.string.h_);
            int defaultIndex = 0;
            for (int i = 0; i < nameList.size(); i++) {
                if (defaultLanguage.equals(nameList.get(i))) {
                    defaultIndex = i;
                    break;
                }
            }
            DialogRadio dialogRadio = new DialogRadio(parentNavigation, nameList, defaultIndex);
            dialogRadio.title = getString(R.string.kh);
            dialogRadio.listener = new DialogRadio.OnItemSelectListener() {
                @Override
                public void onItemSelected(int index) {
                    // The four indices map in list order to language and country pairs. After any
                    // selection, this screen finishes and MainActivity is started again, so the
                    // new language is applied from a fresh start.
                    if (index == 0) {
                        LifecycleTracker.switchLanguage(MyActivity.this, "zh", "ZH");
                    } else if (index == 1) {
                        LifecycleTracker.switchLanguage(MyActivity.this, "en", "US");
                    } else if (index == 2) {
                        LifecycleTracker.switchLanguage(MyActivity.this, "fr", "FR");
                    } else if (index == 3) {
                        LifecycleTracker.switchLanguage(MyActivity.this, "de", "DE");
                    }
                    finish();
                    startActivity(new Intent(MyActivity.this, MainActivity.class));
                }
            };
            dialogRadio.show();
        }

        if (v.getId() == R.id.dn) {

        }
        if (v.getId() == R.id.hf) {
            // Opens the in-app web page with a title and a fixed page address passed as extras.
            Intent intent = new Intent(this, MWebActivity.class);
            intent.putExtra("title", getString(R.string.ku));
            intent.putExtra("url", "https://files.example/appconfig/xy.html");
            startActivity(intent);
        }
        if (v.getId() == R.id.hh) {
            Intent intent = new Intent(this, MWebActivity.class);
            intent.putExtra("title", getString(R.string.kv));
            intent.putExtra("url", ScanConfig.SCAN_PAGE_URL);
            startActivity(intent);
        }
        if (v.getId() == R.id.ha) {
            // The version is read back from the text view, so it is the local version name from
            // onCreate unless the handler has replaced it. The browser opens only when a url has
            // been received and the shown text is not "1.0".
            String info = ((TextView) findViewById(R.id.yo)).getText().toString();
            if (downloadUrl != null && !info.equals("1.0")) {
                Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(downloadUrl));
                startActivity(browserIntent);
            }
        }
        if (v.getId() == R.id.f9) {
            DialogCheck dialogCheck = new DialogCheck(parentNavigation);
            dialogCheck.setTitleText(getString(R.string.hw));
            dialogCheck.setMessageText(getString(R.string.hv));
            dialogCheck.listener = new DialogCheck.DialogCheckListener() {
                @Override
                public void onConfirm() {
                    // Logging out stores an empty openid, and the refresh then switches the screen
                    // to its logged-out state.
                    DocUtils.saveStringSetting(MyActivity.this, "openid", "");
                    refreshSettingsViews();
                }

                @Override
                public void onCancel() {

                }
            };
            dialogCheck.show();

        }
    }
}
