package sdk.core.session;

import sdk.core.config.SdkConfig;
import sdk.core.crypto.CryptoUtil;

public class SdkContext {
    public static SdkContext instance;

    public CryptoUtil crypto;
    public final String channel;

    public SdkContext() {
        int mode = SdkConfig.mode;
        this.channel = SdkConfig.defaultChannel;

        if (mode == 0) {
            this.crypto = new CryptoUtil();
        }
    }

    public static SdkContext getInstance() {
        if (instance == null) {
            instance = new SdkContext();
        }
        return instance;
    }
}
