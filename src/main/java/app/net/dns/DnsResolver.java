/*
 * Resolves a host name to its IP address text, noting the retry round and any failure message in
 * the log record for id, and returns null when resolution fails.
 */
package app.net.dns;

import reporting.log.LogManager;

import java.net.InetAddress;

public class DnsResolver {
    public static String resolvedHost;
    public static long lastResolveTime;

    public static String resolveHost(String host, String id, int round) {
        String ipAddress = null;
        try {
            LogManager.getOrCreateRecord(id).retryRound = round;
            ipAddress = InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            // Round 0 marks the first attempt; any other round is labelled a retry.
            String ex = round == 0 ? "first exception: " : "retry exception: ";
            LogManager.getOrCreateRecord(id).appendLog(ex + e.getMessage());
        }
        return ipAddress;
    }
}
