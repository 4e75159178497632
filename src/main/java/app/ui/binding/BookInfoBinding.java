/*
 * Binds a book-info list item layout. A static table assigns 27 view ids to slots 1 to 27, and one
 * mapBindings call fills a 28-slot array whose slot 0 is the root LinearLayout. The private
 * constructor passes 18 of those views to BookInfoBindingBase and casts the rest to their view
 * types. No variables are bound, so the rebind cycle is only a flag: invalidateAll sets it,
 * executeBindings clears it and hasPendingBindings reads it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belnovex.mobile.R;

public final class BookInfoBinding extends BookInfoBindingBase {
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Begins at -1 so the binding counts as pending until the constructor's invalidateAll sets it
     * to 1.
     */
    public long pendingFlags = -1;

    static {
        // The values are array indices, contiguous from 1 to 27. Adding a view means taking the
        // next index and raising the size of 28 passed to mapBindings by one.
        viewIdMap.put(R.id.flayout_item_bookinfo_image, 1);
        viewIdMap.put(R.id.iview_item_bookinfo_image, 2);
        viewIdMap.put(R.id.iview_item_bookinfo_promosion, 3);
        viewIdMap.put(R.id.rlayout_item_bookinfo_image_cover, 4);
        viewIdMap.put(R.id.iview_item_bookinfo_image_cover, 5);
        viewIdMap.put(R.id.tview_item_bookinfo_image_cover, 6);
        viewIdMap.put(R.id.llayout_item_bookinfo_category_icon, 7);
        viewIdMap.put(R.id.llayout_item_bookinfo_banbanmu, 8);
        viewIdMap.put(R.id.tview_item_bookinfo_banbanmu, 9);
        viewIdMap.put(R.id.iview_item_bookinfo_banbanmu, 10);
        viewIdMap.put(R.id.iview_item_bookinfo_rank, 11);
        viewIdMap.put(R.id.iview_item_bookinfo_ad, 12);
        viewIdMap.put(R.id.tview_item_bookinfo_tag, 13);
        viewIdMap.put(R.id.iview_item_bookinfo_recommend_service_hide, 14);
        viewIdMap.put(R.id.tview_item_bookinfo_recommend_service_score, 15);
        viewIdMap.put(R.id.iview_item_bookinfo_adult, 16);
        viewIdMap.put(R.id.llayout_item_bookinfo_award, 17);
        viewIdMap.put(R.id.iview_item_bookinfo_award, 18);
        viewIdMap.put(R.id.llayout_item_bookinfo_promosion_cover, 19);
        viewIdMap.put(R.id.tview_item_bookinfo_promosion_date, 20);
        viewIdMap.put(R.id.llayout_item_bookinfo_historybook, 21);
        viewIdMap.put(R.id.tview_item_bookinfo_historybook, 22);
        viewIdMap.put(R.id.llayout_item_bookinfo_nobless_pp, 23);
        viewIdMap.put(R.id.tview_item_bookinfo_nobless_pp, 24);
        viewIdMap.put(R.id.llayout_isNobleEvent, 25);
        viewIdMap.put(R.id.llayoutIsNobleFreeChapter, 26);
        viewIdMap.put(R.id.tviewIsNobleFreeChapter, 27);
    }

    public BookInfoBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // Java runs the arguments of this(...) before any constructor body. Chaining through it
        // lets one mapBindings result feed both the super call and the body that follows.
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 28, null, viewIdMap));
    }

    // The views are mapped once and handed to the base binding.
    private BookInfoBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent,
            Object[] bindings) {
        // The arguments must follow BookInfoBindingBase's parameter order, not the order of the id
        // table. For example, the first ImageView passed is slot 12 and slot 2 comes fifth.
        // Swapping two views of the same type still compiles but attaches them to the wrong base
        // fields.
        super(bindingComponent, root,
            (FrameLayout) bindings[1],
            (ImageView) bindings[12],
            (ImageView) bindings[16],
            (ImageView) bindings[18],
            (ImageView) bindings[2],
            (ImageView) bindings[11],
            (ImageView) bindings[14],
            (LinearLayout) bindings[25],
            (LinearLayout) bindings[26],
            (LinearLayout) bindings[17],
            (LinearLayout) bindings[8],
            (LinearLayout) bindings[21],
            (LinearLayout) bindings[23],
            (RelativeLayout) bindings[4],
            (TextView) bindings[27],
            (TextView) bindings[22],
            (TextView) bindings[15],
            (TextView) bindings[13]);
        // Each slot is cast to its expected view type. If the layout declares a different widget
        // for one of these ids, construction fails here with ClassCastException.
        final FrameLayout itemBookinfoImage = (FrameLayout) bindings[1];
        final ImageView imageAd = (ImageView) bindings[12];
        final ImageView imageAdult = (ImageView) bindings[16];
        final ImageView imageAward = (ImageView) bindings[18];
        final ImageView imageBanbanmu = (ImageView) bindings[10];
        final ImageView imageImage = (ImageView) bindings[2];
        final ImageView imageImageCover = (ImageView) bindings[5];
        final ImageView imagePromosion = (ImageView) bindings[3];
        final ImageView imageRank = (ImageView) bindings[11];
        final ImageView imageRecommendServiceHide = (ImageView) bindings[14];
        final LinearLayout linearLayout0 = (LinearLayout) bindings[25];
        final LinearLayout linearLayout1 = (LinearLayout) bindings[26];
        final LinearLayout llayoutItemBookinfoAward = (LinearLayout) bindings[17];
        final LinearLayout llayoutItemBookinfoBanbanmu = (LinearLayout) bindings[8];
        final LinearLayout llayoutItemBookinfoCategoryIcon = (LinearLayout) bindings[7];
        final LinearLayout llayoutItemBookinfoHistorybook = (LinearLayout) bindings[21];
        final LinearLayout llayoutItemBookinfoNoblessPp = (LinearLayout) bindings[23];
        final LinearLayout llayoutItemBookinfoPromosionCover = (LinearLayout) bindings[19];
        final RelativeLayout rlayoutItemBookinfoImageCover = (RelativeLayout) bindings[4];
        final TextView noIsNobleFreeChapter = (TextView) bindings[27];
        final TextView noTviewItemBookinfoBanbanmu = (TextView) bindings[9];
        final TextView noTviewItemBookinfoHistorybook = (TextView) bindings[22];
        final TextView noTviewItemBookinfoImageCover = (TextView) bindings[6];
        final TextView noTviewItemBookinfoNoblessPp = (TextView) bindings[24];
        final TextView noTviewItemBookinfoPromosionDate = (TextView) bindings[20];
        // Slot 0 is always the root view that mapBindings received, and here it is a LinearLayout.
        final LinearLayout linearLayout2 = (LinearLayout) bindings[0];
        // Clears the root's layout tag before setRootTag associates this binding with root.
        linearLayout2.setTag(null);
        setRootTag(root);
        // Schedules the first executeBindings, which has no views to update and only resets the
        // flag.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 1 is the only bit this binding uses. Any nonzero value means a rebind is pending.
            pendingFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Also true for the initial -1, so a binding that was never invalidated still reports
            // pending work.
            if (pendingFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // No variable is read, so clearing the flag is all that a rebind does.
            pendingFlags = 0L;
        }
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variableId is reported as accepted; nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so this returns false for every field change and never requests a
        // rebind.
        return false;
    }
}
