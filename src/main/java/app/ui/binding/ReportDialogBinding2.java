/*
 * Binds a two-text report dialog to a CommentOptionPopup view model. setViewModel, or setVariable
 * with id 4, stores the popup, sets dirty bit 1 and requests a rebind. executeBindings then
 * attaches one click listener to each text view. The listeners are created once and reused across
 * rebinds, and only their item is pointed at the current popup. A click forwards to the popup's
 * CommentOptionListener and then detaches the popup from its parent.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.popup.CommentOptionListener;
import app.popup.CommentOptionPopup;

public final class ReportDialogBinding2 extends TitleBarBinding {
    /**
     * Created on the first rebind that has a non-null view model, then kept for later rebinds.
     */
    public ReportUserListener userListener;
    public ReportAnotherListener anotherListener;
    /**
     * Starts at -1 so the binding is pending until invalidateAll assigns 2.
     */
    public long pendingFlags = -1;

    public ReportDialogBinding2(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // No id table is passed, so only layout-tagged views fill the three slots: the root in
        // slot 0 and the two text views in slots 1 and 2.
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, null));
    }

    // The views are mapped once and handed to the base binding.
    private ReportDialogBinding2(@NonNull View root, @Nullable DataBindingComponent bindingComponent,
            Object[] bindings) {
        // Slot 2 is passed before slot 1, and this order must match TitleBarBinding's constructor
        // parameters.
        super(bindingComponent, root, (TextView) bindings[2], (TextView) bindings[1]);
        final ConstraintLayout layout = (ConstraintLayout) bindings[0];
        layout.setTag(null);
        titleText.setTag(null);
        subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 2 requests a full rebind and bit 1 marks a view-model change. executeBindings
            // tests mask 0x3, so either bit updates the listeners. For example, construction
            // leaves 2, setViewModel makes it 3, and 3 & 3 is nonzero.
            pendingFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (pendingFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = pendingFlags;
            pendingFlags = 0L;
        }
        final CommentOptionPopup viewModel = this.viewModel;
        ReportUserListener androidViewViewOnClickListenerTitleText = null;
        ReportAnotherListener androidViewViewOnClickListenerSubtitleText = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null view model both locals stay null, so the setOnClickListener calls below
            // remove any listener attached earlier.
            if (viewModel != null) {
                androidViewViewOnClickListenerTitleText = userListener;
                if (androidViewViewOnClickListenerTitleText == null) {
                    androidViewViewOnClickListenerTitleText = new ReportUserListener();
                    userListener = androidViewViewOnClickListenerTitleText;
                }
                // Only the item reference changes, so the same listener object stays attached
                // while following whichever popup is current.
                androidViewViewOnClickListenerTitleText.item = viewModel;
                androidViewViewOnClickListenerSubtitleText = anotherListener;
                if (androidViewViewOnClickListenerSubtitleText == null) {
                    androidViewViewOnClickListenerSubtitleText = new ReportAnotherListener();
                    anotherListener = androidViewViewOnClickListenerSubtitleText;
                }
                androidViewViewOnClickListenerSubtitleText.item = viewModel;
            }
        }
        // This test is kept separate from the one above so the views are updated even when
        // viewModel is null, which clears their listeners.
        if ((dirtyFlags & 0x3L) != 0) {
            this.titleText.setOnClickListener(androidViewViewOnClickListenerTitleText);
            this.subtitleText.setOnClickListener(androidViewViewOnClickListenerSubtitleText);
        }
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 4 is the only variable. Any other id returns false, which tells the caller the value
        // was not consumed.
        if (4 == variableId) {
            setViewModel((CommentOptionPopup) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setViewModel(@Nullable CommentOptionPopup viewModel) {
        // The field is written before the flag is raised, so the executeBindings that the rebind
        // triggers reads the new popup.
        this.viewModel = viewModel;
        synchronized (this) {
            pendingFlags |= 1L;
        }
        // Notifies callbacks registered on this binding that property 4 changed, in addition to
        // scheduling the rebind.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Attached to the first text view passed to the base constructor, slot 2.
     */
    public static final class ReportUserListener implements android.view.View.OnClickListener {
        public CommentOptionPopup item;

        @Override
        public final void onClick(View arg0) {
            final CommentOptionPopup popup = item;
            // item is set by executeBindings before the listener is attached. If the popup has no
            // CommentOptionListener, the click does nothing and the popup stays in place.
            final CommentOptionListener listener = popup.listener;
            if (listener != null) {
                listener.onReportUserClick(arg0);
                // The popup removes itself once an option was chosen.
                ((ViewGroup) popup.getParent()).removeView(popup);
            }
        }
    }

    /**
     * Attached to the second text view, slot 1. It behaves the same way but calls
     * onReportAnotherClick.
     */
    public static final class ReportAnotherListener implements android.view.View.OnClickListener {
        public CommentOptionPopup item;

        @Override
        public final void onClick(View arg0) {
            final CommentOptionPopup popup = item;
            final CommentOptionListener listener = popup.listener;
            if (listener != null) {
                listener.onReportAnotherClick(arg0);
                // The popup removes itself once an option was chosen.
                ((ViewGroup) popup.getParent()).removeView(popup);
            }
        }
    }
}
