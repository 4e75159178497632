/*
 * Drives the top menu bar of the reading screen. It inflates the bar, routes the menu rows to one
 * shared click handler, and paints the bookmark, recommend, favorite and share state. Book data is
 * never stored here: getBookInfo and getItemBookDetailInfo read the chapter and book detail from
 * the hosting ActivityViewerV2 on every call. The network actions (recommend, favorite, bookmark)
 * are queued through ImageLoader with a loader id of 4000000 plus a RequestCounter number. Their
 * callbacks update the activity's chapter object and call setViewData to repaint.
 * visibilityListener is told true once the views exist and false when they are torn down, so its
 * owner knows when setViewData may touch them.
 */
package com.belnovex.mobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import app.analytics.AnalyticsLogger;
import app.auth.ApiRequestHelper;
import app.auth2.UserManager;
import app.booklist.BookListDatabase;
import app.booklist2.ListCallback;
import app.booklist2.ProgressBarGradientLayoutListener;
import app.booklist2.RainbowProgressBarLayoutListener;
import app.booklist2.ViewerFavoriteResultHandler;
import app.booklist2.ViewerSettingFragment;
import app.model.ItemBookContents;
import app.net.BooleanCallback;
import app.net.HttpRequest;
import app.net.ImageLoader;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.reader.listeners.NavigationClickListener;
import app.ui.SwitchClickListener;
import app.util.AppUtils;
import app.util.BookmarkSaveCallback;
import app.util.GuideDialog;
import app.util.RequestCounter;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;

import com.belnovex.mobile.ActivityBookPollList;
import com.belnovex.mobile.ActivityBookSupportV2;
import com.belnovex.mobile.R;
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo;
import com.belnovex.mobile.viewer.ActivityViewerV2;
import com.belnovex.mobile.viewer.DismissDialogClickListener;

public class FragmentViewerMenuTop extends Fragment {
    public static final int NO_POSITION = 0;
    public LinearLayout shareLayout;
    /**
     * Created on the first favorite tap and reused by later favorite requests; recommend and
     * bookmark each obtain their own loader instead.
     */
    public ImageLoader requestManager;
    /**
     * True only between onCreateView and onDestroyView, the span in which the view fields below
     * are set.
     */
    public boolean viewCreated = false;
    /**
     * Receives onFetchFinished(true) after the view is built and onFetchFinished(false) when it is
     * destroyed; it is dropped in onDestroy.
     */
    public ListCallback visibilityListener;
    /**
     * This view field and the others below are filled in onCreateView. setViewData writes to them
     * directly, so it must only run while viewCreated is true.
     */
    public TextView sortNoView;
    public TextView titleView;
    public ImageView bookmarkIcon;
    public ImageView recommendIcon;
    public TextView recommendText;
    public ImageView favoriteIcon;
    public TextView favoriteText;
    /**
     * One shared instance serves every row; setViewData attaches it to the share row or removes it
     * again.
     */
    public View.OnClickListener menuClickListener = new MenuClickListener();

    /**
     * Dispatches on the tapped view's id. Nothing happens when getBookInfo is null, which covers
     * both a host that is not ActivityViewerV2 and a viewer with no chapter loaded.
     */
    public final class MenuClickListener implements View.OnClickListener {
        public final FragmentViewerMenuTop fragment = FragmentViewerMenuTop.this;

