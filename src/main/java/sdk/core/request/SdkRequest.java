/*
 * Creates a BaseRequest that targets the production endpoint taken from SdkEnv.
 */
package sdk.core.request;

import android.content.Context;

import com.sdk.env.SdkEnv;

import app.async.base.Listener;
import sdk.core.base.BaseRequest;
import sdk.core.option.RequestOption;

public class SdkRequest<T> extends BaseRequest<T> {
    public SdkRequest(Context context, Listener<T> listener, RequestOption option) {
        super(context, listener, option);
        String tag = SdkEnv.TAG;
        // Overwrites the inherited endpoint field after the superclass constructor has run.
        endpoint = SdkEnv.Endpoint.PRODUCE_DZH.value();
        SdkEnv.Endpoint.PRODUCE_STATISTICAL.value();
    }
}
