/*
 * Binds a module layout whose header background follows the sectionBorder colour of a
 * PageConfig.ColorTheme. setItem and invalidateAll set bits in dirtyFlags under the instance lock
 * and request a rebind. executeBindings takes and clears those bits in one locked step, then
 * repaints the header only when bit 1 or bit 2 was set. The constructor maps four slots and hands
 * the header, title and list to FavoriteModuleBinding.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.model.PageConfig;
import app.util.ColorBindingAdapters;

import com.belnovex.mobile.R;
import com.belnovex.mobile.module.ModuleTitle;

public final class FavoriteBinding extends FavoriteModuleBinding
{
    // 뷰 식별자 목록
    @Nullable
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    /**
     * Only slots 2 and 3 are listed. Slots 0 and 1 are the root and the header, which the
     * constructor reads by index.
     */
    static
    {
        // 뷰 식별자 설정
        viewIndexes.put(R.id.moduleTitle, 2);
        viewIndexes.put(R.id.recyclerViewFavorite, 3);
    }

    // [업데이트 대기]
    public long dirtyFlags = -1;

    /**
     * 기본 생성자
     *
     * @param view 루트 레이아웃
     * @param bindingComponent 바인딩 컴포넌트
     */
    public FavoriteBinding(@NonNull View view, @Nullable DataBindingComponent bindingComponent)
    {
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 4, null, viewIndexes));
    }

    /**
     * 매핑된 뷰로 초기화
     *
     * @param view 루트 레이아웃
     * @param bindingComponent 바인딩 컴포넌트
     * @param bindings 매핑된 뷰
     */
    @SuppressWarnings("ConstantConditions")
    private FavoriteBinding(@NonNull View view, @Nullable DataBindingComponent bindingComponent, Object[] bindings)
    {
        super(bindingComponent, view, (View) bindings [1],
                (ModuleTitle) bindings [2],
                (RecyclerView) bindings [3]);

        // 헤더 뷰 초기화
        this.header.setTag(null);

        // [루트 레이아웃]
        ((LinearLayout) bindings [0]).setTag(null);

        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void setItem(@Nullable PageConfig.ColorTheme item)
    {
        // Bit 1 marks a changed item. It is ORed in, so a pending invalidateAll bit survives: 2 |
        // 1 = 3.
        this.item = item;

        // 동기화
        synchronized (this)
        {
            // 업데이트 대기 설정
            this.dirtyFlags |= 1;
        }

        // 프로퍼티 변경 알림
        notifyPropertyChanged(9);

        // 바인딩 재계산 요청
        super.requestRebind();
    }

    @Override
    public void executeBindings()
    {
        final long dirtyFlags;

        final PageConfig.ColorTheme item;

        final long itemDirtyFlag;
        final String itemSectionBorderItem;

        // Snapshot and clear happen together, so a setItem arriving after the lock is released
        // sets a fresh bit and triggers another pass instead of being lost.
        synchronized (this)
        {
            // 업데이트 대기 임시 저장
            dirtyFlags = this.dirtyFlags;

            // 업데이트 대기 초기화
            this.dirtyFlags = 0;
        }

        {
            // 프로퍼티 참조
            item = this.item;

            // Mask 3 covers both bits. After the constructor the flags are 2, and 2 & 3 = 2, so
            // the header is painted even before any item is set; with item null the colour passed
            // is null.
            itemDirtyFlag = (dirtyFlags & 3);
            {
                itemSectionBorderItem = ((itemDirtyFlag != 0) && (item != null)) ? item.sectionBorder : null;
            }
        }

        // 업데이트 확인
        if (itemDirtyFlag != 0)
        {
            // 뷰 색상 업데이트 (타이틀 테두리)
            ColorBindingAdapters.bindBackgroundColor(header, itemSectionBorderItem);
        }
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized (this)
        {
            if (dirtyFlags != 0)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Overwrites rather than ORs, leaving only bit 2, which executeBindings treats the same as a
     * changed item.
     */
    @Override
    public void invalidateAll()
    {
        // 동기화
        synchronized (this)
        {
            // 업데이트 대기 설정
            dirtyFlags = 2;
        }

        // 바인딩 재계산 요청
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variableValue)
    {
        boolean variableSet = true;

        // Id 9 is the one setItem announces through notifyPropertyChanged. A value of another type
        // fails the cast with ClassCastException.
        if (9 == variableId)
        {
            setItem((PageConfig.ColorTheme) variableValue);
        }

        else
        {
            variableSet = false;
        }

        return variableSet;
    }
}
