/*
 * Shows recommendations for one book in a ViewPager with a single page. onCreate copies the view
 * type, book code and click listener from the arguments. onViewCreated attaches the adapter, whose
 * getItem builds a GET request from those values. It hands the request, view type and listener to
 * a BookListFragment5 page, which performs the request.
 */
package app.booklist2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belnovex.mobile.R;

import app.net.HttpRequest;
import app.prefs.ApiRequests;
import app.prefs.BookViewerUtils;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.auth2.UserManager;
import app.util.ParcelableCallback;

/**
 * 작품 코드 기준 추천 작품 목록을 한 페이지짜리 ViewPager로 보여주는 Fragment.
 *
 * <p>페이지 Fragment에는 추천 목록 요청(GET)과 뷰 타입, 클릭 리스너를 인자로 전달한다.</p>
 */
public class RecommendPagerFragment extends Fragment {

    /**
     * Assigned in onViewCreated and read again in onDestroy to drop page-change listeners.
     */
    public ViewPager viewPager;
    public RecommendPagerAdapter adapter;

    /**
     * Filled from arguments in onCreate; a missing key leaves 0 or null, and that value is
     * forwarded unchanged to the page.
     */
    public int viewType;
    public ParcelableCallback clickListener;
    public String bookCode;

    public RecommendPagerFragment() {
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_part_view_pager, container, false);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each key is read only when present, so an absent key keeps the field's default.
        final Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("item_viewtype")) {
                viewType = args.getInt("item_viewtype");
            }
            if (args.containsKey("item_bookcode")) {
                bookCode = args.getString("item_bookcode");
            }
            if (args.containsKey("item_click_listener")) {
                clickListener = args.getParcelable("item_click_listener");
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        viewPager.clearOnPageChangeListeners();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The child fragment manager makes the page fragment belong to this fragment rather than
        // to the activity.
        adapter = new RecommendPagerAdapter(getChildFragmentManager());
        viewPager = view.findViewById(R.id.vpager_popup_recommend_list);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        // The page indicator is hidden because getCount is 1.
        view.findViewById(R.id.ll_popup_recommend_list_indicator).setVisibility(View.GONE);
    }

    public final class RecommendPagerAdapter extends FragmentPagerAdapter {

        public RecommendPagerAdapter(@NonNull FragmentManager fm) {
            // Only the current page fragment is resumed; any other page is held at STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public final int getItemPosition(@NonNull Object object) {
            // POSITION_NONE marks every page stale on notifyDataSetChanged, so pages are destroyed
            // and rebuilt through getItem.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public final Fragment getItem(int position) {
            // Called when the fragment manager has no fragment for this position; each call builds
            // a new request.
            final FragmentActivity activity = getActivity();

            HttpRequest req = new HttpRequest();
            req.method = "GET";
            // The URL is the API host followed by the recommend-list path, both taken from
            // ServerConfig.
            req.setUrl(ServerConfig.INSTANCE.getString("api_host").concat(ServerConfig.INSTANCE.getString("api_book_recommend_list")));
            req.addAllParams(ApiRequests.buildCommonPairs(activity));
            // The token is sent only when the user has a valid one; otherwise the request goes
            // without it.
            if (UserManager.hasValidToken(activity)) {
                req.addParam("token", PrefsHelper.getString(activity, "str_user_token"));
            }
            String categorys = "1,2,3,4,12,21";
            // The fixed category list is normalised by BookViewerUtils before it is sent.
            req.addParam("category", BookViewerUtils.normalizeGenreCodes(categorys));
            req.addParam("recommend_type", "book_code");
            // bookCode comes from the "item_bookcode" argument and is null if that key was absent.
            req.addParam("book_code", bookCode);
            req.addParam("model_type", "nobless");
            req.addParam("chapter_cnt", "1");
            req.addParam("adult", "N");
            // Paging values are fixed, so each page asks for the same slice.
            req.addParam("page", "1");
            req.addParam("offset", "3");
            req.addParam("ul", "ko");

            Bundle bundle = new Bundle();
            bundle.putInt("item_viewtype", viewType);
            // The request travels as a Parcelable; the page fragment runs it.
            bundle.putParcelable("item_request", req);
            bundle.putParcelable("item_click_listener", clickListener);
            Fragment fragment = new BookListFragment5();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public final int getCount() {
            // A single page, so position is always 0 and getPageTitle gives "0".
            return 1;
        }

        @Nullable
        @Override
        public final CharSequence getPageTitle(int position) {
            return Integer.toString(position);
        }

        @Override
        public final void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public final Object instantiateItem(@NonNull ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
