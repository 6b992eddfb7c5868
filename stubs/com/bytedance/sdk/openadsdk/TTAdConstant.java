// Stand-in for the Pangle ad SDK constants.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int VERTICAL = 1;

    public enum RitScenes {
        CUSTOMIZE_SCENES, HOME_GET_PROPS
    }
}
