/*
 * Holds typed references to the views of one settings layout. The static inflate method inflates
 * that layout without a parent and looks up the required views by id, one after another. Only when
 * all are present does it call the constructor, which stores each argument in a same-named final
 * field; getRoot returns the inflated ConstraintLayout. The first id that is not found stops the
 * lookup, and its resource name is reported in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnovex.mobile.R;

public final class OfflineCategorySettingBinding implements ViewBinding
{
    // [루트 레이아웃]
    @NonNull
    public final ConstraintLayout root;

    /**
     * Found under R.id.btnBack, the first id inflate checks.
     */
    @NonNull
    public final ImageView btnBack;

    /**
     * Comes from R.id.container_main; the field name differs from the id, so search by the id when
     * editing the layout.
     */
    @NonNull
    public final LinearLayout containerMain;

    /**
     * Comes from R.id.iviewBack, the third id checked.
     */
    @NonNull
    public final ImageView iviewBack;

    /**
     * Comes from R.id.iviewSearch, checked right before the four ids that are required but not
     * kept.
     */
    @NonNull
    public final ImageView iviewSearch;

    /**
     * Comes from R.id.llayoutDefault, the first id checked after those four.
     */
    @NonNull
    public final LinearLayout llayoutDefault;

    @NonNull
    public final LinearLayout llayoutDefaultSearch;

    @NonNull
    public final LinearLayout llayoutSearch;

    @NonNull
    public final LinearLayout llayoutSearchBtn;

    /**
     * Declared as ConstraintLayout, unlike the other llayout fields, so the view under
     * R.id.llayoutSpinner must be a ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout llayoutSpinner;

    /**
     * Comes from R.id.llayoutTextCount, checked just after llayoutSpinner.
     */
    @NonNull
    public final LinearLayout llayoutTextCount;

    /**
     * An EditText; inflate requires R.id.sview to resolve to one.
     */
    @NonNull
    public final EditText sview;

    @NonNull
    public final TextView tviewCount;

    /**
     * Declared as ImageView, so the view under R.id.tviewOnline must be an ImageView or the lookup
     * fails with ClassCastException.
     */
    @NonNull
    public final ImageView tviewOnline;

    @NonNull
    public final TextView tviewSort;

    /**
     * Comes from R.id.tviewTitle, the last id checked; when it is not found, inflate takes the
     * break in the innermost block.
     */
    @NonNull
    public final TextView tviewTitle;

    /**
     * 기본 생성자
     *
     * @param root 루트 컨테이너
     * @param btnBack 뒤로가기 버튼
     * @param containerMain 메인 컨테이너
     * @param iviewBack 뒤로가기 이미지
     * @param iviewSearch 검색 이미지
     * @param llayoutDefault 기본 레이아웃
     * @param llayoutDefaultSearch 기본 검색 레이아웃
     * @param llayoutSearch 검색 레이아웃
     * @param llayoutSearchBtn 검색 버튼 레이아웃
     * @param llayoutSpinner 스피너 레이아웃
     * @param llayoutTextCount 개수 레이아웃
     * @param sview 검색 입력
     * @param tviewCount 개수 텍스트
     * @param tviewOnline 온라인 이미지
     * @param tviewSort 정렬 텍스트
     * @param tviewTitle 제목 텍스트
     */
    @SuppressWarnings("AnnotationPosition")
    public OfflineCategorySettingBinding(@NonNull ConstraintLayout root, @NonNull ImageView btnBack, @NonNull LinearLayout containerMain, @NonNull ImageView iviewBack, @NonNull ImageView iviewSearch, @NonNull LinearLayout llayoutDefault, @NonNull LinearLayout llayoutDefaultSearch, @NonNull LinearLayout llayoutSearch, @NonNull LinearLayout llayoutSearchBtn, @NonNull ConstraintLayout llayoutSpinner, @NonNull LinearLayout llayoutTextCount, @NonNull EditText sview, @NonNull TextView tviewCount, @NonNull ImageView tviewOnline, @NonNull TextView tviewSort, @NonNull TextView tviewTitle)
    {
        // 필드 초기화
        this.root = root;
        // Fields are assigned straight from the arguments with no null checks. The @NonNull
        // promise holds on the inflate path because inflate calls this only after every lookup
        // succeeded.
        this.btnBack = btnBack;
        this.containerMain = containerMain;
        this.iviewBack = iviewBack;
        this.iviewSearch = iviewSearch;
        this.llayoutDefault = llayoutDefault;
        this.llayoutDefaultSearch = llayoutDefaultSearch;
        this.llayoutSearch = llayoutSearch;
        this.llayoutSearchBtn = llayoutSearchBtn;
        this.llayoutSpinner = llayoutSpinner;
        this.llayoutTextCount = llayoutTextCount;
        this.sview = sview;
        this.tviewCount = tviewCount;
        this.tviewOnline = tviewOnline;
        this.tviewSort = tviewSort;
        this.tviewTitle = tviewTitle;
    }

    @NonNull
    @Override
    public View getRoot()
    {
        // Returns the root given to the constructor, which inflate passes as the inflated view
        // itself.
        return root;
    }

    /**
     * 레이아웃 준비
     *
     * @param inflater 뷰 확장 서비스
     *
     * @return 뷰 바인딩
     */
    @NonNull
    @SuppressWarnings("ConstantConditions")
    public static OfflineCategorySettingBinding inflate(@NonNull LayoutInflater inflater)
    {
        // 레이아웃 준비
        final View view = inflater.inflate(R.layout.ddd_setting_category_offline, null, false);

        // 버튼
        final ImageView btnBack;

        // 뒤로가기
        final ImageView iviewBack;

        // 검색
        final ImageView iviewSearch;

        // 누락 시 보고할 뷰 ID
        int resId;

        // 레이아웃
        final LinearLayout containerMain;

        // 레이아웃
        final LinearLayout llayoutDefault;

        // 레이아웃
        final LinearLayout llayoutDefaultSearch;

        // 레이아웃
        final LinearLayout llayoutSearch;

        // 레이아웃
        final LinearLayout llayoutSearchBtn;

        // 레이아웃
        final ConstraintLayout llayoutSpinner;

        // 레이아웃
        final LinearLayout llayoutTextCount;

        // 입력
        final EditText sview;

        // 텍스트
        final TextView tviewCount;

        // 이미지
        final ImageView tviewOnline;

        // 텍스트
        final TextView tviewSort;

        // 텍스트
        final TextView tviewTitle;

        // 필수 뷰를 차례로 확인
        while (true)
        {
            // Each condition stores the id in resId before the lookup, so after a failure resId
            // holds the id that returned null. findChildViewById searches below view, not view
            // itself.
            if ((btnBack = ViewBindings.findChildViewById(view, (resId = R.id.btnBack))) != null)
            {
                if ((containerMain = ViewBindings.findChildViewById(view, (resId = R.id.container_main))) != null)
                {
                    if ((iviewBack = ViewBindings.findChildViewById(view, (resId = R.id.iviewBack))) != null)
                    {
                        if ((iviewSearch = ViewBindings.findChildViewById(view, (resId = R.id.iviewSearch))) != null)
                        {
                            // line_bottom, line_top, ll_search_bar and ll_top_bar must exist but
                            // no field keeps them. If one is not found, inflation stops the same
                            // way.
                            if (ViewBindings.findChildViewById(view, (resId = R.id.line_bottom)) != null)
                            {
                                if (ViewBindings.findChildViewById(view, (resId = R.id.line_top)) != null)
                                {
                                    // The explicit casts here mean a view of another type fails
                                    // with ClassCastException instead of the NullPointerException
                                    // below.
                                    if ((ConstraintLayout) ViewBindings.findChildViewById(view, (resId = R.id.ll_search_bar)) != null)
                                    {
                                        if ((RelativeLayout) ViewBindings.findChildViewById(view, (resId = R.id.ll_top_bar)) != null)
                                        {
                                            // From here every found view is both checked and kept,
                                            // in the same order as the constructor's parameters.
                                            if ((llayoutDefault = ViewBindings.findChildViewById(view, (resId = R.id.llayoutDefault))) != null)
                                            {
                                                if ((llayoutDefaultSearch = ViewBindings.findChildViewById(view, (resId = R.id.llayoutDefaultSearch))) != null)
                                                {
                                                    if ((llayoutSearch = ViewBindings.findChildViewById(view, (resId = R.id.llayoutSearch))) != null)
                                                    {
                                                        if ((llayoutSearchBtn = ViewBindings.findChildViewById(view, (resId = R.id.llayoutSearchBtn))) != null)
                                                        {
                                                            if ((llayoutSpinner = ViewBindings.findChildViewById(view, (resId = R.id.llayoutSpinner))) != null)
                                                            {
                                                                if ((llayoutTextCount = ViewBindings.findChildViewById(view, (resId = R.id.llayoutTextCount))) != null)
                                                                {
                                                                    if ((sview = ViewBindings.findChildViewById(view, (resId = R.id.sview))) != null)
                                                                    {
                                                                        if ((tviewCount = ViewBindings.findChildViewById(view, (resId = R.id.tviewCount))) != null)
                                                                        {
                                                                            if ((tviewOnline = ViewBindings.findChildViewById(view, (resId = R.id.tviewOnline))) != null)
                                                                            {
                                                                                if ((tviewSort = ViewBindings.findChildViewById(view, (resId = R.id.tviewSort))) != null)
                                                                                {
                                                                                    if ((tviewTitle = ViewBindings.findChildViewById(view, (resId = R.id.tviewTitle))) == null)
                                                                                    {
                                                                                        // tviewTitle is the last lookup, so its failure
                                                                                        // breaks out directly; every other failure falls
                                                                                        // through the nested blocks to the outer break.
                                                                                        break;
                                                                                    }

                                                                                    // [루트 레이아웃]
                                                                                    return new OfflineCategorySettingBinding((ConstraintLayout) view, btnBack, containerMain, iviewBack, iviewSearch, llayoutDefault, llayoutDefaultSearch, llayoutSearch, llayoutSearchBtn, llayoutSpinner, llayoutTextCount, sview, tviewCount, tviewOnline, tviewSort, tviewTitle);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The loop body runs once. It only lets any failed check leave through break to the
            // single throw below, where resId picks the name reported; for example, the resource
            // name of R.id.sview if only that view is absent.
            break;
        }

        // 필수 뷰 누락
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(resId)));
    }
}
