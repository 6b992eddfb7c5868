package talvaria.imagetotext.pdfscanner.camera.scanner.appout;

import app.ads.splash.AdFlags;
import app.ads.splash.AgreementSpan;
import app.ads.splash.ConfigLoadCallback;
import app.ads.splash.CustomController;
import app.ads.splash.PrivacySpan;
import app.ads.splash.SdkInitCallback;
import app.scan.util.DocUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.momohe.acfun.R;

/**
 * Launcher: asks once for consent to the user agreement and privacy policy, loads the remote
 * config, starts the ad SDK and goes on to MainActivity, with the splash-ad page over it when ads
 * are on.
 */
public class TouTiaoSplashActivity extends Activity {
    /** Remote config; its host is replaced by the "scanner.server" setting (OcrUtils.resolveUrl). */
    public static final String CONFIG_URL = "https://config.example/appconfig/config.json";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSharedPreferences("user_settings", MODE_PRIVATE).getInt("privacy_agreed", 0) == 1) {
            setContentView(R.layout.bp);
            DocUtils.httpGet(CONFIG_URL, new ConfigLoadCallback(this));
        } else {
            showConsent();
        }
    }

    /** Consent text with the agreement and privacy links; agreeing is stored and not asked again. */
    public void showConsent() {
        setContentView(R.layout.splash_consent);
        String agreement = getString(R.string.kv);
        String privacy = getString(R.string.ku);
        String text = getString(R.string.consent_text, agreement, privacy);
        SpannableString span = new SpannableString(text);
        int a = text.indexOf(agreement);
        int p = text.indexOf(privacy);
        span.setSpan(new AgreementSpan(this), a, a + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new PrivacySpan(this), p, p + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView message = findViewById(R.id.consent_text);
        message.setText(span);
        message.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.consent_agree).setOnClickListener(v -> {
            DocUtils.saveIntSetting(this, "privacy_agreed", 1);
            DocUtils.httpGet(CONFIG_URL, new ConfigLoadCallback(this));
        });
        findViewById(R.id.consent_disagree).setOnClickListener(v -> finish());
    }

    /** Called once the config is handled (it may come on a network thread). */
    public void initAdSdk() {
        runOnUiThread(() -> {
            TTAdConfig config = new TTAdConfig.Builder()
                    .appName(getString(R.string.app_name))
                    .customController(new CustomController(this))
                    .build();
            TTAdSdk.init(getApplicationContext(), config, new SdkInitCallback(this));
            startActivity(new Intent(this, MainActivity.class));
            if (AdFlags.adEnabled) {
                // The open-screen ad page over MainActivity; it closes itself when no ad comes.
                startActivity(new Intent(this, TouTiaoSplashActivity2.class));
            }
            finish();
        });
    }
}
