package app.popup;

import android.webkit.JsResult;

import app.callback.Callback;

public final class ConfirmAction implements Callback {
	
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
