/*
 * Binding for the event-coupon screen that routes clicks on the title view to the bound
 * ActivityEventCoupon. setEventCoupon, or setVariable with id 1, stores the activity and sets bit
 * 1; invalidateAll sets bit 2. On either bit, executeBindings installs a reused
 * CouponClickListener that carries the activity, or a null listener when no activity is set. The
 * included toolbar is bound once, in the constructor.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belnovex.mobile.ActivityEventCoupon;
import com.belnovex.mobile.R;
import com.belnovex.mobile.cu.CUEventCoupon;

public final class EventCouponBinding extends EventCouponBaseBinding {
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Created at the first bind that has a coupon and reused after that; only its value is
     * replaced.
     */
    public CouponClickListener clickHandler;
    public long dirtyFlags;

    public EventCouponBinding(@NonNull View root, @Nullable DataBindingComponent component) {
        // Fills a 5-slot array: root at 0, title view at 1, toolbar at 2, coupon widget at 3 and
        // guide layout at 4.
        this(root, component, ViewDataBinding.mapBindings(component, root, 5, null, sViewsWithIds));
    }

    private EventCouponBinding(View root, DataBindingComponent component, Object[] views) {
        super(component, root, (CUEventCoupon) views[3], (TextView) views[1]);
        CUEventCoupon couponView = (CUEventCoupon) views[3];
        LinearLayout guideLayout = (LinearLayout) views[4];
        // binds the included toolbar layout
        Object toolbar = views[2];
        if (toolbar != null) {
            ToolbarBinding.bind((View) toolbar);
        }
        // Replaced by the invalidateAll call at the end of the constructor, which sets the flags
        // to 2.
        this.dirtyFlags = -1L;
        ((LinearLayout) views[0]).setTag(null);
        this.titleView.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public final void setEventCoupon(@Nullable ActivityEventCoupon eventCoupon) {
        this.eventCoupon = eventCoupon;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        ActivityEventCoupon coupon = this.eventCoupon;
        // The mask 3 covers both bits. For example, flags of 2 after construction and 3 after
        // setEventCoupon both give a non-zero result and rebind.
        long changed = flags & 3L;
        CouponClickListener listener;
        if (changed != 0L && coupon != null) {
            listener = this.clickHandler;
            if (listener == null) {
                listener = new CouponClickListener();
                this.clickHandler = listener;
            }
            listener.value = coupon;
        } else {
            listener = null;
        }

        // Also runs when no coupon is set, so a null listener replaces any earlier one.
        if (changed != 0L) {
            this.titleView.setOnClickListener(listener);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object value) {
        // Only id 1 is accepted. The value must be an ActivityEventCoupon or null, or the cast
        // throws.
        if (1 != variableId) {
            return false;
        } else {
            this.setEventCoupon((ActivityEventCoupon) value);
            return true;
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.cu_event_coupon, 3);
        sViewsWithIds.put(R.id.llayout_booksupport_manuscript_guide, 4);
    }

    public static final class CouponClickListener implements View.OnClickListener {
        public ActivityEventCoupon value;

        @Override
        public final void onClick(View view) {
            this.value.onCoupon(view);
        }
    }
}
