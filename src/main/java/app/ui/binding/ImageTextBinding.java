package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The constructor takes icon before container, which differs from the field order. Callers must
 * follow the parameter order. getRoot returns container.
 */
public final class ImageTextBinding implements ViewBinding
{
    // [루트 레이아웃]
    @NonNull
    public final LinearLayout container;

    // 레이아웃
    @NonNull
    public final LinearLayout actions;

    // 이미지
    @NonNull
    public final ImageView icon;

    // 텍스트
    @NonNull
    public final TextView label;

    /**
     * 기본 생성자
     *
     * @param icon 아이콘
     * @param container 루트 컨테이너
     * @param actions 레이아웃
     * @param label 레이블
     */
    public ImageTextBinding(@NonNull ImageView icon, @NonNull LinearLayout container, @NonNull LinearLayout actions, @NonNull TextView label)
    {
        // 필드 초기화
        this.container = container;
        this.actions = actions;
        this.icon = icon;
        this.label = label;
    }

    @NonNull
    @Override
    public View getRoot()
    {
        // The root is the container layout, not actions.
        return container;
    }
}
