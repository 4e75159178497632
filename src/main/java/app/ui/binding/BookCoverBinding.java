package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.model.Book2;
import app.model.PageConfig;

import com.belnovex.mobile.cu.CUMainBookCover;

/**
 * Base binding for a book cover card. It has two bindable variables, book and bookInfo. The
 * subclass implements both setters and decides how each one updates the views.
 */
public abstract class BookCoverBinding extends ViewDataBinding
{
    // [루트 레이아웃]
    @NonNull
    public final ConstraintLayout root;

    // [바인딩 프로퍼티]
    @Bindable
    public PageConfig book;

    @Bindable
    public Book2 bookInfo;

    // [책 표지]
    @NonNull
    public final CUMainBookCover cover;

    // 아이콘
    @NonNull
    public final ImageView badge;

    // [추가 정보]
    @NonNull
    public final FrameWrapperBinding extraInfo;

    // 태그 레이아웃
    @NonNull
    public final LinearLayout tagsLayout;

    // 타이틀
    @NonNull
    public final TextView titleText;

    // 작가
    @NonNull
    public final TextView authorText;

    // 장르
    @NonNull
    public final TextView genreText;

    // 통계 레이아웃
    @NonNull
    public final LinearLayout statsLayout;

    /**
     * 기본 생성자
     *
     * @param bindingComponent 바인딩 컴포넌트
     * @param rootView 루트 레이아웃
     * @param root 루트 레이아웃 (컨테이너)
     * @param cover 책 표지
     * @param badge 아이콘
     * @param extraInfo 추가 정보
     * @param tagsLayout 태그 레이아웃
     * @param titleText 타이틀
     * @param authorText 작가
     * @param genreText 장르
     * @param statsLayout 통계 레이아웃
     */
    public BookCoverBinding(Object bindingComponent, View rootView, ConstraintLayout root, CUMainBookCover cover, ImageView badge, FrameWrapperBinding extraInfo, LinearLayout tagsLayout, TextView titleText, TextView authorText, TextView genreText, LinearLayout statsLayout)
    {
        // Passes 0 observable local fields, so no field-change listeners are registered.
        super(bindingComponent, rootView, 0);

        // 필드 초기화
        this.root = root;
        this.cover = cover;
        this.badge = badge;
        // extraInfo is the binding of a nested layout. It is passed in already bound, not looked
        // up here.
        this.extraInfo = extraInfo;
        this.tagsLayout = tagsLayout;
        this.titleText = titleText;
        this.authorText = authorText;
        this.genreText = genreText;
        this.statsLayout = statsLayout;
    }

    /**
     * 바인딩 프로퍼티 설정
     *
     * @param bookInfo 추가 정보 데이터
     */
    public abstract void setBookInfo(@Nullable Book2 bookInfo);

    /**
     * 바인딩 프로퍼티 설정
     *
     * @param book 표지
     */
    public abstract void setBook(@Nullable PageConfig book);
}
