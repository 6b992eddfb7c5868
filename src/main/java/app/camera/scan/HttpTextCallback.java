/*
 * Turns HTTP call outcomes into one TextCallback result: text with no exception, or null text with
 * the failure.
 */
package app.camera.scan;

import app.hed.constants.HttpCall;
import app.hed.constants.HttpCallback;
import app.hed.constants.HttpResponse;
import app.hed.constants.ResponseBody;
import app.ad.log.AdLog;

import java.io.IOException;

public final class HttpTextCallback implements HttpCallback {
	public final TextCallback callback;

	public HttpTextCallback(TextCallback textCallback) {
		callback = textCallback;
	}

	@Override
	public void onFailure(HttpCall call, IOException iOException) {
		AdLog.log("requestCode = " + iOException);
		callback.onResult(null, iOException);
	}

	@Override
	public void onResponse(HttpCall call, HttpResponse response) throws IOException {
		ResponseBody body = response.body;
		// A response without a body still reports success with null text; if reading the body
		// throws, the callback is not called.
		String str = body != null ? body.string() : null;
		callback.onResult(str, null);
	}
}
