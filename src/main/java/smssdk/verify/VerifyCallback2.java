/*
 * Adapts an OperationCallback to the listener, which must be a VerifyTask. Success wraps the op
 * token, token and operator in a TokenVerifyResult; failure logs and wraps the code and message in
 * a TokenVerifyException. Both go to the task's callback.dispatch under 9, with -1 on success and
 * 0 on failure.
 */
package smssdk.verify;

import common.callback.VerifyTask;

import cn.smssdk.wrapper.TokenVerifyException;
import cn.smssdk.wrapper.TokenVerifyResult;

import com.mob.mobverify.OperationCallback;
import com.mob.mobverify.datatype.VerifyResult;
import com.mob.mobverify.exception.VerifyException;

import markup.html.core.TextUtilsKt;
import smssdk.support.SmsSdkLog;

public final class VerifyCallback2 extends OperationCallback {

	public final VerifyListener listener;

	public VerifyCallback2( VerifyListener listener ) {
		this.listener = listener;
	}

	@Override
	public void onComplete( Object o ) {
		// The cast runs before the null check, so an object that is not a VerifyResult throws even
		// when no listener is set.
		VerifyResult verifyResult = (VerifyResult) o;
		if ( listener != null ) {
			TokenVerifyResult tokenVerifyResult = new TokenVerifyResult(
					verifyResult.getOpToken(),
					verifyResult.getToken(),
					verifyResult.getOperator()
			);
			((VerifyTask) listener).callback.dispatch( 9, -1, tokenVerifyResult );
		}
	}

	@Override
	public void onFailure( VerifyException e ) {
		// The failure is logged even when listener is null.
		SmsSdkLog.getSdkLogger().d( "[SMSSDK] %s",
				TextUtilsKt.newBuilder( "get token failed: " ).append( e.getMessage() ).toString() );
		if ( listener != null ) {
			TokenVerifyException tokenVerifyException = new TokenVerifyException( e.getCode(), e.getMessage() );
			((VerifyTask) listener).callback.dispatch( 9, 0, tokenVerifyException );
		}
	}
}
