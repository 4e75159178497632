/*
 * Screen of recommended books. The headline, description and button depend on whether a valid
 * login token exists, and a BookListFragment4 list is built from the saved recommendation options.
 * Members get an options popup whose stored values are reloaded from preferences each time it
 * opens; guests get a button to the login screen. refreshContent redraws the texts and always ends
 * with loadRecommendList, which records the login state in wasLoggedIn. onResume compares the
 * current token state with that flag and redraws only when they differ, so returning from login or
 * logout updates the screen.
 */
package com.belnovex.mobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.analytics.AnalyticsLogger;
import app.base.BaseActivity;
import app.booklist2.BookListFragment4;
import app.net.HttpRequest;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.ui.handlers.RecommendServicePopup;
import app.util.AppUtils;
import app.auth2.UserManager;

import com.belnovex.mobile.view.login.ActivityLogIn;

import java.util.HashMap;

public class ActivityRecommendService extends BaseActivity {

    // Self
    public ActivityRecommendService self;

    // View
    public boolean wasLoggedIn = false;
    /**
     * Created on the first click of the member button and reused after that; it stays null for
     * guests.
     */
    public RecommendServicePopup popup;
    public LinearLayout container;
    public TextView straplineView, descriptionView, buttonView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_service);
        self = this;
        setTitle(getResources().getString(R.string.recommend_service_title_act));

        // Setup View
        straplineView = (TextView) findViewById(R.id.tview_recommend_service_strapline);
        descriptionView = (TextView) findViewById(R.id.tview_recommend_service_description);
        container = (LinearLayout) findViewById(R.id.layout_container);
        buttonView = (TextView) findViewById(R.id.tview_recommend_service_button);

        // Refresh
        refreshContent();

        setToken(true);

        // Analytics
        Bundle bundle = getIntent().getExtras();
        // The analytics event is sent only when referrer_root is present and not null, as the
        // "referrer" parameter of view_recommend.
        if ( bundle != null && bundle.containsKey("referrer_root") ) {
            String referrerRoot = bundle.getString("referrer_root");
            if (referrerRoot != null) {
                Bundle params = new Bundle();
                params.putString("referrer", referrerRoot);
                AnalyticsLogger.INSTANCE.logEvent(self, "view_recommend", params);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        boolean state = UserManager.hasValidToken(self);
        // Example: a guest logs in from this screen; on return the state is true and the flag is
        // false, so everything is redrawn.
        if ( state != wasLoggedIn ) refreshContent();
        // The saved category is pushed into the popup on every resume, whether or not the popup is
        // showing.
        if ( popup != null ) popup.applyFavoriteCategory( PrefsHelper.getString(self, "str_user_book_category") );
    }

    @Override
    public final void onBackPressed() {
        // Back closes an open popup first; only when no popup is showing does it finish the
        // screen.
        if ( popup!=null && popup.popupWindow!=null && popup.popupWindow.isShowing() ) popup.dismissPopup();
        else finish();
    }

    /**
     * Shows the description view and sets its text; it does nothing when the view is null.
     */
    public final void showMessage(String message) {
        if ( descriptionView != null ) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(message);
        }
    }

    public final void refreshContent() {
        if ( UserManager.hasValidToken(self) ) {
            // .. 회원용
            // .. Strapline
            String userName = PrefsHelper.getString(self, "str_user_nickname");
            // The nickname fills the format string. The span then colours characters 0 up to the
            // nickname's length, e.g. a four-letter nickname colours the first four characters.
            String rawStrapline = String.format(getResources().getString(R.string.recommend_service_strapline_member), userName);
            SpannableStringBuilder strapline = new SpannableStringBuilder(rawStrapline);
            if (userName.length() > 0) {
                strapline.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4186E1")), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            straplineView.setText(strapline);

            // .. Description
            String description = getResources().getString(R.string.recommend_service_description_member);
            descriptionView.setText(description);

            // .. Button
            String l_button = getResources().getString(R.string.recommend_service_btn_option);
            buttonView.setText(l_button);

            View.OnClickListener l_listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Created lazily, so the popup and its window are built only for members who
                    // press the button.
                    if ( popup==null ) popup = new RecommendServicePopup(self);
                    AnalyticsLogger.INSTANCE.logEvent(self, "click_recommend_plus", new Bundle());
                    RecommendServicePopup l_popup = popup;
                    PopupWindow window = l_popup.popupWindow;
                    // Opens only when the window exists and is not already showing, so repeated
                    // clicks do not reload options into an open popup.
                    if ( window != null && !window.isShowing() ) {
                        l_popup.popupWindow.showAtLocation(container, Gravity.NO_GRAVITY, 0, 0);

                        // .. 저장된 옵션 불러오기
                        Context context = l_popup.context;
                        // Saved options are reloaded from preferences on every opening. The
                        // finishOptions keys are the same as the preference keys.
                        l_popup.favoriteChecked = PrefsHelper.getBoolean(context, "bool_rso_favorite_category");
                        l_popup.chapterCount = PrefsHelper.getString(context, "str_rso_chapter_count");
                        // The map is created once, and the four entries are overwritten on each
                        // opening.
                        if ( l_popup.finishOptions == null ) l_popup.finishOptions = new HashMap<>();
                        l_popup.finishOptions.put("bool_rso_finish_item_1", PrefsHelper.getBoolean(context, "bool_rso_finish_item_1"));
                        l_popup.finishOptions.put("bool_rso_finish_item_2", PrefsHelper.getBoolean(context, "bool_rso_finish_item_2"));
                        l_popup.finishOptions.put("bool_rso_noadult_item_1", PrefsHelper.getBoolean(context, "bool_rso_noadult_item_1"));
                        l_popup.finishOptions.put("bool_rso_noadult_item_2", PrefsHelper.getBoolean(context, "bool_rso_noadult_item_2"));
                        // Called after every field is loaded, so the popup shows the stored
                        // options.
                        l_popup.refreshView();
                    }
                }
            };
            buttonView.setOnClickListener(l_listener);
        } else {
            // .. 비회원용
            // .. Strapline
            String strapline = getResources().getString(R.string.recommend_service_strapline_guest);
            straplineView.setText(strapline);

            // .. Description
            String description = getResources().getString(R.string.recommend_service_description_guest);
            descriptionView.setText(description);

            // .. Button
            String l_button = getResources().getString(R.string.recommend_service_btn_login);
            buttonView.setText(l_button);

            // .. Button Listener
            View.OnClickListener l_listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After login, onResume sees the changed token state and redraws this screen
                    // as a member screen.
                    Intent intentlogin = new Intent(self, ActivityLogIn.class);
                    startActivity(intentlogin);
                    AppUtils.overrideLeftSlideAnimation(self);
                }
            };
            buttonView.setOnClickListener(l_listener);
        }

        // .. (공통) 추가처리
        loadRecommendList();
    }

    /**
     * 추천 서비스 리스트 표시
     */
    public final void loadRecommendList() {
        // The filters come from the same preference keys that the options popup reads.
        String finished = AppUtils.getRsoFinishValue(self);
        String noadult = AppUtils.getRsoNoAdultValue(self);
        String chapters = PrefsHelper.getString(self, "str_rso_chapter_count");
        boolean favorite = PrefsHelper.getBoolean(self, "bool_rso_favorite_category");

        String t_tabVal;
        String t_memberId;

        // 분기
        if ( UserManager.hasValidToken(self) ) {
            // 회원
            wasLoggedIn = true;
            t_tabVal = "favorite";
            t_memberId = "member_id";
        } else {
            // 비회원
            wasLoggedIn = false;
            t_tabVal = "all";
            t_memberId = "";
        }

        HttpRequest request = ApiRequests.getRecommendBooks(self, t_tabVal, t_memberId, "", finished, noadult, chapters, favorite,  "50");
        FragmentManager fm = getSupportFragmentManager();
        String frag_TAG = "type_recommend_service_list";
        // The fragment receives the prepared request and the tag "type_recommend_service_list".
        BookListFragment4 resListFrag = BookListFragment4.newInstance(frag_TAG, 1, request);
        // replace swaps out the previous list on each refresh; commitAllowingStateLoss lets the
        // commit go through even after the activity's state has been saved.
        fm.beginTransaction()
                .replace(R.id.container_recommend_service_list, resListFrag)
                .commitAllowingStateLoss();
    }
}
