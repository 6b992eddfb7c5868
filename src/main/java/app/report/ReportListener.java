/*
 * Does nothing with a result it receives; onResult is left empty.
 */
package app.report;

import org.json.JSONObject;

import app.net.callback.ResultCallback;

public class ReportListener implements ResultCallback{
	@Override
	public void onResult(String process, String result, JSONObject resultObj) {
	}
}
