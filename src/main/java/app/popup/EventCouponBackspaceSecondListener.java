/*
 * Moves focus from the third coupon input back to the second when backspace is released and the
 * third input is empty.
 */
package app.popup;

import android.view.KeyEvent;
import android.view.View;

import com.belnovex.mobile.cu.CUEventCoupon;

public final class EventCouponBackspaceSecondListener implements View.OnKeyListener {

    public final CUEventCoupon coupon;

    public EventCouponBackspaceSecondListener(CUEventCoupon cuEventCoupon) {
        this.coupon = cuEventCoupon;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {

        // This check runs on key release, after the field has handled the press, so backspace on a
        // last character empties the field and jumps back in one stroke.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL) {
            if (coupon.binding.thirdInput.getText().toString().length() <= 0) {
                coupon.binding.thirdInput.clearFocus();
                coupon.binding.secondInput.requestFocus();
            }
        }

        // Returning false leaves the event unconsumed, so the field's own delete handling still
        // runs.
        return false;
    }
}
