/*
 * Binds the generic SDK request to a ResponseParser, so callers pass only a context and a
 * listener; AuthClient creates one per call and reads its domain.
 */
package app.auth.request;

import android.content.Context;

import app.async.base.Listener;
import sdk.core.request.SdkRequest;
import app.auth.parser.impl.ResponseParser;

import com.sdk.config.DebugConfig;

public class DefaultRequest<T> extends SdkRequest<T> {
    static {
        // 读取调试开关
        boolean debugFlag = DebugConfig.debugEnabled;
    }
    public DefaultRequest(Context context, Listener<T> listener) {
        super(context, listener, new ResponseParser());
    }
}
