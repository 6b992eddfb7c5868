/*
 * Lazily creates one shared context that holds the default channel and a CryptoUtil, which
 * ResponseDecoder uses for decryption.
 */
package sdk.core.session;

import sdk.core.config.SdkConfig;
import sdk.core.crypto.CryptoUtil;

public class SdkContext {
    public static SdkContext instance;

    public CryptoUtil crypto;
    public final String channel;

    public SdkContext() {
        this.channel = SdkConfig.defaultChannel;

        // Responses are decrypted with it in every mode.
        this.crypto = new CryptoUtil();
    }

    public static SdkContext getInstance() {
        // The first call creates the instance, and later calls return that same object.
        if (instance == null) {
            instance = new SdkContext();
        }
        return instance;
    }
}
