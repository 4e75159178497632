/*
 * Binds the accusation item layout: it maps four views from the root, tracks pending work in a
 * two-bit dirty mask, and copies a LinkInfo's title and two icon URLs into the views.
 * setAccusation or setVariable sets bit 0x1, invalidateAll sets 0x2, and both request a rebind.
 * executeBindings later snapshots and clears the mask under the lock, then pushes the values.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.adapter.SectionShortcutAdapter;
import app.model.LinkInfo;
import com.belnovex.mobile.R;

public final class AccusationItemBinding extends AccusationBaseBinding {

    // dirty flag
    public long dirtyFlags = -1L;
    public AccusationItemBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // The four-slot array is filled with no id map, and the private constructor reads it as
        // root LinearLayout at 0, images at 1 and 2, and the text view at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));

    }
    private AccusationItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (ImageView) bindings[1] , (ImageView) bindings[2] , (TextView) bindings[3] );
        // The views' tags are cleared once mapBindings has used them to locate these views.
        this.imageOne.setTag(null);
        this.imageTwo.setTag(null);
        LinearLayout rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);
        // Calling invalidateAll here makes the first executeBindings run with bit 0x2 set, so the
        // views are filled even if no LinkInfo is ever set; they then receive nulls.
        invalidateAll();
    }
    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // This is an assignment rather than an OR, so a full invalidation replaces any partial
            // mask; 0x2 alone still passes the 0x3 test in executeBindings.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
              // Only variable id 8 is handled; any other id returns false, so the caller learns
              // that the variable does not belong to this layout.
              if (8 == variableId) {
            setAccusation((LinkInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setAccusation(@Nullable LinkInfo Accusation) {
        this.accusation = Accusation;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Notifies observers of property 8, the same id setVariable accepts, before scheduling the
        // rebind.
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen in one synchronized block. A setter that runs while the
            // views are being updated sets a fresh bit and triggers another pass, so its change is
            // not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String accusationNewIconUrl = null;
        LinkInfo accusation = this.accusation;
        java.lang.String accusationIconUrl = null;
        java.lang.String accusationTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {

            // With a null accusation all three strings stay null, so both images get a null URL
            // and the text view gets null text.
            if(accusation != null) {
                // read accusation.newIconUrl
                accusationNewIconUrl = accusation.newIconUrl;
                // read accusation.iconUrl
                accusationIconUrl = accusation.iconUrl;
                // read accusation.title
                accusationTitle = accusation.title;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // the icon drawable is loaded but not applied to the view
            AppCompatResources.getDrawable(this.imageOne.getContext(), R.drawable.accusation_icon);
            // imageOne shows iconUrl and imageTwo shows newIconUrl; the loading itself happens in
            // SectionShortcutAdapter.bindImageUrl.
            SectionShortcutAdapter.bindImageUrl(this.imageOne, accusationIconUrl);
            AppCompatResources.getDrawable(this.imageTwo.getContext(), R.drawable.accusation_icon);
            SectionShortcutAdapter.bindImageUrl(this.imageTwo, accusationNewIconUrl);
            TextViewBindingAdapter.setText(this.textView, accusationTitle);
        }
    }
}
