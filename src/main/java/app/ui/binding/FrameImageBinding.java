package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The constructor takes topIcon before bottomIcon, the reverse of the field order. Callers must
 * follow the parameter order, or the two icons are swapped.
 */
public final class FrameImageBinding implements ViewBinding
{
    // [루트 레이아웃]
    @NonNull
    public final FrameLayout root;

    // 프레임
    @NonNull
    public final FrameLayout frame;

    // 하단 아이콘
    @NonNull
    public final ImageView bottomIcon;

    // 상단 아이콘
    @NonNull
    public final ImageView topIcon;

    /**
     * 기본 생성자
     *
     * @param root 루트 컨테이너
     * @param frame 프레임 컨테이너
     * @param topIcon 상단 아이콘
     * @param bottomIcon 하단 아이콘
     */
    public FrameImageBinding(@NonNull FrameLayout root, @NonNull FrameLayout frame, @NonNull ImageView topIcon, @NonNull ImageView bottomIcon)
    {
        // 필드 초기화
        this.root = root;
        this.topIcon = topIcon;
        this.frame = frame;
        this.bottomIcon = bottomIcon;
    }

    @NonNull
    @Override
    public View getRoot()
    {
        // Returns the outer root FrameLayout, not frame.
        return root;
    }
}
