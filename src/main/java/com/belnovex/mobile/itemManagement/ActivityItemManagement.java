/*
 * Shows a user's item history in four main tabs, each with its own sub-tabs, and loads one paged
 * list from the server for the selected tab pair. onCreate builds the tabs, date controls, year
 * spinner, availability check box and RecyclerView, then calls loadList(true). Listener objects
 * given this activity, and the date listeners nested here, change the shared filter fields and
 * call loadList again. loadList sets the filters, builds the HttpRequest for the current pair,
 * syncs the controls, resets paging and calls requestData, which enqueues the request with this
 * activity as its ResponseListener. OnNetDataComplete fills the adapter and notice text, and
 * scrolling to the bottom requests the next page; pair 0/0 is drawn by a fragment instead of the
 * list.
 */
package com.belnovex.mobile.itemManagement;

import app.auth2.UserManager;
import app.base.BaseActivity;
import app.dispatch.ActionHandler;
import app.itemmanagement.listener.CategoryTabListener;
import app.itemmanagement.listener.HoldToggleListener;
import app.itemmanagement.listener.ItemSubscribeFragment;
import app.itemmanagement.listener.SubTabListener;
import app.itemmanagement.listener.YearSpinnerListener;
import app.model.PurchaseRecord;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.request.RequestParams;
import app.popup.SpacingDecoration;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;
import app.adapter.ItemManagementAdapter;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.belnovex.mobile.R;
import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 아이템 관리
 */
public class ActivityItemManagement extends BaseActivity implements ResponseListener {

    /**
     * Self-reference set in onCreate. It is the Context for resources, adapters and date dialogs,
     * and the nested date listeners reach it through outer.activity.
     */
    public ActivityItemManagement activity;

    /**
     * subscribeContainer hosts subscribeFragment for tab pair 0/0, and listWrap hosts the list for
     * every other pair; loadList keeps exactly one of them visible.
     */
    public LinearLayout subscribeContainer;
    public RelativeLayout listWrap;
    public ItemSubscribeFragment subscribeFragment;

    public TabLayout mainTabLayout;
    public TabLayout subTabLayout;

    /**
     * The date bar and its controls are shown by loadList only when both startDate and endDate are
     * non-empty.
     */
    public LinearLayout dateLayout;
    public TextView month3Button;
    public TextView month6Button;
    public TextView month12Button;
    public Spinner yearSpinner;
    public TextView startDateText;
    public TextView endDateText;

    /**
     * Rewritten by updateNoticeText after each successful list reply, so it always reflects the
     * current tab pair.
     */
    public TextView noticeText;

    /**
     * Shown only when includeExpired is non-empty and the pair is not 0/2; it is checked when
     * includeExpired is "N".
     */
    public LinearLayout availableLayout;
    public CheckBox availableCheckBox;

    /**
     * Id of the most recently enqueued request, taken from RequestCounter plus 1000000 in
     * requestData.
     */
    public int requestId;
    /**
     * True from the moment requestData enqueues a request until OnNetDataComplete finishes with
     * it; it blocks both overlapping requests and scroll paging.
     */
    public boolean loading = false;
    /**
     * pageCount is the number of pages reported by the last reply, and page is the current page.
     * loadList resets both to 0, so pageCount >= page + 1 is false and scroll paging waits for the
     * first reply.
     */
    public int pageCount = 0;
    public int page = 0;
    /**
     * Set by the scroll listener only when its page advance really started a request, so a failed
     * reply knows it must step the page back by one.
     */
    private boolean pageAdvanced = false;
    /**
     * Marks that a request was asked for while another was loading; OnNetDataComplete then drops
     * the reply and sends the latest request instead.
     */
    private boolean requestPending = false;

    public RecyclerView recyclerView;
    public ItemManagementAdapter adapter;

    public LinearLayout emptyLayout;
    public TextView emptyText;

    /**
     * The request last built by loadList. The scroll listener advances its page and requestData
     * re-sends it, so it must be replaced before requestData whenever the tab pair or filters
     * change.
     */
    public HttpRequest request;

    /**
     * Also indexes mainTabTitles and the first dimension of subTabTitles, so a value from the
     * intent must be 0 to 3 or onCreate fails at subTabTitles[mainTab].
     */
    public int mainTab = 0;        // 이용권0 | 딱지1 | 마나2 | 후원쿠폰3
    /**
     * Must stay within subTabTitles[mainTab], because the empty-list message reads
     * subTabTitles[mainTab][subTab].
     */
    public int subTab = 0;            // 하위 탭 인덱스 (subTabTitles[mainTab])

    /**
     * 3, 6 or 12 highlights the matching month button. 0 means a date was picked by hand and no
     * button is highlighted. loadList(true) always resets it to 3.
     */
    public int monthRange = 3;
    /**
     * Filter values sent with the list requests; an empty string means the filter is off.
     * expireFlag is "N" for lists of items about to expire and "Y" for expired ones, and
     * includeExpired "N" also checks the availability box.
     */
    public String startDate = "", endDate = "", expireFlag = "", stateFilter = "", includeExpired = "";

    /**
     * Six entries: a prompt at index 0, then the current year and the four years before it, in
     * descending order.
     */
    public String[] yearOptions;
    /**
     * Taken from expire_cnt in each list reply, or 0 when the field is absent; shown in the notice
     * for coupon sub-tab 1.
     */
    public int expireCount;

    public static final String[] mainTabTitles = {"이용권", "딱지", "마나", "후원 쿠폰"};
    /**
     * Rows have 3, 4, 4 and 4 titles. They label the sub-tabs and fill the empty-list message, so
     * a new sub-tab needs a title here as well as a case in loadList.
     */
    public static final String[][] subTabTitles = {
            {"정기구독관리", "구매내역", "관리자 지급내역"},
            {"충전내역", "사용내역", "소멸예정내역", "소멸내역"},
            {"적립내역", "사용내역", "소멸예정내역", "소멸내역"},
            {"구매내역", "보유내역", "사용내역"}
    };

