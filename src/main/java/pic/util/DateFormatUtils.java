/*
 * Formats a millisecond timestamp as text using a pattern the caller gives. Each call builds its
 * own SimpleDateFormat, so no formatter is shared between threads. A zero timestamp or an empty
 * pattern yields an empty string instead of a date.
 */
package pic.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class DateFormatUtils {

    public static final int zero;

    static {
        zero = 0;
        // 校验邮箱
        Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        new ThreadLocal() {
            @Override
            public Object initialValue() {
                return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            }
        };
        new ThreadLocal() {
            @Override
            public Object initialValue() {
                return new SimpleDateFormat("yyyy-MM-dd");
            }
        };
        new ThreadLocal() {
            @Override
            public Object initialValue() {
                return new SimpleDateFormat("yyyy-MM");
            }
        };
        new ThreadLocal() {
            @Override
            public Object initialValue() {
                return new SimpleDateFormat("yyyy-MM-dd");
            }
        };
    }

    /**
     * 转换Date到String
     *
     * @param date   long型Date
     * @param format Date格式
     * @return 字符串型date
     */
    public static String formatDate(long date, String format) {
        // Zero is treated as no date, so the epoch instant itself can never be formatted; a null
        // or empty pattern also returns an empty string.
        if (date == 0L || TextUtils.isEmpty(format)) {
            return "";
        } else {
            return new SimpleDateFormat(format).format(new Date(date));
        }
    }

}
