/*
 * Moves focus from the second coupon input to the third once it holds four or more characters.
 * Only afterTextChanged acts; the other two callbacks do nothing.
 */
package app.popup;

import android.text.Editable;
import android.text.TextWatcher;

import com.belnovex.mobile.cu.CUEventCoupon;

public final class CouponSecondFieldWatcher implements TextWatcher {
	
	public final CUEventCoupon coupon;
	
	public CouponSecondFieldWatcher(CUEventCoupon coupon) {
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
		
		// Every edit that leaves four or more characters moves focus forward again.
		if (s.length() >= 4) {
			coupon.binding.secondInput.clearFocus();
			coupon.binding.thirdInput.requestFocus();
		}
		
	}

}