    /**
     * Builds every view once, selects the initial tabs before their listeners are attached, and
     * ends with loadList(true) for the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_management);
        this.activity = this;

        // Intent extras may preselect the tab pair; when there are no extras both indexes keep
        // their 0 defaults, and the values are not range-checked here.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("mainTabIndex")) {
                mainTab = bundle.getInt("mainTabIndex");
            } else {
                mainTab = 0;
            }
            if (bundle.containsKey("subTabIndex")) {
                subTab = bundle.getInt("subTabIndex");
            } else {
                subTab = 0;
            }
        }
        setTitle(getResources().getString(R.string.item_management_act_title));
        setToken(true);

        // A 2x1 drawable that serves as the divider between tabs of both tab layouts.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#fdfdfd"));
        drawable.setSize(2, 1);

        mainTabLayout = findViewById(R.id.main_tab_layout);
        for (String str : mainTabTitles) {
            mainTabLayout.addTab(mainTabLayout.newTab().setText(str));
        }
        // The dividers are applied only when the layout's first child is a LinearLayout; otherwise
        // the tabs get no dividers.
        if (mainTabLayout.getChildAt(0) instanceof LinearLayout) {
            ((LinearLayout) mainTabLayout.getChildAt(0)).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            ((LinearLayout) mainTabLayout.getChildAt(0)).setDividerPadding(AppUtils.dpToPx(activity, 18));
            ((LinearLayout) mainTabLayout.getChildAt(0)).setDividerDrawable(drawable);
        }
        // Selecting before addOnTabSelectedListener keeps the listener from firing for the initial
        // choice, and the first load comes from loadList(true) below instead.
        if (mainTabLayout.getTabAt(mainTab) != null) {
            mainTabLayout.getTabAt(mainTab).select();
        }
        mainTabLayout.addOnTabSelectedListener(new CategoryTabListener(this));

        subscribeContainer = findViewById(R.id.viewSubscribe);
        listWrap = findViewById(R.id.rlayoutWrap);
        // One fragment instance is kept for the life of the activity and put back into
        // viewSubscribe each time loadList shows pair 0/0.
        subscribeFragment = new ItemSubscribeFragment();

        drawable.setColor(Color.parseColor("#E6E6E6"));

        subTabLayout = findViewById(R.id.sub_tab_layout);
        // Cleared first so only the titles of the current main tab's row are shown.
        subTabLayout.removeAllTabs();
        for (int i = 0; i < subTabTitles[mainTab].length; i++) {
            subTabLayout.addTab(subTabLayout.newTab().setText(subTabTitles[mainTab][i]));
            if (subTabLayout.getChildAt(i) instanceof LinearLayout) {
                ((LinearLayout) subTabLayout.getChildAt(i)).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                ((LinearLayout) subTabLayout.getChildAt(i)).setDividerPadding(AppUtils.dpToPx(activity, 17));
                ((LinearLayout) subTabLayout.getChildAt(i)).setDividerDrawable(drawable);
            }
        }
        // Selected before the listener is attached, for the same reason as the main tab.
        if (subTabLayout.getTabAt(subTab) != null) {
            subTabLayout.getTabAt(subTab).select();
        }
        subTabLayout.addOnTabSelectedListener(new SubTabListener(this));

        dateLayout = findViewById(R.id.llayout_set_date);
        month3Button = findViewById(R.id.tview_set_date_3_month);
        // The three month buttons and both date rows all share dateButtonListener, which tells
        // them apart by view id.
        month3Button.setOnClickListener(dateButtonListener);
        month6Button = findViewById(R.id.tview_set_date_6_month);
        month6Button.setOnClickListener(dateButtonListener);
        month12Button = findViewById(R.id.tview_set_date_12_month);
        month12Button.setOnClickListener(dateButtonListener);

        yearSpinner = findViewById(R.id.spinner_set_date_year);
        // The year is read as a string and parsed, so each option is that year minus i for i from
        // 0 to 4.
        String nowYear = AppUtils.formatNow("yyyy");
        this.yearOptions = new String[6];
        yearOptions[0] = "연도검색";
        for (int i = 0; i < 5; i++) {
            yearOptions[i + 1] = String.valueOf(Integer.parseInt(nowYear) - i);
        }
        // This local ArrayAdapter only backs the year spinner and is separate from the list
        // adapter field.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.spinner_item_gravity_center_898989, yearOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(adapter);
        yearSpinner.setOnItemSelectedListener(new YearSpinnerListener(this));

        findViewById(R.id.rlayout_set_date_start).setOnClickListener(dateButtonListener);
        startDateText = findViewById(R.id.tview_set_date_start);
        findViewById(R.id.rlayout_set_date_end).setOnClickListener(dateButtonListener);
        endDateText = findViewById(R.id.tview_set_date_end);

        LinearLayout noticeLayout = findViewById(R.id.llayout_notice);
        noticeText = findViewById(R.id.tview_notice);

        availableLayout = findViewById(R.id.llayout_set_available);
        availableCheckBox = findViewById(R.id.cbox_set_available);
        availableCheckBox.setOnCheckedChangeListener(new HoldToggleListener(this));

        this.adapter = new ItemManagementAdapter(activity);
        this.adapter.listener = new ActionHandler(this, 6);

        // Adds a 5dp gap between list rows.
        SpacingDecoration itemDecoration = new SpacingDecoration(AppUtils.dpToPx(activity, 5), 1);
        recyclerView = findViewById(R.id.review_contents);
        recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(activity));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(this.adapter);
        // The scroll listener loads the next page when the list reaches its bottom.
        recyclerView.addOnScrollListener(scrollListener);

        emptyLayout = findViewById(R.id.llayout_contents_none);
        emptyText = findViewById(R.id.tview_contents_none);

        // First load with default filters, which also shows the fragment or the list for the
        // initial pair.
        loadList(true);
    }

    /**
     * For pair 0/0 the fragment's subscription info is fetched again on every resume, since
     * requestData never loads that pair.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mainTab == 0 && subTab == 0) {
            subscribeFragment.requestSubscribeInfo();
        }
    }

    /**
     * On pair 0/0, while the fragment reports isNoneShown, back resets the fragment's layout state
     * instead of closing the activity.
     */
    @Override
    public void onBackPressed() {
        if (mainTab == 0 && subTab == 0 && subscribeFragment.isNoneShown) {
            subscribeFragment.setLayoutState(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * With updateTab true the filters are reset to the tab pair's defaults; the date listeners
     * pass false so the dates the user chose are kept. Either way the request is rebuilt, the
     * controls are synced, paging is reset and data is requested.
     */
    public void loadList(boolean updateTab) {
        if (updateTab) {
            // Every filter is cleared first so values set for the previous tab pair cannot leak
            // into the new one.
            monthRange = 3;
            startDate = "";
            endDate = "";
            expireFlag = "";
            stateFilter = "";
            includeExpired = "";

            // Most pairs default to a three-month window: today's yyyyMMdd with 000000 appended,
            // moved back three months and formatted back to yyyyMMdd, up to today.
            switch (mainTab) {
                case 0:
                    switch (subTab) {
                        case 0: // 정기구독관리
                            listWrap.setVisibility(View.GONE);
                            subscribeContainer.setVisibility(View.VISIBLE);

                            // Puts the shared fragment into the subscription container; the list
                            // stays hidden for this pair.
                            getSupportFragmentManager().beginTransaction().replace(R.id.viewSubscribe, subscribeFragment).commit();

                            monthRange = 3;
                            startDate = AppUtils.formatDateString(AppUtils.addMonths(-3, AppUtils.getTodayDate() + "000000"), "yyyyMMdd");
                            endDate = AppUtils.getTodayDate();

                            break;
                        // Case 1 and default share this body, so any sub-tab index other than 0
                        // and 2 is handled here.
                        case 1: // 구매내역
                        default:
                            listWrap.setVisibility(View.VISIBLE);
                            subscribeContainer.setVisibility(View.GONE);

                            subscribeFragment.setLayoutState(false);

                            monthRange = 3;
                            startDate = AppUtils.formatDateString(AppUtils.addMonths(-3, AppUtils.getTodayDate() + "000000"), "yyyyMMdd");
                            endDate = AppUtils.getTodayDate();

                            break;
                        case 2: // 관리자 지급내역
                            listWrap.setVisibility(View.VISIBLE);
                            subscribeContainer.setVisibility(View.GONE);

                            subscribeFragment.setLayoutState(false);

                            monthRange = 3;
                            startDate = AppUtils.formatDateString(AppUtils.addMonths(-3, AppUtils.getTodayDate() + "000000"), "yyyyMMdd");
                            endDate = AppUtils.getTodayDate();

                            // startDate is cleared after being computed, so the date bar is hidden
                            // for this pair. The ticket list gets stateFilter "hold" and
                            // includeExpired "N", but the availability box stays hidden.
                            startDate = "";
                            stateFilter = "hold";
                            includeExpired = "N";

                            break;
                    }
                    break;
                // Cases 1, 2 and default share this body, so a main tab index outside 0 to 3 also
                // gets these defaults.
                case 1: // 딱지
                case 2: // 마나
                default:
                    monthRange = 3;
                    startDate = AppUtils.formatDateString(AppUtils.addMonths(-3, AppUtils.getTodayDate() + "000000"), "yyyyMMdd");
                    endDate = AppUtils.getTodayDate();
                    switch (subTab) {
                        // Items about to expire: the start date is cleared and the end date is
                        // today plus one month. With no start date the date bar is hidden.
                        case 2: // 소멸예정내역
                            expireFlag = "N";

                            startDate = "";
                            endDate = AppUtils.formatDateString(AppUtils.addMonths(1, AppUtils.getTodayDate() + "000000"), "yyyyMMdd");
                            break;
                        // Expired items keep the three-month window and only set the flag.
                        case 3: // 소멸내역
                            expireFlag = "Y";
                            break;
                    }
                    break;
                case 3:
                    // Held coupons get no dates, which hides the date bar, and includeExpired "N"
                    // shows the availability box checked.
                    if (subTab == 1) { // 후원쿠폰 보유내역
                        includeExpired = "N";
                    } else {
                        monthRange = 3;
                        startDate = AppUtils.formatDateString(AppUtils.addMonths(-3, AppUtils.getTodayDate() + "000000"), "yyyyMMdd");
                        endDate = AppUtils.getTodayDate();
                    }

                    break;
            }
        }

        // Builds the request for the current tab pair from the filter fields set above; the
        // request is stored but not sent until requestData.
        HttpRequest httpRequest = null;
        switch (mainTab) {
            case 0: // 이용권
                switch (subTab) {
                    case 1: // 구매내역
                        httpRequest = new HttpRequest();
                        httpRequest.method = "GET";
                        // The URL is api_host followed by the endpoint path, both from
                        // ServerConfig. The common pairs, the token when valid, the date window, a
                        // page starting at 1 and offset 25 are added; the reply's offset is the
                        // divisor used for pageCount.
                        httpRequest.setUrl(ServerConfig.INSTANCE.getValue("api_host").concat(ServerConfig.INSTANCE.getValue("api_item_ticket_buy_list")));
                        httpRequest.addAllParams(ApiRequests.buildCommonPairs(activity));
                        if (UserManager.hasValidToken(activity)) {
                            httpRequest.addParam("token", PrefsHelper.getString(activity, "str_user_token"));
                        }
                        httpRequest.addParam("s_date", startDate);
                        RequestParams.addPagedParam(httpRequest, "e_date", endDate, 1, "page");
                        httpRequest.addParam("offset", "25");
                        httpRequest.addParam("ul", "ko");
                        break;
                    case 2: // 관리자 지급내역
                        ApiRequests.getTicketList(activity, endDate, stateFilter, includeExpired);
                        // The ticket list gets the end date, stateFilter and includeExpired, but
                        // no start date.
                        httpRequest = ApiRequests.getTicketList(activity, endDate, stateFilter, includeExpired);
                        break;
                    // Pair 0/0 also builds a ticket list request, but requestData never sends it
                    // for this pair.
                    case 0: // 정기구독관리
                    default:
                        httpRequest = ApiRequests.getTicketList(activity, endDate, stateFilter, includeExpired);
                        break;
                }
                break;
            // Every sub-tab of main tab 1 is built by buildRequest, which switches on the sub-tab
            // itself.
            case 1: // 딱지
                switch (subTab) {
                    case 0: // 딱지 충전내역
                        httpRequest = buildRequest(subTab);
                        break;
                    case 1: // 딱지 사용내역
                        httpRequest = buildRequest(subTab);
                        break;
                    case 2: // 딱지 소멸예정내역
                    case 3: // 딱지 소멸내역
                    default:
                        httpRequest = buildRequest(subTab);
                        break;
                }
                break;
            case 2: // 마나
                switch (subTab) {
                    case 0: // 마나 적립내역
                    default:
                        httpRequest = new HttpRequest();
                        httpRequest.method = "GET";
                        httpRequest.setUrl(ServerConfig.INSTANCE.getValue("api_host").concat(ServerConfig.INSTANCE.getValue("api_item_mana_list")));
                        httpRequest.addAllParams(ApiRequests.buildCommonPairs(activity));
                        if (UserManager.hasValidToken(activity)) {
                            httpRequest.addParam("token", PrefsHelper.getString(activity, "str_user_token"));
                        }
                        httpRequest.addParam("s_date", startDate);
                        RequestParams.addPagedParam(httpRequest, "e_date", endDate, 1, "page");
                        httpRequest.addParam("offset", "25");
                        httpRequest.addParam("ul", "ko");
                        break;
                    case 1: // 마나 사용내역
                        httpRequest = new HttpRequest();
                        httpRequest.method = "GET";
                        httpRequest.setUrl(ServerConfig.INSTANCE.getValue("api_host").concat(ServerConfig.INSTANCE.getValue("api_item_mana_use_list")));
                        httpRequest.addAllParams(ApiRequests.buildCommonPairs(activity));
                        if (UserManager.hasValidToken(activity)) {
                            httpRequest.addParam("token", PrefsHelper.getString(activity, "str_user_token"));
                        }
                        httpRequest.addParam("s_date", startDate);
                        RequestParams.addPagedParam(httpRequest, "e_date", endDate, 1, "page");
                        httpRequest.addParam("offset", "25");
                        httpRequest.addParam("ul", "ko");
                        break;
                    case 2: // 마나 소멸예정내역
                        // startDate is empty for this sub-tab, so today is passed as the start,
                        // with the end one month ahead.
                        httpRequest = ApiRequests.getManaItemExpireList(activity, AppUtils.getTodayDate(), endDate, expireFlag);
                        break;
                    case 3: // 마나 소멸내역
                        // Expired mana uses the three-month window with expireFlag "Y".
                        httpRequest = ApiRequests.getManaItemExpireList(activity, startDate, endDate, expireFlag);
                        break;
                }
                break;
            case 3: // 후원쿠폰
                switch (subTab) {
                    case 0: // 후원쿠폰 구매내역
                    default:
                        httpRequest = new HttpRequest();
                        httpRequest.method = "GET";
                        httpRequest.setUrl(ServerConfig.INSTANCE.getValue("api_host").concat(ServerConfig.INSTANCE.getValue("api_item_support_coupon_buy_list")));
                        httpRequest.addAllParams(ApiRequests.buildCommonPairs(activity));
                        if (UserManager.hasValidToken(activity)) {
                            httpRequest.addParam("token", PrefsHelper.getString(activity, "str_user_token"));
                        }
                        httpRequest.addParam("s_date", startDate);
                        RequestParams.addPagedParam(httpRequest, "e_date", endDate, 1, "page");
                        httpRequest.addParam("offset", "25");
                        httpRequest.addParam("ul", "ko");
                        break;
                    case 1: // 후원쿠폰 보유내역 (사용중)
                        httpRequest = new HttpRequest();
                        httpRequest.method = "GET";
                        httpRequest.setUrl(ServerConfig.INSTANCE.getValue("api_host").concat(ServerConfig.INSTANCE.getValue("api_item_support_coupon_list")));
                        httpRequest.addAllParams(ApiRequests.buildCommonPairs(activity));
                        if (UserManager.hasValidToken(activity)) {
                            httpRequest.addParam("token", PrefsHelper.getString(activity, "str_user_token"));
                        }
                        // Held coupons are requested by include_expired and indef_flag "Y" with a
                        // page starting at 1, and no date window.
                        httpRequest.addParam("include_expired", includeExpired);
                        RequestParams.addPagedParam(httpRequest, "indef_flag", "Y", 1, "page");
                        httpRequest.addParam("offset", "25");
                        httpRequest.addParam("ul", "ko");
                        break;
                    case 2: // 후원쿠폰 사용내역 (사용완료)
                        httpRequest = new HttpRequest();
                        httpRequest.method = "GET";
                        httpRequest.setUrl(ServerConfig.INSTANCE.getValue("api_host").concat(ServerConfig.INSTANCE.getValue("api_item_support_coupon_use_list")));
                        httpRequest.addAllParams(ApiRequests.buildCommonPairs(activity));
                        if (UserManager.hasValidToken(activity)) {
                            httpRequest.addParam("token", PrefsHelper.getString(activity, "str_user_token"));
                        }
                        httpRequest.addParam("s_date", startDate);
                        RequestParams.addPagedParam(httpRequest, "e_date", endDate, 1, "page");
                        httpRequest.addParam("offset", "25");
                        httpRequest.addParam("ul", "ko");
                        break;
                }
                break;
            // Any main tab index outside 0 to 3 falls back to buildRequest.
            default:
                httpRequest = buildRequest(subTab);
                break;
        }
        // Stored so that requestData and the scroll listener work on the same request object.
        request = httpRequest;

        // The date bar needs both dates. It is hidden for pair 0/2, for lists of items about to
        // expire and for held coupons, because those clear one or both dates.
        if (AppUtils.hasText(startDate) && AppUtils.hasText(endDate)) {
            dateLayout.setVisibility(View.VISIBLE);
            // 날짜 기준 버튼
            switch (monthRange) {
                case 3:
                    month3Button.setBackgroundResource(R.drawable.bg_shape_rectcorners_16_20459e);
                    month3Button.setTextColor(AppUtils.getColorCompat(activity, R.color.basic_text_button));

                    month6Button.setBackgroundResource(R.drawable.bg_shape_rectcorners_16_fdfdfd);
                    month6Button.setTextColor(AppUtils.getColorCompat(activity, R.color.basic_text_button_2));

                    month12Button.setBackgroundResource(R.drawable.bg_shape_rectcorners_16_fdfdfd);
                    month12Button.setTextColor(AppUtils.getColorCompat(activity, R.color.basic_text_button_2));
                    break;
                case 6:
                    month3Button.setBackgroundResource(R.drawable.bg_shape_rectcorners_16_fdfdfd);
                    month3Button.setTextColor(AppUtils.getColorCompat(activity, R.color.basic_text_button_2));

                    month6Button.setBackgroundResource(R.drawable.bg_shape_rectcorners_16_20459e);
                    month6Button.setTextColor(AppUtils.getColorCompat(activity, R.color.basic_text_button));

                    month12Button.setBackgroundResource(R.drawable.bg_shape_rectcorners_16_fdfdfd);
                    month12Button.setTextColor(AppUtils.getColorCompat(activity, R.color.basic_text_button_2));
                    break;
                case 12:
                    month3Button.setBackgroundResource(R.drawable.bg_shape_rectcorners_16_fdfdfd);
                    month3Button.setTextColor(AppUtils.getColorCompat(activity, R.color.basic_text_button_2));

                    month6Button.setBackgroundResource(R.drawable.bg_shape_rectcorners_16_fdfdfd);
                    month6Button.setTextColor(AppUtils.getColorCompat(activity, R.color.basic_text_button_2));

                    month12Button.setBackgroundResource(R.drawable.bg_shape_rectcorners_16_20459e);
                    month12Button.setTextColor(AppUtils.getColorCompat(activity, R.color.basic_text_button));
                    break;
                default:
                    month3Button.setBackgroundResource(R.drawable.bg_shape_rectcorners_16_fdfdfd);
                    month3Button.setTextColor(AppUtils.getColorCompat(activity, R.color.basic_text_button_2));

                    month6Button.setBackgroundResource(R.drawable.bg_shape_rectcorners_16_fdfdfd);
                    month6Button.setTextColor(AppUtils.getColorCompat(activity, R.color.basic_text_button_2));

                    month12Button.setBackgroundResource(R.drawable.bg_shape_rectcorners_16_fdfdfd);
                    month12Button.setTextColor(AppUtils.getColorCompat(activity, R.color.basic_text_button_2));
                    break;
            }
            // 연도 선택
            if (monthRange > 0) {
                yearSpinner.setSelection(0);
            }
            // 날짜 텍스트
            startDateText.setText(AppUtils.formatDateString(startDate + "000000", "yyyy-MM-dd"));
            endDateText.setText(AppUtils.formatDateString(endDate + "235959", "yyyy-MM-dd"));
        } else {
            dateLayout.setVisibility(View.GONE);
        }

        // Shown only when includeExpired is set and the pair is not 0/2; the check mirrors
        // includeExpired, so "N" checks it and any other value clears it.
        if (AppUtils.hasText(includeExpired)) {
            if (mainTab == 0 && subTab == 2) {
                availableLayout.setVisibility(View.GONE);
            } else {
                availableLayout.setVisibility(View.VISIBLE);
                if ("N".equals(includeExpired)) {
                    availableCheckBox.setChecked(true);
                } else {
                    availableCheckBox.setChecked(false);
                }
            }
        } else {
            availableLayout.setVisibility(View.GONE);
        }

        // Repeated after the switch above because loadList(false) skips that switch but must still
        // show the right container.
        if (mainTab == 0 && subTab == 0) {
            listWrap.setVisibility(View.GONE);
            subscribeContainer.setVisibility(View.VISIBLE);

            getSupportFragmentManager().beginTransaction().replace(R.id.viewSubscribe, subscribeFragment).commit();
        } else {
            listWrap.setVisibility(View.VISIBLE);
            subscribeContainer.setVisibility(View.GONE);
        }

        // With page and pageCount at 0 the scroll listener stays idle until the first reply sets
        // real values.
        pageCount = 0;
        page = 0;
        requestData();
    }

    /**
     * Builds the request for a main tab 1 sub-tab from startDate, endDate and expireFlag, so
     * loadList must set those fields before calling it. Any index other than 1, 2 or 3 gives the
     * default list.
     */
    public HttpRequest buildRequest(int subTabIndex) {
        HttpRequest httpRequest;

        switch (subTabIndex) {
            case 1: // 딱지 사용내역
                httpRequest = new HttpRequest();
                httpRequest.method = "GET";
                httpRequest.setUrl(ServerConfig.INSTANCE.getValue("api_host").concat(ServerConfig.INSTANCE.getValue("api_item_cash_use_list")));
                httpRequest.addAllParams(ApiRequests.buildCommonPairs(activity));
                if (UserManager.hasValidToken(activity)) {
                    httpRequest.addParam("token", PrefsHelper.getString(activity, "str_user_token"));
                }
                httpRequest.addParam("s_date", startDate);
                RequestParams.addPagedParam(httpRequest, "e_date", endDate, 1, "page");
                httpRequest.addParam("offset", "25");
                httpRequest.addParam("ul", "ko");
                break;
            case 2: // 딱지 소멸예정내역
                // startDate is empty for this sub-tab, so today is the start and endDate, one
                // month ahead, is the end.
                httpRequest = ApiRequests.getCashItemExpireList(activity, AppUtils.getTodayDate(), endDate, expireFlag);
                break;
            case 3: // 딱지 소멸내역
                // Expired items use the current window and expireFlag "Y".
                httpRequest = ApiRequests.getCashItemExpireList(activity, startDate, endDate, expireFlag);
                break;
            default: // 딱지 충전내역
                httpRequest = new HttpRequest();
                httpRequest.method = "GET";
                httpRequest.setUrl(ServerConfig.INSTANCE.getValue("api_host").concat(ServerConfig.INSTANCE.getValue("api_item_cash_list")));
                httpRequest.addAllParams(ApiRequests.buildCommonPairs(activity));
                if (UserManager.hasValidToken(activity)) {
                    httpRequest.addParam("token", PrefsHelper.getString(activity, "str_user_token"));
                }
                httpRequest.addParam("s_date", startDate);
                RequestParams.addPagedParam(httpRequest, "e_date", endDate, 1, "page");
                httpRequest.addParam("offset", "25");
                httpRequest.addParam("ul", "ko");
                break;
        }

        return httpRequest;
    }

    public void requestData() {
        // The subscription tab (0/0) is drawn by subscribeFragment and never requests a list here.
        // The loading flag keeps a second request from overlapping one in flight. A request asked
        // for meanwhile is marked pending and sent from OnNetDataComplete, which drops the old reply.
        if (!loading && (mainTab != 0 || subTab != 0)) {
            loading = true;
            // The id is the counter's number plus 1000000 and is passed with the request to the
            // net manager.
            requestId = RequestCounter.INSTANCE.getNumber();
            requestId = requestId + 1000000;
            getNetManager().enqueue(requestId, request, this, true);
        } else if (loading) {
            requestPending = true;
        }
    }

    /**
     * Parses one page of list data into the adapter, shows the empty view when the page has no
     * rows, then refreshes the notice text. A reply made stale by a later loadList is dropped, and
     * the pending request is sent instead.
     */
    @Override
    public void OnNetDataComplete(HttpResponse2 httpResponse) {
        // The flag is copied and cleared first, so it applies only to this reply and cannot leak
        // into the next one.
        final boolean advanced = pageAdvanced;
        pageAdvanced = false;
        // loading must be cleared before requestData, or requestData would just mark the request
        // pending again.
        if (requestPending) {
            requestPending = false;
            loading = false;
            requestData();
            return;
        }
        // Rows are parsed only when ResponseHandler2.handleResponse accepts the reply.
        if (ResponseHandler2.handleResponse(httpResponse, true, true)) {
            try {
                JSONObject jsonObject = new JSONObject(httpResponse.body);
                // The page reported by the server replaces the number advanced by the scroll
                // listener.
                page = jsonObject.getInt("page");

                int totalCnt = jsonObject.getInt("total_cnt");
                int offset = jsonObject.getInt("offset");
                // Example: total_cnt 51 and offset 25 give ceil(2.04) = 3 pages. An offset of 0
                // makes the double division infinite, and the int cast turns that into
                // Integer.MAX_VALUE, or 0 when total_cnt is also 0.
                pageCount = (int) Math.ceil(((double) totalCnt) / ((double) offset));

                if (jsonObject.has("expire_cnt")) {
                    expireCount = jsonObject.getInt("expire_cnt");
                } else {
                    expireCount = 0;
                }

                // Each row is built by PurchaseRecord.fromJson for the current tab pair, so the
                // same JSON maps differently per tab.
                List<PurchaseRecord> opDataList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        opDataList.add(PurchaseRecord.fromJson(jsonArray.getJSONObject(i), mainTab, subTab));
                    }

                    if (adapter != null) {
                        List<PurchaseRecord> list = adapter.items;
                        // Page 1 or lower replaces the whole list. A later page is appended with a
                        // range notification; for example, 25 existing rows plus 25 new ones
                        // notify an insert at 25 of count 25.
                        if (page <= 1) {
                            list.clear();
                            list.addAll(opDataList);
                            adapter.notifyDataSetChanged();
                        } else {
                            int listSize = list.size();
                            list.addAll(opDataList);
                            adapter.notifyItemRangeInserted(listSize, opDataList.size());
                        }
                    }
                } else {
                    // An empty page shows the empty view, but the adapter is cleared only when the
                    // reply is page 1 or lower.
                    emptyLayout.setVisibility(View.VISIBLE);
                    if (adapter != null && page <= 1) {
                        adapter.items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // The message is built from the sub-tab title, except for held coupons, which
                    // use a fixed text.
                    String emptyMessage = String.format(activity.getResources().getString(R.string.item_management_notice_list_none), subTabTitles[mainTab][subTab]);
                    if (mainTab == 3 && subTab == 1) {
                        emptyMessage = "소멸 예정 후원 쿠폰이 없습니다.";
                    }
                    emptyText.setText(emptyMessage);
                }

                updateNoticeText();
            } catch (JSONException je) {
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
            }
        } else if (advanced) {
            page = request.addToPage(-1);
        }

        // Reached by every path except the pending resend, so a finished reply always unblocks
        // requestData and paging.
        if (loading) {
            loading = false;
        }
    }

    /**
     * Builds the notice for the current tab pair from values stored in PrefsHelper and from
     * expireCount. Number highlights use fixed character offsets plus value lengths, so they match
     * only the current layout of the string resources, and an end past the text length makes
     * setSpan throw.
     */
    public void updateNoticeText() {
        noticeText.setVisibility(View.VISIBLE);

        switch (mainTab) {
            case 0: {
                // The checkbox label is set for main tabs 0 and 3, each with its own item name
                // filled into the same resource.
                String setString = String.format(activity.getResources().getString(R.string.item_management_list_set_available_affix), activity.getResources().getString(R.string.item_management_list_set_available_ticket));
                availableCheckBox.setText(setString);

                String tmpNoticeText = "";
                // Sub-tab 1 lists each active pass with its expiry time from prefs, later ones on
                // new lines. With none active the fallback resource is used; otherwise the lines
                // are formatted into the list resource.
                if (subTab == 1) {
                    if (UserManager.isNoblessActive(activity)) {
                        String noblessUntil = AppUtils.formatDateString(PrefsHelper.getString(activity, "str_user_nobless_date"), "MM월 dd일 HH시 mm분");
                        tmpNoticeText += "  •노블레스 : " + noblessUntil;
                    }
                    if (UserManager.isNoblessNightActive(activity)) {
                        String noblessNightUntil = AppUtils.formatDateString(PrefsHelper.getString(activity, "str_user_nobless_night_date"), "MM월 dd일 HH시 mm분");
                        tmpNoticeText += "\n" + "  •노블레스 야간 : " + noblessNightUntil;
                    }
                    if (UserManager.isRomanceBlActive(activity)) {
                        String romanceBlUntil = AppUtils.formatDateString(PrefsHelper.getString(activity, "str_user_romance_bl_date"), "MM월 dd일 HH시 mm분");
                        tmpNoticeText += "\n" + "  •로맨스 장르 전용 : " + romanceBlUntil;
                    }

                    if (AppUtils.isEmpty2(tmpNoticeText)) {
                        tmpNoticeText = activity.getResources().getString(R.string.item_management_list_header_notice_ticket_buy_list_none);
                    } else {
                        tmpNoticeText = String.format(activity.getResources().getString(R.string.item_management_list_header_notice_ticket_buy_list), tmpNoticeText);
                    }
                } else if (subTab == 2) {
                    // Sub-tab 2 uses a fixed resource; sub-tab 0 leaves the text empty, since its
                    // fragment is shown instead of the list.
                    tmpNoticeText = activity.getResources().getString(R.string.item_management_list_header_notice_ticket_list);
                }

                noticeText.setText(tmpNoticeText);

                break;
            }
            case 2:
                if (subTab == 2) {
                    // The highlight starts at offset 19 and spans the value's length; a value of
                    // length 3 colors offsets 19 to 22.
                    String tmpNoticeText = String.format(activity.getResources().getString(R.string.item_management_list_header_notice_mana_expire_schedule_list), PrefsHelper.getString(activity, "int_user_expire_mana"));
                    int expireMana = PrefsHelper.getString(activity, "int_user_expire_mana").length() + 19;

                    SpannableStringBuilder builder = new SpannableStringBuilder(tmpNoticeText);
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4186E1")), 19, expireMana, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    noticeText.setText(builder);
                } else if (subTab == 3) {
                    String tmpNoticeText = activity.getResources().getString(R.string.item_management_list_header_notice_mana_expire_list);
                    noticeText.setText(tmpNoticeText);
                } else {
                    String tmpNoticeText = String.format(activity.getResources().getString(R.string.item_management_list_header_notice_mana_list),
                            PrefsHelper.getString(activity, "int_user_mana"),
                            PrefsHelper.getString(activity, "int_user_expire_mana"));
                    // Example: mana "1200" and expire "30" give myMana = 13, so offsets 9 to 13
                    // are colored, then 36 to 38, since 23 + 13 = 36 and 36 + 2 = 38.
                    int myMana = 9 + PrefsHelper.getString(activity, "int_user_mana").length();
                    int expireMana = 23 + myMana + PrefsHelper.getString(activity, "int_user_expire_mana").length();

                    SpannableStringBuilder builder = new SpannableStringBuilder(tmpNoticeText);
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4186E1")), 9, myMana, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4186E1")), 23 + myMana, expireMana, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    noticeText.setText(builder);
                }
                break;
            case 3:
                String setTicketString = String.format(activity.getResources().getString(R.string.item_management_list_set_available_affix), activity.getResources().getString(R.string.item_management_list_set_available_support_coupon));
                availableCheckBox.setText(setTicketString);

                // Sub-tabs 0 and 2 hide the notice. Sub-tab 1 builds three lines from the stored
                // coupon count and expireCount, each count colored over its full length.
                if (subTab == 0 || subTab == 2) {
                    noticeText.setVisibility(View.GONE);
                } else if (subTab == 1) {

                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    String str1 = PrefsHelper.getString(activity, "int_user_support_coupon");
                    SpannableStringBuilder s1 = new SpannableStringBuilder(str1);
                    s1.setSpan(new ForegroundColorSpan(Color.parseColor("#4386DC")), 0, s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    String str2 = String.valueOf(expireCount);
                    SpannableStringBuilder s2 = new SpannableStringBuilder(str2);
                    s2.setSpan(new ForegroundColorSpan(Color.parseColor("#4386DC")), 0, s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    builder.append("• 보유 후원 쿠폰 : ").append(s1).append("장" + "\n");
                    builder.append("• 24시간 이내 소멸 예정 쿠폰 : ").append(s2).append("장" + "\n");
                    // Spaces become non-breaking spaces, so the TextView will not wrap this line
                    // at its spaces.
                    String str = "• 세부 내역은 사용 기한이 있는 쿠폰 정보만 표시됩니다.".replaceAll(" ", "\u00A0");
                    builder.append(str);

                    noticeText.setText(builder);
                }
                break;
            // Main tab 1 and any other index land here. Sub-tabs 0 and 1 get three values, sub-tab
            // 2 gets one and sub-tab 3 gets none.
            default: {
                String tmpNoticeText;
                if (subTab == 0) {
                    tmpNoticeText = String.format(activity.getResources().getString(R.string.item_management_list_header_notice_cash_list),
                            PrefsHelper.getString(activity, "int_user_cash"),
                            PrefsHelper.getString(activity, "str_user_bonus_cash"),
                            PrefsHelper.getString(activity, "int_user_expire_cash"));
                } else if (subTab == 1) {
                    tmpNoticeText = String.format(activity.getResources().getString(R.string.item_management_list_header_notice_cash_use_list),
                            PrefsHelper.getString(activity, "int_user_cash"),
                            PrefsHelper.getString(activity, "str_user_bonus_cash"),
                            PrefsHelper.getString(activity, "int_user_expire_cash"));
                } else if (subTab == 2) {
                    tmpNoticeText = String.format(activity.getResources().getString(R.string.item_management_list_header_notice_cash_expire_schedule_list),
                            PrefsHelper.getString(activity, "int_user_expire_cash"));
                } else {
                    tmpNoticeText = String.format(activity.getResources().getString(R.string.item_management_list_header_notice_cash_expire_list));
                }
                // 강조할 숫자 구간 (보유 딱지, 보너스 딱지, 소멸 예정 딱지)
                int myCash = PrefsHelper.getString(activity, "int_user_cash").length() + 9;
                int bonusStart = myCash + 10;
                int bonusEnd = PrefsHelper.getString(activity, "str_user_bonus_cash").length() + bonusStart;
                int expireStart = bonusEnd + 23;
                int expireEnd = PrefsHelper.getString(activity, "int_user_expire_cash").length() + expireStart;

                SpannableStringBuilder builder = new SpannableStringBuilder(tmpNoticeText);
                if (subTab == 0 || subTab == 1) {
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4186E1")), 9, myCash, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4186E1")), bonusStart, bonusEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4186E1")), expireStart, expireEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (subTab == 2) {
                    // Sub-tab 2 colors from offset 19 over the length of the expiring value;
                    // sub-tab 3 gets no span.
                    int expireCash = PrefsHelper.getString(activity, "int_user_expire_cash").length() + 19;
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4186E1")), 19, expireCash, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                noticeText.setText(builder);

                break;
            }
        }
    }

    /**
     * Loads the next page once the list cannot scroll further down, nothing is loading and a page
     * remains. Example: page 1 of 3 advances to 2, but page 3 of 3 stops because 3 >= 4 is false.
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);

            if (!recyclerView.canScrollVertically(1)) {
                if (!loading && pageCount >= page + 1) {
                    // addToPage moves the stored request's page and returns the new number, which
                    // is kept in page.
                    page = request.addToPage(1);

                    if (page > 0) {
                        requestData();
                        // loading is true only if requestData really enqueued; on pair 0/0 it
                        // stays false, so no page step-back is recorded.
                        pageAdvanced = loading;
                    }
                }
            }
        }
    };

    /**
     * One listener is shared by the three month buttons and both date rows.
     */
    public final ActivityItemManagement.DateButtonListener dateButtonListener = new DateButtonListener(this);

    /**
     * A static nested class that holds its activity in outer, so it works on the activity's fields
     * directly.
     */
    public final static class DateButtonListener implements View.OnClickListener {
        public final ActivityItemManagement outer;

        public DateButtonListener(ActivityItemManagement activity) {
            outer = activity;
        }

        @Override
        public void onClick(View v) {
            Date date = null;
            Calendar calendar = Calendar.getInstance();

            // The month buttons set monthRange and the window from today minus N months to today.
            // The date rows open a DatePickerDialog seeded from the date shown in their text view.
            switch (v.getId()) {
                case R.id.tview_set_date_3_month:
                    outer.monthRange = 3;
                    outer.startDate = AppUtils.formatDateString(AppUtils.addMonths(-3, AppUtils.getTodayDate() + "000000"), "yyyyMMdd");
                    outer.endDate = AppUtils.getTodayDate();

                    break;
                case R.id.tview_set_date_6_month:
                    outer.monthRange = 6;
                    outer.startDate = AppUtils.formatDateString(AppUtils.addMonths(-6, AppUtils.getTodayDate() + "000000"), "yyyyMMdd");
                    outer.endDate = AppUtils.getTodayDate();

                    break;
                case R.id.tview_set_date_12_month:
                    outer.monthRange = 12;
                    outer.startDate = AppUtils.formatDateString(AppUtils.addMonths(-12, AppUtils.getTodayDate() + "000000"), "yyyyMMdd");
                    outer.endDate = AppUtils.getTodayDate();
                    break;
                case R.id.rlayout_set_date_start:
                    try {
                        // The shown yyyy-MM-dd text gets a midnight time so it matches the parse
                        // pattern.
                        String s = outer.startDateText.getText().toString() + " 00:00:00";
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        date = format.parse(s);
                    } catch (Exception e) {
                        // pass
                    }
                    calendar.setTime(date);

                    // Calendar.MONTH is 0-based like the picker's month, so it is passed as is;
                    // the chosen date arrives in StartDateSetListener.
                    DatePickerDialog startDate = new DatePickerDialog(outer.activity, new StartDateSetListener(this),
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)
                    );
                    startDate.show();
                    break;
                case R.id.rlayout_set_date_end:
                    try {
                        String s = outer.endDateText.getText().toString() + " 00:00:00";
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        date = format.parse(s);
                    } catch (Exception e) {
                        // pass
                    }
                    calendar.setTime(date);

                    // The picker is seeded from the shown end date, and the result is handled by
                    // EndDateSetListener.
                    DatePickerDialog endDate = new DatePickerDialog(outer.activity, new EndDateSetListener(this),
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)
                    );
                    endDate.show();
                    break;

                default:
                    break;
            }

            // Only the month buttons reload here, with updateTab false so the new dates are kept;
            // the date rows reload from their onDateSet callbacks.
            if (v.getId() == R.id.tview_set_date_3_month ||
                    v.getId() == R.id.tview_set_date_6_month ||
                    v.getId() == R.id.tview_set_date_12_month) {
                outer.yearSpinner.setSelection(0);
                outer.loadList(false);
            }
        }

