// Stand-in for the Tencent COS short-time credential provider (real SDK:
// com.tencent.qcloud.core.auth.ShortTimeCredentialProvider). The local COS stand-in checks no keys.
package cloud.auth.core.credential.provider;

public class CosCredentials {
    public final String secretId;
    public final String secretKey;
    public final long duration;

    public CosCredentials(String secretId, String secretKey, long duration) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.duration = duration;
    }
}
