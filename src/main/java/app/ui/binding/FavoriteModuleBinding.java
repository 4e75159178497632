package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.model.PageConfig;

import com.belnovex.mobile.module.ModuleTitle;

/**
 * Base binding for a favorites module. The subclass implements setItem and applies the colour
 * theme in item to the header.
 */
public abstract class FavoriteModuleBinding extends ViewDataBinding
{
    // [헤더 뷰]
    @NonNull
    public final View header;

    // [바인딩 프로퍼티]
    @Bindable
    public PageConfig.ColorTheme item;

    // [모듈 타이틀]
    @NonNull
    public final ModuleTitle title;

    // [목록 뷰]
    @NonNull
    public final RecyclerView list;

    /**
     * 기본 생성자
     *
     * @param bindingComponent 바인딩 컴포넌트
     * @param rootView 루트 뷰
     * @param header 헤더 뷰
     * @param title 제목
     * @param list RecyclerView 레이아웃
     */
    public FavoriteModuleBinding(Object bindingComponent, View rootView, View header, ModuleTitle title, RecyclerView list)
    {
        // Passes 0 observable local fields. This is why subclasses return false from
        // onFieldChange.
        super(bindingComponent, rootView, 0);

        // 필드 초기화
        this.header = header;
        this.title = title;
        this.list = list;
    }

    /**
     * 바인딩 프로퍼티 설정
     *
     * @param item 색상 테마
     */
    public abstract void setItem(@Nullable PageConfig.ColorTheme item);
}
