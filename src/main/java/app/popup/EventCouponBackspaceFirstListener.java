/*
 * Moves focus from the second coupon input back to the first when backspace is released and the
 * second input is empty.
 */
package app.popup;

import android.view.KeyEvent;
import android.view.View;

import com.belnovex.mobile.cu.CUEventCoupon;

public final class EventCouponBackspaceFirstListener implements View.OnKeyListener {

    public final CUEventCoupon coupon;

    public EventCouponBackspaceFirstListener(CUEventCoupon cuEventCoupon) {
        this.coupon = cuEventCoupon;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {

        // This check runs on key release, after the field has handled the press, so backspace on a
        // last character empties the field and jumps back in one stroke.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL) {
            if (coupon.binding.secondInput.getText().toString().length() <= 0) {
                coupon.binding.secondInput.clearFocus();
                coupon.binding.firstInput.requestFocus();
            }
        }

        // Returning false leaves the event unconsumed, so the field's own delete handling still
        // runs.
        return false;
    }
}
