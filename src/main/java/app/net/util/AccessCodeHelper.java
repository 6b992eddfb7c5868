/*
 * Builds an access code by concatenating a fixed prefix, an index, a country code and the first
 * non-loopback IPv4 address found across the device's network interfaces. Returns null when no
 * such address exists or interface enumeration fails.
 */
package app.net.util;

import app.net.config.NetConfig;
import app.sso.util.SsoUtil;

import com.sdk.config.SdkConfig;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class AccessCodeHelper
{
    /**
     * Captured from SdkConfig.debug once, when the class loads.
     */
    public static Boolean debugEnabled;

    static
    {
        debugEnabled = SdkConfig.debug;
    }

    /**
     * 生成AccessCode，使用第一个非回环的IPv4地址
     */
    public static String generateAccessCode(int i, String countryNo)
    {
        Boolean accessCodePrint = NetConfig.debugEnabled;
        String s = null;

        try
        {
            Enumeration<NetworkInterface> ethList = NetworkInterface.getNetworkInterfaces();
            while (ethList.hasMoreElements())
            {
                Enumeration<InetAddress> controlList = ethList.nextElement().getInetAddresses();
                while (true)
                {
                    if (!controlList.hasMoreElements())
                    {
                        break;
                    }
                    InetAddress control = controlList.nextElement();
                    if (!control.isLoopbackAddress() && (control instanceof Inet4Address))
                    {
                        s = control.getHostAddress();
                        // Leaves only the address loop; the check below then ends the interface
                        // loop.
                        break;
                    }
                }
                if (null != s)
                {
                    break;
                }
            }
        }
        catch (SocketException ignored)
        {

        }
        return SsoUtil.isNotBlank(s) ? "accessCode" + i + countryNo + s : null;
    }
}
