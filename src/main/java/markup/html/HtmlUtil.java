/*
 * Declares a public static, mutable HtmlUtil slot, null until assigned.
 */
package markup.html;

public class HtmlUtil {
    public static HtmlUtil instance;
}
