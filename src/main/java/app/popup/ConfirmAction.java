/*
 * Callback that confirms the wrapped JsResult when invoked and returns null.
 */
package app.popup;

import android.webkit.JsResult;

import kotlin.jvm.functions.Function0;

public final class ConfirmAction implements Function0 {
	
	public final JsResult result;
	
	public ConfirmAction(JsResult result) {
		this.result = result;
	}
	
	@Override
	public Object invoke() {
		result.confirm();
		return null;
	}

}
