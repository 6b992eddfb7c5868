/*
 * Builds random alphanumeric strings and exposes a mutable debug flag that CryptoUtil reads.
 */
package sdk.core.session;

import sdk.core.log.SdkLog;
import markup.html.core.TextUtilsKt;

import com.sdk.env.SdkEnv;

import java.util.Random;

public class RandomStrings extends SdkLog {
    public static boolean enabled = SdkEnv.debug;

    // Random string of upper/lower case letters and digits
    public static String randomString(int length) {
        String val = "";
        Random random = new Random();
        // A length of zero or less returns an empty string.
        for (int i = 0; i < length; i++) {
            // Each position is a letter or a digit with equal odds, so about half the characters
            // are digits.
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(charOrNum)) {
                // 65 and 97 are the ASCII codes of 'A' and 'a', so adding 0–25 gives A–Z or a–z.
                int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;
                val = TextUtilsKt.newBuilder(val).append((char) (random.nextInt(26) + choice)).toString();
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                val = TextUtilsKt.newBuilder(val).append(String.valueOf(random.nextInt(10))).toString();
            }
        }
        return val;
    }

}
