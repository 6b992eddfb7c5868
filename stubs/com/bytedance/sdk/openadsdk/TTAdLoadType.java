// Stand-in for the Pangle ad load type.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
