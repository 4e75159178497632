/*
 * Binds the views of one book-info item layout to typed fields, with no bound variables, so the
 * binding cycle only tracks a dirty flag. The constructor gets a 23-slot view array from
 * ViewDataBinding.mapBindings, passes the typed views to the base class, then marks everything
 * dirty. executeBindings later clears the flag without touching any view. Every flag read and
 * write happens under the instance lock.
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

public final class BookInfoItemBindingImpl extends BookInfoItemBindingBase {

    /**
     * Maps each layout view id to its slot in the array that mapBindings fills. The slot numbers
     * must match the indices the private constructor reads, and slot 0 is left for the root
     * layout.
     */
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Starts at -1, so every bit reads as dirty until the constructor's invalidateAll sets it to
     * 1. A value of 0 means nothing is pending.
     */
    public long dirtyFlags = -1;

    static {
        viewIdMap.put(R.id.flayout_item_bookinfo_image, 1);
        viewIdMap.put(R.id.iview_item_bookinfo_image, 2);
        viewIdMap.put(R.id.iview_item_bookinfo_promosion, 3);
        viewIdMap.put(R.id.rlayout_item_bookinfo_image_cover, 4);
        viewIdMap.put(R.id.iview_item_bookinfo_image_cover, 5);
        viewIdMap.put(R.id.tview_item_bookinfo_image_cover, 6);
        viewIdMap.put(R.id.llayout_item_bookinfo_banbanmu, 7);
        viewIdMap.put(R.id.tview_item_bookinfo_banbanmu, 8);
        viewIdMap.put(R.id.iview_item_bookinfo_banbanmu, 9);
        viewIdMap.put(R.id.iview_item_bookinfo_rank, 10);
        viewIdMap.put(R.id.iview_item_bookinfo_ad, 11);
        viewIdMap.put(R.id.tview_item_bookinfo_tag, 12);
        viewIdMap.put(R.id.iview_item_bookinfo_recommend_service_hide, 13);
        viewIdMap.put(R.id.tview_item_bookinfo_recommend_service_score, 14);
        viewIdMap.put(R.id.iview_item_bookinfo_adult, 15);
        viewIdMap.put(R.id.llayout_item_bookinfo_award, 16);
        viewIdMap.put(R.id.iview_item_bookinfo_award, 17);
        viewIdMap.put(R.id.llayout_item_bookinfo_promosion_cover, 18);
        viewIdMap.put(R.id.tview_item_bookinfo_promosion_date, 19);
        viewIdMap.put(R.id.llayout_isNobleEvent, 20);
        viewIdMap.put(R.id.llayout_isNobleFreeChapter, 21);
        viewIdMap.put(R.id.tview_isNobleFreeChapter, 22);
    }

    public BookInfoItemBindingImpl(
            @NonNull View root, @Nullable DataBindingComponent component) {
        // 23 is the array size: slot 0 holds the root and slots 1 to 22 come from viewIdMap. A
        // view id that is absent from the inflated layout leaves its slot null.
        this(component, root, ViewDataBinding.mapBindings(component, root, 23, null, viewIdMap));
    }

    private BookInfoItemBindingImpl(DataBindingComponent component, View root, Object[] objects) {
        // The argument order must match the base constructor's parameter list. Several
        // neighbouring arguments share a type, so swapping two ImageView slots still compiles but
        // binds the wrong view.
        super(
                component,
                root,
                (FrameLayout) objects[1],
                (ImageView) objects[11],
                (ImageView) objects[15],
                (ImageView) objects[17],
                (ImageView) objects[9],
                (ImageView) objects[2],
                (ImageView) objects[5],
                (ImageView) objects[10],
                (ImageView) objects[13],
                (LinearLayout) objects[20],
                (LinearLayout) objects[21],
                (LinearLayout) objects[16],
                (LinearLayout) objects[7],
                (RelativeLayout) objects[4],
                (TextView) objects[22],
                (TextView) objects[8],
                (TextView) objects[6],
                (TextView) objects[14],
                (TextView) objects[12]);
        // Slots 3, 18 and 19 are cast here rather than passed to the base class. Each cast still
        // throws ClassCastException if the layout puts a different view type at that id.
        ImageView imageView3 = (ImageView) objects[3];
        LinearLayout llayoutPromosionCover = (LinearLayout) objects[18];
        TextView tviewPromosionDate = (TextView) objects[19];
        LinearLayout rootLayout = (LinearLayout) objects[0];
        rootLayout.setTag(null);
        // Stores this binding on the root view so it can be found from the view later, then marks
        // everything dirty and schedules a rebind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public final boolean onFieldChange(int fieldId, Object object, int mode) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object value) {
        return true;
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
            dirtyFlags = 1;
        }
        requestRebind();
    }
}
