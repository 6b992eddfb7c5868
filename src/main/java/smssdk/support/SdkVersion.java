/*
 * Packs the version string into one int once, when the class loads.
 */
package smssdk.support;

public class SdkVersion {

    public static final int VERSION;
    private static final String EXACT_VERSION = "3.7.6";

    static {
        // each version part takes two decimal digits
        String[] versions = EXACT_VERSION.split("\\.");
        int version = 0;
        for (String v : versions) {
            // For "3.7.6": 3, then 300 + 7 = 307, then 30700 + 6 = 30706.
            version *= 100;
            version += Integer.parseInt(v);
        }
        VERSION = version;
    }

}
