package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.model.PageConfig;

import com.belnovex.mobile.module.ModuleTitle;

/**
 * Base binding for a module list. It is like the favorites module binding but adds the container
 * layout. The subclass applies the colour theme in item through setItem.
 */
public abstract class ModuleListBinding extends ViewDataBinding
{
    // [헤더 뷰]
    @NonNull
    public final View header;

    // 컨테이너
    @NonNull
    public final LinearLayout container;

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
     * @param rootView 루트 레이아웃
     * @param header 헤더 뷰
     * @param container 컨테이너
     * @param title 제목
     * @param list RecyclerView 레이아웃
     */
    public ModuleListBinding(Object bindingComponent, View rootView, View header, LinearLayout container, ModuleTitle title, RecyclerView list)
    {
        // Passes 0 observable local fields, so changes inside item are not observed. Only calls to
        // setItem trigger rebinding.
        super(bindingComponent, rootView, 0);

        // 필드 초기화
        this.header = header;
        this.container = container;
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
