/*
 * Moves focus from the third coupon input to the fourth once it holds at least four characters,
 * checking on every edit. Unlike the first two watchers, it first reads both views from the
 * binding.
 */
package app.popup;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.ui.binding.FourEditBinding;

import com.belnovex.mobile.cu.CUEventCoupon;

public final class CouponThirdFieldWatcher implements TextWatcher {
	
	public final CUEventCoupon coupon;
	
	public CouponThirdFieldWatcher(CUEventCoupon coupon) {
		this.coupon = coupon;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		/* Nothing */
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		/* Nothing */
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
		if (s.length() >= 4) {
			
			FourEditBinding binding = coupon.binding;
			View focusedOutView = binding.thirdInput;
			View focusedInView = binding.fourthInput;
			
			// When either input is missing from the binding, focus stays where it is.
			if (focusedOutView != null && focusedInView != null) {
				focusedOutView.clearFocus();
				focusedInView.requestFocus();
			}
			
		}
		
	}

}
