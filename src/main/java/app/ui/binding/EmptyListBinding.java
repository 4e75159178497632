/*
 * Binds a layout that has a toolbar, a list and an empty view but no binding variables. The
 * constructor maps the views into four slots, binds the toolbar if it is present, tags the root
 * with this binding and marks it dirty. executeBindings only clears that mark. dirtyFlags, guarded
 * by the instance lock, is the only state the binding methods share.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.belnovex.mobile.R;

public final class EmptyListBinding extends AccountBindingBase
{
    // 뷰 식별자 목록
    @Nullable
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    /**
     * Slot 0 holds the root and is not listed here. The listed ids fill slots 1 to 3, within the
     * four slots passed to mapBindings.
     */
    static
    {
        // 뷰 식별자 설정
        viewIndexes.put(R.id.toolbar, 1);
        viewIndexes.put(R.id.recyclerView, 2);
        viewIndexes.put(R.id.empty_view, 3);
    }

    // [업데이트 대기]
    public long dirtyFlags = -1;

    /**
     * 기본 생성자
     *
     * @param view 레이아웃
     * @param dataBindingComponent 바인딩 컴포넌트
     */
    public EmptyListBinding(@NonNull View view, @Nullable DataBindingComponent dataBindingComponent)
    {
        this(view, dataBindingComponent, ViewDataBinding.mapBindings(dataBindingComponent, view, 4, null, viewIndexes));
    }

    /**
     * 매핑된 뷰로 초기화
     *
     * @param view 레이아웃
     * @param dataBindingComponent 바인딩 컴포넌트
     * @param objects 매핑된 뷰
     */
    @SuppressWarnings("ConstantConditions")
    private EmptyListBinding(@NonNull View view, @Nullable DataBindingComponent dataBindingComponent, Object[] objects)
    {
        super(dataBindingComponent, view);

        // 빈 목록 뷰
        final LinearLayout linearLayout = ((LinearLayout) objects [3]);
        // [목록 뷰]
        final RecyclerView recyclerView = ((RecyclerView) objects [2]);
        // [타이틀 바]
        final Object toolbar = objects [1];
        // The toolbar slot is bound only when the layout contains it, so a layout without it still
        // builds.
        if (toolbar != null)
        {
            TopMenuLeftBinding.bind((View) toolbar);
        }

        // [루트 레이아웃]
        ((ConstraintLayout) objects [0]).setTag(null);

        // setRootTag lets the root view be traced back to this binding. invalidateAll then
        // replaces the initial -1 with 1 and schedules the first pass, which has nothing to bind.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void executeBindings()
    {
        // 동기화
        synchronized (this)
        {
            // 업데이트 대기 초기화
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized (this)
        {
            // Any nonzero value counts, the initial -1 included, so bindings stay pending until
            // executeBindings has run once.
            if (dirtyFlags != 0)
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll()
    {
        // 동기화
        synchronized (this)
        {
            // 업데이트 대기 설정
            dirtyFlags = 1;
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
        // No variables are declared, yet every id is reported as set and the value is not stored.
        return true;
    }
}