        @Override
        public void onClick(View v) {
            // Supplies the per-request number that is added to 4000000 to form each loader id
            // below.
            RequestCounter randomGenerator = RequestCounter.INSTANCE;
            if (FragmentViewerMenuTop.this.getBookInfo() != null) {
                switch (v.getId()) {
                    // Back asks the viewer activity to close itself; under any other host the tap
                    // is ignored.
                    case R.id.llayout_viewer_menu_top_back :
                        if (FragmentViewerMenuTop.this.getActivity() instanceof ActivityViewerV2) {
                            ((ActivityViewerV2) FragmentViewerMenuTop.this.getActivity()).exitViewer();
                            return;
                        }
                        return;
                    // Recommend needs a valid token; without one the login notice is shown and no
                    // request is sent.
                    case R.id.llayout_viewer_menu_top_recommend :
                        if (UserManager.hasValidToken(FragmentViewerMenuTop.this.getActivity())) {
                            if (FragmentViewerMenuTop.this.getBookInfo() != null) {
                                FragmentActivity activity = FragmentViewerMenuTop.this.getActivity();
                                LoaderManager loaderManager = LoaderManager.getInstance(FragmentViewerMenuTop.this);
                                String contentId = FragmentViewerMenuTop.this.getBookInfo().cid;
                                // On success this marks the chapter as recommended, repaints the
                                // bar so the icon and text switch to their "on" look, and logs the
                                // tap. On failure nothing changes.
                                BooleanCallback booleanCallback = new BooleanCallback() {
                                    @Override
                                    public void onResult(boolean z) {
                                        if (z) {
                                            FragmentViewerMenuTop.this.getBookInfo().setRecommend(true);
                                            FragmentViewerMenuTop.this.setViewData();
                                            AnalyticsLogger.INSTANCE.logButtonClick(FragmentViewerMenuTop.this.getActivity(), "joa-viewerBottom-recommend");
                                        }
                                    }
                                };
                                // Wraps the boolean callback so the loader can deliver the server
                                // response through it.
                                GuideDialog callback = new GuideDialog(activity, booleanCallback);
                                HttpRequest req = new HttpRequest();
                                req.method = "POST";
                                // Fills in the request target from the "api_book_recommend" rule,
                                // using the "api_host" value from ServerConfig.
                                ApiRequestHelper.applyApiRule(ServerConfig.INSTANCE, "api_book_recommend", ServerConfig.getString("api_host"), req, activity, activity);
                                // The token is only sent for a logged-in user
                                if (UserManager.hasValidToken(activity)) {
                                    req.addParam("token", PrefsHelper.getString(activity, "str_user_token"));
                                }
                                req.addParam("cid", contentId);
                                // The language parameter is always sent as "ko".
                                req.addParam("ul", "ko");
                                ImageLoader instance = ImageLoader.obtain(activity, loaderManager);
                                // Loader ids for requests start at 4000000
                                int number = 4000000 + randomGenerator.getNumber();
                                boolean postValue = true;
                                instance.enqueue(number, req, callback, postValue);
                                return;
                            }
                            return;
                        }
                        FragmentViewerMenuTop.this.showLoginNotice();
                        return;
                    // Coupon reads the stored coupon count as a string. No token leads to the
                    // login notice, a count of exactly "0" leads to a notice dialog, and any other
                    // value, such as "3", opens the support screen.
                    case R.id.llayout_viewer_menu_top_coupon :
                        String coupon = PrefsHelper.getString(FragmentViewerMenuTop.this.getActivity(), "int_user_support_coupon");
                        if (!UserManager.hasValidToken(FragmentViewerMenuTop.this.getContext())) {
                            FragmentViewerMenuTop.this.showLoginNotice();
                            return;
                        } else if (coupon.equals("0")) {
                            String title = FragmentViewerMenuTop.this.getResources().getString(R.string.dialog_default_title);
                            String msg = FragmentViewerMenuTop.this.getResources().getString(R.string.itemshop_notice_empty_coupon);
                            DialogRegistry instance2 = DialogRegistry.INSTANCE;
                            FragmentActivity activity2 = FragmentViewerMenuTop.this.getActivity();
                            SwitchClickListener dialogCallback = new SwitchClickListener(this, 16);
                            DismissDialogClickListener callback2 = new DismissDialogClickListener();

                            // Builds the empty-coupon notice; its yes button goes through
                            // SwitchClickListener with code 16, and its no button just dismisses
                            // it.
                            PopupDialog customDialog = PopupDialog.create(activity2, title, msg, 100);
                            customDialog.setYesListener(dialogCallback);
                            customDialog.setNoListener(callback2);
                            instance2.showFor(activity2, customDialog);
                            return;
                        } else {
                            if (FragmentViewerMenuTop.this.getBookInfo() != null) {
                                // Clears the continuing-read start flag before leaving the viewer
                                // for the support screen.
                                PrefsHelper.putBoolean(FragmentViewerMenuTop.this.getActivity(), "bool_continuing_read_start", false);
                                Intent intent = new Intent(FragmentViewerMenuTop.this.getActivity(), ActivityBookSupportV2.class);
                                intent.putExtra("book_code", FragmentViewerMenuTop.this.getBookInfo().bookCode);
                                FragmentViewerMenuTop.this.startActivity(intent);
                                // Passing 0 for both animations makes the switch to the new screen
                                // appear without a transition.
                                FragmentViewerMenuTop.this.getActivity().overridePendingTransition(0, 0);
                                return;
                            }
                            return;
                        }
                    // Favorite needs a valid token. The request result goes to
                    // ViewerFavoriteResultHandler, which is given this fragment and the book code
                    // so it can update the bar.
                    case R.id.llayout_viewer_menu_top_favorite :
                        if (!UserManager.hasValidToken(FragmentViewerMenuTop.this.getActivity())) {
                            FragmentViewerMenuTop.this.showLoginNotice();
                            return;
                        } else if (FragmentViewerMenuTop.this.getBookInfo() != null) {
                            String contentCode = FragmentViewerMenuTop.this.getBookInfo().bookCode;
                            // The loader is created lazily here and kept in the field, so repeated
                            // favorite taps share it.
                            if (FragmentViewerMenuTop.this.requestManager == null) {
                                FragmentViewerMenuTop fragmentViewerMenuTop = FragmentViewerMenuTop.this;
                                fragmentViewerMenuTop.requestManager = ImageLoader.obtain(fragmentViewerMenuTop.getActivity(), LoaderManager.getInstance(FragmentViewerMenuTop.this));
                            }
                            int requestId2 = 4000000 + randomGenerator.getNumber();
                            HttpRequest req2 = ApiRequests.setBookFavorite(FragmentViewerMenuTop.this.getActivity(), contentCode);
                            ViewerFavoriteResultHandler callback3 = new ViewerFavoriteResultHandler(FragmentViewerMenuTop.this, contentCode);
                            FragmentViewerMenuTop.this.requestManager.enqueue(requestId2, req2, callback3, true);
                            return;
                        } else {
                            return;
                        }
                    // Poll has no login check; it relies on the outer null check of getBookInfo
                    // for the book code it passes on.
                    case R.id.llayout_viewer_menu_top_poll :
                        Intent intent2 = new Intent(FragmentViewerMenuTop.this.getActivity(), ActivityBookPollList.class);
                        intent2.putExtra("book_code", FragmentViewerMenuTop.this.getBookInfo().bookCode);
                        FragmentViewerMenuTop.this.startActivity(intent2);
                        FragmentViewerMenuTop.this.getActivity().overridePendingTransition(0, 0);
                        return;
                    // Bookmark posts the book code together with the chapter cid. The save
                    // callback also receives the chapter's sort number and chapterCount so it can
                    // record the bookmark position.
                    case R.id.llayout_viewer_menu_top_bookmark :
                        if (FragmentViewerMenuTop.this.getBookInfo() != null) {
                            FragmentActivity activity2 = FragmentViewerMenuTop.this.getActivity();
                            LoaderManager loaderManager3 = LoaderManager.getInstance(FragmentViewerMenuTop.this);
                            String bookCode2 = FragmentViewerMenuTop.this.getBookInfo().bookCode;
                            String bookSubCode = FragmentViewerMenuTop.this.getBookInfo().cid;
                            int sortNo = FragmentViewerMenuTop.this.getBookInfo().sortNo;
                            int viewerDetailPosition = FragmentViewerMenuTop.this.getBookInfo().chapterCount;
                            // On success, a bookmark also makes the book a favorite if it is not
                            // one already. It sets the flag, marks it in BookListDatabase, and
                            // stores "true" under the book code in the local favorite JSON
                            // preference. It then repaints in every success case.
                            BooleanCallback booleanCallback2 = new BooleanCallback() {
                                @Override
                                public void onResult(boolean z) {
                                    if (z) {
                                        if (FragmentViewerMenuTop.this.getBookInfo() != null && !FragmentViewerMenuTop.this.getBookInfo().isFavorite) {
                                            FragmentViewerMenuTop.this.getBookInfo().isFavorite = true;
                                            BookListDatabase.INSTANCE.markFavorite(FragmentViewerMenuTop.this.getActivity(), FragmentViewerMenuTop.this.getBookInfo().bookCode);
                                            PrefsHelper.putJsonValue(FragmentViewerMenuTop.this.getActivity(), "str_user_local_reg_favorite", FragmentViewerMenuTop.this.getBookInfo().bookCode, Boolean.toString(FragmentViewerMenuTop.this.getBookInfo().isFavorite));
                                        }
                                        FragmentViewerMenuTop.this.setViewData();
                                    }
                                }
                            };
                            BookmarkSaveCallback reqListener = new BookmarkSaveCallback(activity2, bookCode2, sortNo, viewerDetailPosition, booleanCallback2);
                            HttpRequest req3 = ApiRequests.postBookMark(activity2, bookCode2, bookSubCode);
                            ImageLoader.obtain(activity2, loaderManager3).enqueue(randomGenerator.getNumber() + 4000000, req3, reqListener, true);
                            return;
                        }
                        return;
                    // Settings only applies under ActivityViewerV2. The activity's menu references
                    // must already be set, because settingFragment and its color bars are used
                    // without null checks.
                    case R.id.llayout_viewer_menu_top_setting :
                        if (FragmentViewerMenuTop.this.getActivity() instanceof ActivityViewerV2) {
                            ActivityViewerV2 viewerActivity = (ActivityViewerV2) FragmentViewerMenuTop.this.getActivity();
                            LinearLayout layoutViewerMenu = viewerActivity.settingMenu;
                            // The setting menu is opened only when
                            // it is fully hidden, so tapping again while it is showing or
                            // animating does nothing.
                            if (layoutViewerMenu != null && layoutViewerMenu.getVisibility() == View.GONE) {
                                // The flag is set and the top and bottom menus are hidden before
                                // the setting menu animates in, so the two menu sets are not shown
                                // together.
                                viewerActivity.settingMenuShown = true;
                                viewerActivity.hideTopBottomMenus();
                                ViewerSettingFragment viewerLayouts = viewerActivity.settingFragment;
                                // Global layout listeners are added to the text-color and
                                // background-color bars before the show animation, so they run
                                // when those bars next go through layout.
                                viewerLayouts.textColorBar.getViewTreeObserver().addOnGlobalLayoutListener(new ProgressBarGradientLayoutListener(viewerLayouts));
                                viewerLayouts.bgColorBar.getViewTreeObserver().addOnGlobalLayoutListener(new RainbowProgressBarLayoutListener(viewerLayouts));
                                viewerActivity.animateMenu(viewerActivity.settingMenu, ActivityViewerV2.MenuArea.SettingMenu, ActivityViewerV2.AnimState.Show);
                                return;
                            }
                            return;
                        }
                        return;
                    // Share needs a valid token. It shows a dialog with an empty title and
                    // message, logs the tap, and its OK button only closes the dialog.
                    case R.id.llayout_viewer_menu_top_share :
                        if (!UserManager.hasValidToken(FragmentViewerMenuTop.this.getContext())) {
                            FragmentViewerMenuTop.this.showLoginNotice();
                            return;
                        } else {
                            PopupDialog shareDialog = PopupDialog.create(FragmentViewerMenuTop.this.getActivity(), "", "", 50);
                            // The OK button may be absent from the dialog, so its dismiss listener
                            // is attached only when it exists.
                            if (shareDialog.okButton != null) {
                                shareDialog.okButton.setTag(shareDialog);
                                shareDialog.okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The dialog is carried as the clicked view's tag
                                        ((PopupDialog) v.getTag()).dismiss();
                                    }
                                });
                            }
                            DialogRegistry.INSTANCE.showFor(FragmentViewerMenuTop.this.getActivity(), shareDialog);
                            AnalyticsLogger.INSTANCE.logButtonClick(FragmentViewerMenuTop.this.getActivity(), "joa-viewerTop-share");
                            return;
                        }
                    default :
                        return;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Nothing is set up here; all view work happens in onCreateView.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_viewer_menu_top, container, false);
        ((LinearLayout) rootView.findViewById(R.id.llayout_viewer_menu_top_back)).setOnClickListener(this.menuClickListener);
        this.sortNoView = (TextView) rootView.findViewById(R.id.tview_viewer_menu_top_sortno);
        this.titleView = (TextView) rootView.findViewById(R.id.tview_viewer_menu_top_title);
        ((LinearLayout) rootView.findViewById(R.id.llayout_viewer_menu_top_poll)).setOnClickListener(this.menuClickListener);
        ((LinearLayout) rootView.findViewById(R.id.llayout_viewer_menu_top_setting)).setOnClickListener(this.menuClickListener);
        ((LinearLayout) rootView.findViewById(R.id.llayout_viewer_menu_top_bookmark)).setOnClickListener(this.menuClickListener);
        this.bookmarkIcon = (ImageView) rootView.findViewById(R.id.iview_viewer_menu_top_bookmark);
        ((LinearLayout) rootView.findViewById(R.id.llayout_viewer_menu_top_recommend)).setOnClickListener(this.menuClickListener);
        this.recommendIcon = (ImageView) rootView.findViewById(R.id.iview_viewer_menu_top_recommend);
        this.recommendText = (TextView) rootView.findViewById(R.id.tview_viewer_menu_top_recommend);
        ((LinearLayout) rootView.findViewById(R.id.llayout_viewer_menu_top_favorite)).setOnClickListener(this.menuClickListener);
        this.favoriteIcon = (ImageView) rootView.findViewById(R.id.iview_viewer_menu_top_favorite);
        this.favoriteText = (TextView) rootView.findViewById(R.id.tview_viewer_menu_top_favorite);
        ((LinearLayout) rootView.findViewById(R.id.llayout_viewer_menu_top_coupon)).setOnClickListener(this.menuClickListener);
        this.shareLayout = (LinearLayout) rootView.findViewById(R.id.llayout_viewer_menu_top_share);
        // The flag is set before the listener is notified, so an owner that reacts by calling
        // setViewData finds the views ready.
        this.viewCreated = true;
        if (this.visibilityListener != null) {
            this.visibilityListener.onFetchFinished(true);
        }
        return rootView;
    }

    /**
     * Repaints the bar from the host's chapter and book detail and does nothing if either is null.
     * The bookmark icon prefers the locally stored bookmark sort number for this book and
     * otherwise falls back to the server's bookmark_sortno.
     */
    public void setViewData() {
        if (getBookInfo() != null && getItemBookDetailInfo() != null) {
            // The episode label is the chapter's sort number followed by a fixed suffix; for
            // example, sortNo 5 becomes 5 plus that suffix.
            this.sortNoView.setText(getBookInfo().sortNo + "화");
            this.titleView.setText(getBookInfo().subject);
            // Defaults to "0", so a stored entry that is empty is compared as 0.
            String bookmarkSortNo = "0";
            if (PrefsHelper.hasJsonKey(getActivity(), "str_user_local_bookmark_info_sort_no", getBookInfo().bookCode)) {
                bookmarkSortNo = PrefsHelper.getJsonString(getActivity(), "str_user_local_bookmark_info_sort_no", getBookInfo().bookCode);
                if (AppUtils.isEmpty2(bookmarkSortNo)) {
                    bookmarkSortNo = "0";
                }
                // For example, if the stored value is "12" and the chapter's sortNo is 12, the
                // icon is on; at sortNo 13 it is off. A stored value that is not a number makes
                // parseInt throw.
                if (getBookInfo().sortNo == Integer.parseInt(bookmarkSortNo)) {
                    this.bookmarkIcon.setImageResource(R.drawable.viewer_right_bookmark_on_btn);
                } else {
                    this.bookmarkIcon.setImageResource(R.drawable.viewer_right_bookmark_off_btn);
                }
            } else if (getBookInfo().sortNo == getItemBookDetailInfo().getBookmark_sortno()) {
                this.bookmarkIcon.setImageResource(R.drawable.viewer_right_bookmark_on_btn);
            } else {
                this.bookmarkIcon.setImageResource(R.drawable.viewer_right_bookmark_off_btn);
            }
            // Recommend and favorite each switch both their icon and their label color between the
            // on and off resources.
            if (getBookInfo().isRecommend()) {
                this.recommendIcon.setImageResource(R.drawable.viewer_top_recommend_on_btn);
                this.recommendText.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.basic_text_button_set_on));
            } else {
                this.recommendIcon.setImageResource(R.drawable.viewer_top_recommend_off_btn);
                this.recommendText.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.basic_text_button_set_off));
            }
            if (getBookInfo().isFavorite) {
                this.favoriteIcon.setImageResource(R.drawable.viewer_top_prefer_on_btn);
                this.favoriteText.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.basic_text_button_set_on));
            } else {
                this.favoriteIcon.setImageResource(R.drawable.viewer_top_prefer_off_btn);
                this.favoriteText.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.basic_text_button_set_off));
            }
            // The share row is visible and clickable only when the book detail allows SNS sharing.
            // Otherwise it is hidden and its listener is removed, so a stale listener cannot fire.
            if (getItemBookDetailInfo().is_sns_share()) {
                this.shareLayout.setVisibility(View.VISIBLE);
                this.shareLayout.setOnClickListener(this.menuClickListener);
                return;
            }
            this.shareLayout.setVisibility(View.GONE);
            this.shareLayout.setOnClickListener(null);
        }
    }

    @Override
    public void onDestroy() {
        // The listener reference is dropped so the destroyed fragment no longer holds its owner.
        if (this.visibilityListener != null) {
            this.visibilityListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The flag is reset and the owner is told false before super tears down the view, so no
        // further setViewData calls reach the soon-dead views.
        this.viewCreated = false;
        if (this.visibilityListener != null) {
            this.visibilityListener.onFetchFinished(false);
        }
        super.onDestroyView();
    }

    /**
     * Shows a confirm dialog with an empty title and the login-required text. Its yes action is
     * NavigationClickListener with code 11, and its no action just dismisses. requireContext
     * throws if the fragment is not attached.
     */
    public void showLoginNotice() {
        DialogRegistry dialogManager = DialogRegistry.INSTANCE;
        Context requireContext = requireContext();
        String str = "";
        String string = getContext().getResources().getString(R.string.login_notice_not_2);
        NavigationClickListener dialogCallback = new NavigationClickListener(this, 11);
        DismissDialogClickListener callback2 = new DismissDialogClickListener();

        dialogManager.showConfirm(requireContext, str, string, dialogCallback, callback2);
    }

    /**
     * Returns the current chapter straight from ActivityViewerV2, so it always reflects what the
     * viewer holds now. Under any other host it returns null, and both the click handler and
     * setViewData then do nothing.
     */
    public final ItemBookContents getBookInfo() {
        if (getActivity() instanceof ActivityViewerV2) {
            return ((ActivityViewerV2) getActivity()).chapter;
        }
        return null;
    }

    /**
     * Same lookup for the book detail used by setViewData; it is null when the host is not
     * ActivityViewerV2.
     */
    public final ItemBookDetailInfo getItemBookDetailInfo() {
        if (getActivity() instanceof ActivityViewerV2) {
            return ((ActivityViewerV2) getActivity()).bookDetail;
        }
        return null;
    }
}
