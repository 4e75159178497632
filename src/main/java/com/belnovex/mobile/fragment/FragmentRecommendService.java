/*
 * Shows a list of recommended books inside a child BookListFragment4 and, when hosted by
 * ActivityViewerV2, sizes its top padding to the viewer's top menu. onViewCreated builds the list
 * from the saved recommendation filters and the current book's code, and keeps it in
 * recommendListFragment. onResume later reads a pending block request saved in preferences under
 * str_key_book_block and marks that book blocked in the list's adapter. In the viewer, the "more"
 * link records which tab to open, finishes the viewer and follows a link to the full
 * recommendation list.
 */
package com.belnovex.mobile.fragment;

import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BasicListAdapter;
import app.booklist2.BookListFragment4;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.util.AppUtils;

import com.belnovex.mobile.R;
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPageMoveByJoaralink;
import com.belnovex.mobile.viewer.ActivityViewerV2;

public class FragmentRecommendService extends Fragment {
    public View rootView;
    public BookListFragment4 recommendListFragment;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the inflated layout; if inflation fails the error is logged and rootView keeps its
     * earlier value, which is null on the first call.
     */
    @Nullable @Override public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_recommend_service, container, false);
        } catch (InflateException e) {
            AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
        }
        return rootView;
    }

    /**
     * Detaches the kept root view from its parent so it is not left attached to an old container;
     * the parent is null when it was already removed.
     */
    @Override public final void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) parent.removeView(rootView);
        }
    }

    /**
     * Acts only when a block request for a non-empty book code is pending. The preference is
     * cleared only after a BasicListAdapter has taken the code, so the request stays pending for a
     * later resume if the list is not ready yet.
     */
    @Override public final void onResume() {
        super.onResume();
        if (PrefsHelper.hasJsonKey(getContext(), "str_key_book_block",
            "book_code")) {
            String book_code = PrefsHelper.getJsonString(getContext(),
                "str_key_book_block", "book_code");
            if (!AppUtils.isEmpty2(book_code)) {
                RecyclerView.Adapter adapter = null;
                if (recommendListFragment != null) {
                    // Takes the first non-null adapter in the order basic, buy, locker, rent coupon.
                    adapter = recommendListFragment.basicAdapter != null
                        ? recommendListFragment.basicAdapter
                        : recommendListFragment.buyAdapter != null ? recommendListFragment.buyAdapter
                            : recommendListFragment.lockerAdapter != null ? recommendListFragment.lockerAdapter
                                : recommendListFragment.rentCouponAdapter;
                }
                if (adapter != null && adapter instanceof BasicListAdapter) {
                    ((BasicListAdapter) adapter).setBookBlocked(book_code, true);
                    PrefsHelper.clear(getContext(), "str_key_book_block");
                }
            }
        }
    }

    @Override public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LinearLayout llayout_padding_top = view.findViewById(R.id.llayout_padding_top);
        LinearLayout llayout_padding_bottom = view.findViewById(R.id.llayout_padding_bottom);
        TextView recommend_service_more = view.findViewById(R.id.tview_recommend_service_more);

        // Outside ActivityViewerV2 the padding and the "more" link are left as the layout defines
        // them.
        if (getActivity() instanceof ActivityViewerV2) {
            View topMenu = ((ActivityViewerV2) getActivity()).topMenu;
            // The padding is 0 when the viewer has no top menu, and also before the menu is laid
            // out, because getHeight returns 0 until layout.
            int height = (topMenu != null) ? topMenu.getHeight() : 0;
            llayout_padding_top.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            recommend_service_more.setOnClickListener(new View.OnClickListener() {
                @Override public final void onClick(View view) {
                    // The host is checked again at click time, since the fragment may have been
                    // detached after the listener was set.
                    if (getActivity() instanceof ActivityViewerV2) {
                        ActivityViewerV2 activity = (ActivityViewerV2) getActivity();

                        // Turns off the continuing-read start and, when a chapter is open, stores
                        // the recommend-list tab under this book's code.
                        PrefsHelper.putBoolean(activity, "bool_continuing_read_start", false);

                        if (activity.chapter != null)
                            PrefsHelper.putJsonValue(activity, "json_rso_bookdetail_tab_type",
                                activity.chapter.bookCode, "type_recommend_service_list");
                        ((ActivityViewerV2) getActivity()).finish();
                        BelnovexRegisterPageMoveByJoaralink.openJoaralink(
                            BelnovexRegisterPageMoveByJoaralink.LinkType.RECOMMENTSERVICE, "", null);
                    }
                }
            });
        }

        // Filter values for the request come from saved preferences.
        String finish = AppUtils.getRsoFinishValue(getActivity());
        String no_adult = AppUtils.getRsoNoAdultValue(getActivity());
        String cntchap = PrefsHelper.getString(getActivity(), "str_rso_chapter_count");
        boolean my_interest_category =
            PrefsHelper.getBoolean(getActivity(), "bool_rso_favorite_category");
        // key is set to book_code only when the viewer's book detail has a code with text, so in
        // any other case the request carries no book filter.
        String key = "", value = "";
        if (getActivity() instanceof ActivityViewerV2) {
            if (((ActivityViewerV2) getActivity()).bookDetail != null) {
                value = ((ActivityViewerV2) getActivity()).bookDetail.getBook_code();
                if (AppUtils.hasText(value)) key = "book_code";
            }
        }

        String ver = "2";
        recommendListFragment = BookListFragment4.newInstance(
            "type_recommend_service_list", 1,
            ApiRequests.getRecommendBooks(getActivity(), "all", key, value,
                finish, no_adult, cntchap, my_interest_category, ver));

        // commitAllowingStateLoss lets the replace go through even after the host saved its state,
        // at the cost of losing it if that state is restored.
        getChildFragmentManager().beginTransaction()
            .replace(R.id.container_recommend_service_list, recommendListFragment)
            .commitAllowingStateLoss();
    }
}
