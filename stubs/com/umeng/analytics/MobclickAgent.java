// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): no analytics service here, events
// are dropped.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
    }
}