        /**
         * Applies the picked start date: the 0-based month is made 1-based, the formatted date has
         * its '-' removed, monthRange becomes 0, the spinner is reset, and the list reloads with
         * the end date unchanged.
         */
        public final static class StartDateSetListener implements DatePickerDialog.OnDateSetListener {

            public final DateButtonListener dateButtonListener;

            public StartDateSetListener(DateButtonListener dateButtonListener) {
                this.dateButtonListener = dateButtonListener;
            }

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                monthOfYear += 1;
                AppUtils.reformatDate(AppUtils.formatDate(year, monthOfYear, dayOfMonth).replaceAll("-", ""), "yyyy-MM-dd", "yyyyMMdd");
                dateButtonListener.outer.startDate = AppUtils.formatDate(year, monthOfYear, dayOfMonth).replaceAll("-", "");
                dateButtonListener.outer.monthRange = 0;
                dateButtonListener.outer.yearSpinner.setSelection(0);
                dateButtonListener.outer.loadList(false);
            }

        }

        /**
         * Applies the picked end date the same way, adding 1 to the 0-based month inline and
         * leaving startDate unchanged.
         */
        public final static class EndDateSetListener implements DatePickerDialog.OnDateSetListener {

            public final DateButtonListener dateButtonListener;

            public EndDateSetListener(DateButtonListener dateButtonListener) {
                this.dateButtonListener = dateButtonListener;
            }

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear from the picker is 0-based, so 1 is added before formatting and the
                // '-' characters are removed.
                dateButtonListener.outer.endDate = AppUtils.formatDate(year, monthOfYear + 1, dayOfMonth).replaceAll("-", "");
                dateButtonListener.outer.monthRange = 0;
                dateButtonListener.outer.yearSpinner.setSelection(0);
                dateButtonListener.outer.loadList(false);
            }
        }

    }

}
