/*
 * Recommendation modal for the book being read. onCreateView reads the book code and subject from
 * the arguments and shows an optional banner strip built from a stored JSON array. It colors the
 * title and embeds RecommendPagerFragment with a callback that opens the tapped book's detail
 * screen. It also wires the "more" and close actions. Every close path calls dismiss(), which also
 * clears the DialogRegistry entry for the host activity.
 */
package app.popup;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.AnalyticsLogger;
import app.booklist2.RecommendPagerFragment;
import app.model.PageConfig;
import app.model.TitledLink;
import app.model.ItemList;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.ParcelableCallback;

import com.belnovex.mobile.ActivityRecommendService;
import com.belnovex.mobile.R;
import com.belnovex.mobile.bookdetail.ActivityBookDetail;
import com.belnovex.mobile.module.ModuleImageList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 추천 작품 다이얼로그
 */
public class RecommendBookDialog extends DialogFragment {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Both are filled from the "book_code" and "book_subject" arguments and stay null when the key
     * is absent.
     */
    public String bookCode;        // 책 코드
    public String bookSubject;     // 현재 보고 있는 책 제목

    /**
     * Fragments are re-created through a public no-argument constructor, so the style is set here
     * rather than in a factory.
     */
    public RecommendBookDialog() {
        // No frame, used with a translucent theme that has no title bar.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final Resources res = getResources();

        final Bundle bundle = getArguments();
        // Without arguments both fields keep their current values.
        if (bundle != null) {
            if (bundle.containsKey("book_code")) {
                bookCode = bundle.getString("book_code");
            }
            if (bundle.containsKey("book_subject")) {
                bookSubject = bundle.getString("book_subject");
            }
        }

        View view = inflater.inflate(R.layout.cudialog_recommendbook, container);

        ModuleImageList visibleWebBanner = view.findViewById(R.id.moduleimagelist_top_banner);
        // Hidden until the banner setup finishes; a JSONException leaves it hidden.
        visibleWebBanner.setVisibility(View.GONE);

        boolean isVisible = false;
        JSONArray webBannerArr = PrefsHelper.getJsonArray(getActivity(), "str_app_info_viewer_top_banner");
        try {
            // The banner is made visible whenever the stored array is non-empty, even if no entry
            // is a JSON object.
            if (webBannerArr.length() > 0) {

                ItemList items = new ItemList();
                for (int naviIdx = 0; naviIdx < webBannerArr.length(); naviIdx++) {

                    // Non-object entries are skipped, but the index still counts them, so entries
                    // [object, text, object] get titles "0" and "2".
                    if (webBannerArr.get(naviIdx) instanceof JSONObject) {
                        JSONObject temp = (JSONObject) webBannerArr.get(naviIdx);

                        TitledLink link = new TitledLink();                     // 각각의 배너
                        link.title = Integer.toString(naviIdx);                 // 번호
                        link.link = AppUtils.optStringSafe("image", temp);      // 배너 이미지 URL
                        link.description = AppUtils.optStringSafe("link", temp);      // 배너 URL

                        items.items.add(link);
                    }
                }

                PageConfig pageConfig = new PageConfig();
                pageConfig.title = "ViewerTopBanner";
                pageConfig.subtitle = "Modal";
                pageConfig.background = items;
                // A banner tap only dismisses the modal; the Parcelable methods write nothing.
                visibleWebBanner.bindData(pageConfig, new ParcelableCallback() {
                    @Override
                    public void setSelectedId(String id) {
                        // 다이얼로그 없애주고...
                        RecommendBookDialog.this.dismiss();
                    }
                    @Override
                    public int describeContents() {
                        return 0;
                    }
                    @Override
                    public void writeToParcel(Parcel dest, int flags) { }
                });
                visibleWebBanner.setIndicatorVisibility(View.GONE);

                isVisible = true;
            }
        }
        catch (JSONException ignored) { }

        if (isVisible) {
            visibleWebBanner.setVisibility(View.VISIBLE);
        }

        TextView recommend = view.findViewById(R.id.tview_title);

        // 책제목 수정
        final String title = String.format(res.getString(R.string.popupwindow_recommend_book_title), bookSubject);
        // The cast works because SpannableStringBuilder implements Spannable.
        Spannable sb = (Spannable) SpannableStringBuilder.valueOf(title);

        // Colors the first bookSubject.length() characters of the formatted title.
        if (bookSubject.length() > 0) {
            // 책 제목 Color
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#4386DC")), 0, bookSubject.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        recommend.setText(sb);

        // The local copy shadows the field and is what goes into the pager's arguments.
        String bookCode = this.bookCode;


        ParcelableCallback clickListener = new ParcelableCallback() {

            @Override
            public void setSelectedId(String id) {
                // Dismisses first in every case; only a non-empty id opens the book detail screen
                // on its chapter tab, with a referrer event name.
                RecommendBookDialog.this.dismiss();

                // 책 상세 클릭
                if (AppUtils.hasText(id)) {
                    Intent intent = new Intent(getActivity(), ActivityBookDetail.class);             // 책 상세
                    intent.putExtra("book_code", id);                 // 책 파람 추가
                    intent.putExtra("detail_tab_type", "chapter");      // 회차 탭으로 진입
                    String event_code = AnalyticsLogger.buildEventName(getActivity(), "\ube44\ud68c\uc6d0-\ubdf0\uc5b4-\ubaa8\ub2ec");
                    intent.putExtra("referrer_root", event_code);
                    startActivity(intent);
                    AppUtils.overrideLeftSlideAnimation(getActivity());                                     // 화면전환 애니메이션
                }
            }
            @Override
            public int describeContents() {
                return 0;
            }
            @Override
            public void writeToParcel(Parcel dest, int flags) { }
        };


        // Arguments the embedded pager reads: view type, book code and the click callback above.
        Bundle data = new Bundle();
        data.putInt("item_viewtype",                     120);          // 뷰타입
        data.putString("item_bookcode",                     bookCode);                              // 책번호
        data.putParcelable("item_click_listener",       clickListener);                         // 책 클릭 리스너
        RecommendPagerFragment pagerFragment = new RecommendPagerFragment();
        pagerFragment.setArguments(data);


        // The child fragment manager ties the pager to this dialog's lifecycle; it replaces
        // whatever fills llayout_recommend_list.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.llayout_recommend_list, pagerFragment);
        fragmentTransaction.commit();

        TextView more = view.findViewById(R.id.tview_read_more);           // 더보기 눌러주면 추천 화면
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the modal before opening the recommendation screen.
                RecommendBookDialog.this.dismiss();

                Intent intent;
                intent = new Intent(getActivity(), ActivityRecommendService.class);
                intent.putExtra("referrer_root", AnalyticsLogger.buildEventName(getActivity(), "\ubdf0\uc5b4 \ubaa8\ub2ec"));

                startActivity(intent);
                AppUtils.overrideLeftSlideAnimation(getActivity());         // 화면전환 애니메이션
            }
        });

        // 다이얼로그 닫기 버튼
        LinearLayout closeBtn = view.findViewById(R.id.llayout_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendBookDialog.this.dismiss();
            }
        });

        // 닫기 텍스트 밑줄
        TextView closeButton = view.findViewById(R.id.tview_close);
        SpannableString contentSpan = new SpannableString(res.getString(R.string.popupwindow_recommend_book_close));
        contentSpan.setSpan(new UnderlineSpan(), 0, contentSpan.length(), 0);
        closeButton.setText(contentSpan);

        // Back press and outside touches do not close the modal; only its own clicks do.
        setCancelable(false);
        return view;
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Also dismisses whatever PopupDialog the registry holds for the host activity and frees
        // its slot.
        DialogRegistry.INSTANCE.dismissFor(getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
