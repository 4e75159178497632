package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

/**
 * View binding with three radio-button and icon pairs plus the keyword-save switch. The
 * constructor takes views in field order. rootView is stored as root, and getRoot returns it.
 */
public final class SettingsOptionsBinding implements ViewBinding
{
    // [루트 레이아웃]
    @NonNull
    public final LinearLayout root;

    // 라디오 버튼 1
    @NonNull
    public final RadioButton radioOne;

    // 라디오 버튼 2
    @NonNull
    public final RadioButton radioTwo;

    // 라디오 버튼 3
    @NonNull
    public final RadioButton radioThree;

    // 아이콘 1
    @NonNull
    public final ImageView iconOne;

    // 아이콘 2
    @NonNull
    public final ImageView iconTwo;

    // 아이콘 3
    @NonNull
    public final ImageView iconThree;

    // 스위치
    @NonNull
    public final SwitchCompat saveKeywordSwitch;

    /**
     * 기본 생성자
     *
     * @param rootView 루트 컨테이너
     * @param radioOne 라디오 버튼 1
     * @param radioTwo 라디오 버튼 2
     * @param radioThree 라디오 버튼 3
     * @param iconOne 아이콘 1
     * @param iconTwo 아이콘 2
     * @param iconThree 아이콘 3
     * @param saveKeywordSwitch 스위치
     */
    public SettingsOptionsBinding(@NonNull LinearLayout rootView, @NonNull RadioButton radioOne, @NonNull RadioButton radioTwo, @NonNull RadioButton radioThree, @NonNull ImageView iconOne, @NonNull ImageView iconTwo, @NonNull ImageView iconThree, @NonNull SwitchCompat saveKeywordSwitch)
    {
        // 필드 초기화
        this.root = rootView;
        this.radioOne = radioOne;
        this.radioTwo = radioTwo;
        this.radioThree = radioThree;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.saveKeywordSwitch = saveKeywordSwitch;
    }

    @NonNull
    @Override
    public View getRoot()
    {
        // Returns the LinearLayout passed as rootView.
        return root;
    }
}
