/*
 * Base binding for the search result screen that keeps each view as a final field under the
 * fragment's names. A subclass finds the views, supplies ViewDataBinding's abstract binding
 * methods and calls the protected constructor, which only stores them. Each of the five tabs is a
 * LinearLayout with its own count and label TextViews, so a change to one tab touches three
 * fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Views of fragment_search_result as SearchResultFragment names them: the five tabs with their
 * count and label texts, the login/adult notice, the sort button, the result list and the empty
 * notice. SearchResultBinding maps the layout ids to these.
 */
public abstract class SearchResultBindingBase extends ViewDataBinding {
    @NonNull public final AppBarLayout appBar;
    @NonNull public final FrameLayout orderButton;
    @NonNull public final LinearLayout emptyLayout;
    @NonNull public final LinearLayout resultLayout;
    @NonNull public final LinearLayout adultNotice;
    /**
     * Tab containers; their order here (all, subject, writer, keyword, intro) matches the count
     * and label pairs below.
     */
    @NonNull public final LinearLayout tabAll;
    @NonNull public final LinearLayout tabSubject;
    @NonNull public final LinearLayout tabWriter;
    @NonNull public final LinearLayout tabKeyword;
    @NonNull public final LinearLayout tabIntro;
    @NonNull public final RecyclerView resultList;
    @NonNull public final TextView orderText;
    @NonNull public final TextView emptyMessage;
    @NonNull public final TextView loginText;
    /**
     * In each pair the count comes before the label, both here and in the constructor.
     */
    @NonNull public final TextView allCount;
    @NonNull public final TextView allLabel;
    @NonNull public final TextView subjectCount;
    @NonNull public final TextView subjectLabel;
    @NonNull public final TextView writerCount;
    @NonNull public final TextView writerLabel;
    @NonNull public final TextView keywordCount;
    @NonNull public final TextView keywordLabel;
    @NonNull public final TextView introCount;
    @NonNull public final TextView introLabel;
    @NonNull public final TextView recommendTitle;

    /**
     * Protected, so only subclasses or classes in this package can build it. Arguments follow the
     * field order exactly. With many TextViews in a row, from orderText to recommendTitle, a swap
     * such as subjectCount with subjectLabel compiles and only shows text in the wrong place.
     */
    protected SearchResultBindingBase(Object bindingComponent, View root, AppBarLayout appBar,
            FrameLayout orderButton, LinearLayout emptyLayout, LinearLayout resultLayout,
            LinearLayout adultNotice, LinearLayout tabAll, LinearLayout tabSubject,
            LinearLayout tabWriter, LinearLayout tabKeyword, LinearLayout tabIntro,
            RecyclerView resultList, TextView orderText, TextView emptyMessage, TextView loginText,
            TextView allCount, TextView allLabel, TextView subjectCount, TextView subjectLabel,
            TextView writerCount, TextView writerLabel, TextView keywordCount, TextView keywordLabel,
            TextView introCount, TextView introLabel, TextView recommendTitle) {
        // Zero local fields: this base registers no observable fields for ViewDataBinding to
        // watch.
        super(bindingComponent, root, 0);
        this.appBar = appBar;
        this.orderButton = orderButton;
        this.emptyLayout = emptyLayout;
        this.resultLayout = resultLayout;
        this.adultNotice = adultNotice;
        this.tabAll = tabAll;
        this.tabSubject = tabSubject;
        this.tabWriter = tabWriter;
        this.tabKeyword = tabKeyword;
        this.tabIntro = tabIntro;
        this.resultList = resultList;
        this.orderText = orderText;
        this.emptyMessage = emptyMessage;
        this.loginText = loginText;
        this.allCount = allCount;
        this.allLabel = allLabel;
        this.subjectCount = subjectCount;
        this.subjectLabel = subjectLabel;
        this.writerCount = writerCount;
        this.writerLabel = writerLabel;
        this.keywordCount = keywordCount;
        this.keywordLabel = keywordLabel;
        this.introCount = introCount;
        this.introLabel = introLabel;
        this.recommendTitle = recommendTitle;
    }
}
