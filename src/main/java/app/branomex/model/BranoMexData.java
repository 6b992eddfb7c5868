/*
 * Carries the device fingerprint values and device data map that BranoMexReporter copies into a
 * report request.
 */
package app.branomex.model;

import java.util.Map;

public class BranoMexData {

    public String os;

    public String rpcVersion;

    public String apdid;

    public String apdidToken;

    public String umidToken;

    public String dynamicKey;

    public Map<String, String> deviceData;

}
