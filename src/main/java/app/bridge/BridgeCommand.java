/*
 * Turns the semicolon-separated "name" field of a JSON object into command objects and saves tid
 * key/value pairs through TidStorage. parseCommands splits the field, looks up each entry's type
 * and skips entries whose lookup gives a.None. For each remaining entry, parseParams fills params
 * from the text between the first "(" and the last ")". dispatch reads those params and acts only
 * on three-element lists that start with "tid". It uses the context that DeviceIdHolder.init last
 * stored.
 */
package app.bridge;

import app.device.DeviceIdHolder;
import app.tid.TidStorage;

import android.text.TextUtils;

import com.alipay.sdk.protocol.a;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BridgeCommand {

    /**
     * Bridge类型
     */
    public a type;

    /**
     * 业务方法参数
     */
    public String[] params;

    public BridgeCommand(String str, a type) {
        this.type = type;
    }

    public static List<BridgeCommand> parseCommands(JSONObject jsonObject) {
        List<BridgeCommand> commandList = new ArrayList<BridgeCommand>();
        if (jsonObject == null) {
            return commandList;
        }

        String nameStr = jsonObject.optString("name", "");

        // Stays null for an empty or missing "name", and then an empty list is returned.
        String[] strArr = null;
        if (!TextUtils.isEmpty(nameStr)) {
            strArr = nameStr.split(";");
        }
        if (strArr == null) {
            return commandList;
        }

        for (int i = 0; i < strArr.length; i++) {

            // 判断接口类型
            a type = a.a(strArr[i]);
            if (type == a.None) {
                continue;
            }

            // 生成bridge
            BridgeCommand c = new BridgeCommand(strArr[i], type);
            // 解析参数
            c.params = parseParams(strArr[i]);
            commandList.add(c);
        }

        return commandList;
    }

    /**
     * 从命令字符串解析出参数数组，没有括号时返回null
     */
    private static String[] parseParams(String str) {
        ArrayList<String> paramList = new ArrayList<String>();
        // 从str中截取出参数字符串，不带括号
        int start = str.indexOf('(');
        int end = str.lastIndexOf(')');
        // Requires both brackets, with ")" after "(", so "tid" or ")x(" gives null params.
        if (start != -1 && end != -1 && end > start) {
            String paramStr = str.substring(start + 1, end);
            // Splitting on quote-comma-quote with any spaces, then stripping quotes, maps
            // "tid('k', 'v','x')" to "'k", "v", "x'" and then to k, v, x. The -1 limit keeps
            // trailing empty pieces, and "()" yields one empty string.
            String[] params = paramStr.split("' *, *'", -1);
            for (String param : params) {
                String p = param.trim();
                p = p.replaceAll("'", "");
                p = p.replaceAll("\"", "");
                paramList.add(p);
            }
            String[] arr = new String[0];
            return paramList.toArray(arr);
        }

        return null;
    }

    /**
     * 处理tid参数，参数个数须为3
     *
     * @param command 协议对象
     */
    public static void dispatch(BridgeCommand command) {
        String[] params = command.params;

        // Null params, from a command without brackets, and any count other than three are
        // ignored.
        if (params == null || params.length != 3) {
            return;
        }

        if (TextUtils.equals("tid", params[0])) {
            TidStorage tidClient = TidStorage.getInstance(DeviceIdHolder.getInstance().context);
            String tidKey = params[1];
            String tidValue = params[2];
            // An empty key or value is not saved.
            if (!TextUtils.isEmpty(tidKey) && !TextUtils.isEmpty(tidValue)) {
                tidClient.saveTid(tidKey, tidValue);
            }
        }
    }
}
