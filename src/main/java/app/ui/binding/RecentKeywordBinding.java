/*
 * Binds a settings layout with a keyword switch, a list and notice views, but no binding
 * variables. The constructor maps eight slots, passes six of them to SettingsBaseBinding, clears
 * the tags on the container and the list, tags the root with this binding and invalidates it. The
 * only binding work is executeBindings removing the list's item animator whenever bit 1 of
 * dirtyFlags is set. dirtyFlags is the shared state and is read and written under the instance
 * lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.belnovex.mobile.R;

public final class RecentKeywordBinding extends SettingsBaseBinding
{
    // 뷰 식별자 목록
    @Nullable
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    /**
     * The listed ids fill slots 2 to 7 of the eight mapped. Slot 0 is the root, and slot 1, which
     * is not listed, is cast to the RecyclerView.
     */
    static
    {
        // 뷰 식별자 설정
        viewIndexes.put(R.id.switch_save_keyword, 2);
        viewIndexes.put(R.id.llayout_delete_all, 3);
        viewIndexes.put(R.id.btn_del_all_recentKeyword, 4);
        viewIndexes.put(R.id.textview_date, 5);
        viewIndexes.put(R.id.llayout_list_notice, 6);
        viewIndexes.put(R.id.tview_list_notice, 7);
    }

    // [업데이트 대기]
    public long dirtyFlags = -1;

    /**
     * 기본 생성자
     *
     * @param view 레이아웃
     * @param bindingComponent 바인딩 컴포넌트
     */
    public RecentKeywordBinding(@NonNull View view, @Nullable DataBindingComponent bindingComponent)
    {
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 8, null, viewIndexes));
    }

    /**
     * 매핑된 뷰로 초기화
     *
     * @param view 레이아웃
     * @param bindingComponent 바인딩 컴포넌트
     * @param bindings 매핑된 뷰
     */
    @SuppressWarnings("ConstantConditions")
    private RecentKeywordBinding(@NonNull View view, @Nullable DataBindingComponent bindingComponent, Object[] bindings)
    {
        // The super arguments take the slots in the order 3, 6, 0, 1, 2, 7. Each cast throws
        // ClassCastException if the layout holds another view type in that slot.
        super(bindingComponent, view, (LinearLayout) bindings [3],
                (LinearLayout) bindings [6],
                (LinearLayout) bindings [0],
                (RecyclerView) bindings [1],
                (SwitchCompat) bindings [2],
                (TextView) bindings [7]);

        // 전체 삭제 버튼
        final ImageView deleteAllButton = (ImageView) bindings [4];
        // 날짜 텍스트
        final TextView dateText = (TextView) bindings [5];

        // 루트 레이아웃 초기화
        this.layoutThree.setTag(null);

        // RecyclerView 초기화
        this.recyclerView.setTag(null);

        setRootTag(view);
        invalidateAll();
    }

    /**
     * Setting the animator to null turns off RecyclerView item animations, so list changes apply
     * without animating.
     */
    @Override
    public void executeBindings()
    {
        final long dirtyFlags;

        // Flags are read and cleared under one lock, so an invalidateAll during the pass marks bit
        // 1 again for the next pass. Initially -1 & 1 = 1, and invalidateAll always sets 1, so the
        // first pass and every pass after an invalidation run the update.
        synchronized (this)
        {
            // 업데이트 대기 임시 저장
            dirtyFlags = this.dirtyFlags;

            // 업데이트 대기 초기화
            this.dirtyFlags = 0;
        }

        // 업데이트 확인
        if ((dirtyFlags & 1) != 0)
        {
            // RecyclerView 업데이트
            recyclerView.setItemAnimator(null);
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
        // No variables exist; any id is reported as set and its value is not stored.
        return true;
    }
}
