/*
 * Binds a PageConfig item to a title bar and sets the title text color from the item's color
 * theme. setItem stores the item, sets dirty bit 1 and schedules a rebind, while invalidateAll
 * sets bit 2. executeBindings takes and clears the flags under the lock. If either bit was set, it
 * reads item.colors.titleColor and applies it when the color is present.
 */
package app.ui.binding;

import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.model.PageConfig;
import app.util.AppUtils;
import com.belnovex.mobile.R;
import com.belnovex.mobile.module.ModuleTitle;

public final class IconTitleBindingImpl extends IconTitleBinding {

    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long dirtyFlags = -1;

    static {
        // Slot 1 is not in this map, yet the constructor still reads the title TextView from slot
        // 1 and clears that view's tag.
        viewIdMap.put(R.id.llayout_left_icon, 2);
        viewIdMap.put(R.id.llayout_last_icon, 3);
        viewIdMap.put(R.id.llayout_right_icon, 4);
    }

    public IconTitleBindingImpl(
            @NonNull View root, @Nullable DataBindingComponent component) {
        this(
                component,
                root,
                ViewDataBinding.mapBindings(component, root, 5, null, viewIdMap));
    }

    private IconTitleBindingImpl(
            DataBindingComponent component,
            View root,
            Object[] objects) {
        super(
                component,
                root,
                (LinearLayout) objects[3],
                (LinearLayout) objects[2],
                (LinearLayout) objects[4],
                (TextView) objects[1]);

        LinearLayout rootLayout = (LinearLayout) objects[0];
        rootLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void setItem(@Nullable PageConfig dataType) {
        item = dataType;
        synchronized (this) {
            // Bit 1 marks the item as changed; the OR keeps any bit 2 already set by
            // invalidateAll.
            dirtyFlags |= 1;
        }
        // 5 is the same variable id that setVariable routes to setItem.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        String color = null;
        long flags, currentFlags = 0;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        PageConfig item2 = this.item;
        // Masks bits 1 and 2. After construction flags is 2, so 2 & 3 = 2 and the color is
        // applied. After setItem alone flags is 1, with the same result.
        currentFlags = flags & 3;

        if (currentFlags != 0) {
            PageConfig.ColorTheme colors = null;
            if (item2 != null) {
                colors = item2.colors;
            }
            if (colors != null) {
                color = colors.titleColor;
            }
        }
        if (currentFlags != 0) {
            TextView textView2 = this.titleText;

            // When AppUtils.isEmpty2 judges the color empty, the text color is left as it was.
            if (!AppUtils.isEmpty2(color)) {
                // White is the fallback when parsing fails. For example, a titleColor of "#ff0000"
                // gives red, while an unparsable string leaves the text white.
                int defaultColor = Color.parseColor("#ffffff");
                try {
                    defaultColor = Color.parseColor(color);
                } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                }
                textView2.setTextColor(defaultColor);
            }
        }
    }

    @Override
    public final boolean onFieldChange(int fieldId, Object object, int mode) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object value) {
        boolean handled = true;
        if (5 == variableId) {
            setItem((PageConfig) value);
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2;
        }
        requestRebind();
    }
}
