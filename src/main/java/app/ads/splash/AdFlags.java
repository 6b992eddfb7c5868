/*
 * Holds app-wide mutable settings as static fields; only adEnabled has a default, and it stays
 * true until remote configuration turns it off.
 */
package app.ads.splash;

public class AdFlags {
    /**
     * adEnabled: 远程配置对当前版本和渠道关闭广告时置为 false
     * */
    public static boolean adEnabled = true;
    public static String excelTag;
    public static String pdfWordTag;
    public static String batchTag;
    public static String textTag;
    public static String privacyUrl;
    public static String serviceUrl;
}
