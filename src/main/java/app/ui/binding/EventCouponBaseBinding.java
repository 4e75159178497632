/*
 * Declares the views and the bindable coupon activity used by the event-coupon layout binding. The
 * coupon widget and title view are fixed at construction, and a subclass fills the eventCoupon
 * field through setEventCoupon and reads it when binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.belnovex.mobile.ActivityEventCoupon;
import com.belnovex.mobile.cu.CUEventCoupon;

public abstract class EventCouponBaseBinding extends ViewDataBinding {
    @NonNull
    public final CUEventCoupon couponView;

    @NonNull
    public final TextView titleView;
    @Bindable
    public ActivityEventCoupon eventCoupon;

    public EventCouponBaseBinding(Object bindingComponent, View root, CUEventCoupon couponView, TextView titleView) {
        super(bindingComponent, root, 0);
        this.couponView = couponView;
        this.titleView = titleView;
    }

    public abstract void setEventCoupon(@Nullable ActivityEventCoupon eventCoupon);
}
