package com.belnovex.mobile.cu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.belnovex.mobile.R;

import app.popup.CouponFirstFieldWatcher;
import app.popup.CouponSecondFieldWatcher;
import app.popup.CouponThirdFieldWatcher;
import app.popup.EventCouponBackspaceFirstListener;
import app.popup.EventCouponBackspaceSecondListener;
import app.popup.EventCouponBackspaceThirdListener;
import app.ui.binding.FourEditBinding;

/**
 * Event coupon code entry in four fields of four characters. A filled field hands focus to the
 * next one; backspace in an empty field goes back to the one before.
 */
public class CUEventCoupon extends LinearLayout {
    public FourEditBinding binding;

    public CUEventCoupon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.cu_event_coupon, this, false);
        addView(binding.getRoot());

        binding.firstInput.addTextChangedListener(new CouponFirstFieldWatcher(this));
        binding.secondInput.addTextChangedListener(new CouponSecondFieldWatcher(this));
        binding.thirdInput.addTextChangedListener(new CouponThirdFieldWatcher(this));
        binding.secondInput.setOnKeyListener(new EventCouponBackspaceFirstListener(this));
        binding.thirdInput.setOnKeyListener(new EventCouponBackspaceSecondListener(this));
        binding.fourthInput.setOnKeyListener(new EventCouponBackspaceThirdListener(this));
    }

    /** The four fields joined in order. */
    public String getCouponValue() {
        return binding.firstInput.getText().toString() + binding.secondInput.getText().toString()
                + binding.thirdInput.getText().toString() + binding.fourthInput.getText().toString();
    }
}
