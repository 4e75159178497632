/*
 * Shows a paged, server-backed history list for five kinds of held items, each with its own sub
 * tabs, plus filters for a date range, a year and whether expired entries are included. onCreate
 * builds the tab strips, filter controls and RecyclerView, then calls reloadList(true). reloadList
 * sets the filter defaults for the current tab, builds an ApiRequest into netRequest, redraws the
 * filter bar and asks loadPage for the first page. loadPage sends the request with this activity
 * as listener, and OnNetDataComplete parses the reply, fills or extends the adapter, recomputes
 * totalPages and refreshes the notice through updateNotice. The loading and requestPending flags
 * allow one request in flight at a time, and scrollListener fetches the next page of netRequest
 * when the list reaches its bottom.
 */
package com.belnovex.mobile;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.app.main.AvailableCheckListener;
import core.app.main.ItemClickListener;
import core.app.main.MainTabSelectListener;
import core.app.main.SubTabSelectListener;
import core.app.main.YearSelectListener;
import core.app.main.base.BaseActivity;
import core.app.main.decoration.ListDividerDecoration;
import core.app.main.api.ApiHost;
import core.app.main.api.SearchRequestFactory;
import core.app.main.mapper.ManagementItemMapper;
import core.app.main.net.ApiRequest;
import core.app.main.net.ApiResult;
import core.app.main.net.BookApi;
import core.app.main.net.NetDataListener;
import core.app.main.util.AppCounter;
import core.app.main.util.AppUtil;
import core.app.main.util.ErrorReporter;
import core.app.main.adapter.ManagementAdapter;
import core.app.main.store.NetworkUtil;
import core.app.main.store.PrefUtil;
import core.common.code.gen.BuildHelper;

import com.google.android.material.tabs.TabLayout;
import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * acitivity - 보유자원 관리 리스트
 */
public class ActivityItemManagement extends BaseActivity implements NetDataListener {
    /**
     * Main tab labels; a tab's position here is the mainTabIndex value that reloadList,
     * OnNetDataComplete and updateNotice switch on.
     */
    public static final String [] MAIN_TAB_NAMES = { "이용권", "딱지", "마나", "후원쿠폰", "원고료쿠폰" };
    /**
     * Row i holds the sub tab labels for main tab i, so the rows have 2, 4, 4, 3 and 2 entries.
     * onCreate fills the sub tab strip from row mainTabIndex, and the empty-list message reads
     * SUB_TAB_NAMES[mainTabIndex][subTabIndex], so both indexes must stay inside the row.
     */
    public static final String [][] SUB_TAB_NAMES = {
            {"구매내역", "관리자 지급내역"},
            {"충전내역", "사용내역", "소멸예정내역", "소멸내역"},
            {"적립내역", "사용내역", "소멸예정내역", "소멸내역"},
            {"구매내역", "보유내역", "사용내역"},
            {"보유내역", "사용내역"}
    };
    /**
     * Made visible instead of the rows when a reply's data array is empty; emptyView carries the
     * message naming the current sub tab.
     */
    public LinearLayout emptyLayout;
    public TextView emptyView;
    public RecyclerView recyclerView;
    /**
     * Its items list is cleared, refilled or appended to directly by OnNetDataComplete, which then
     * sends the matching notify call.
     */
    public ManagementAdapter listAdapter;
    /**
     * Request for the current tab and filters: reloadList replaces it, loadPage sends it, and the
     * scroll listener advances its page before the next send.
     */
    public ApiRequest netRequest;
    /**
     * Set to 1000000 plus the next counter value each time loadPage sends a request.
     */
    public int requestId;
    public boolean loading = false;                                                         /* 서버 요청중여부 */
    public boolean requestPending = false;                                                  /* 요청중 새 요청 대기여부 */
    public int totalPages = 0;                                                              /* 서버로부터 받은 총페이지 */
    public int currentPage = 0;                                                             /* 현재 요청하고자 하는 페이지 */
    public int mainTabIndex = 0;                                                            /* 상위탭 항목 */
    public int subTabIndex = 0;                                                             /* 하위탭 항목 */
    public int dateRangeMonths = 3;                                                         /* 기간조회 선택 : 3개월(3), 6개월(6), 12개월(12) */
    public String startDate = "";                                                           /* 기간조회 타입 - 시작일 yyyyMMdd */
    public String endDate = "";                                                             /* 기간조회 타입 - 종료일 yyyyMMdd */
    /**
     * Passed only to the SearchRequestFactory requests; reloadList(true) sets "Y" for the lapsed
     * lists and "N" for the expiring-soon lists of main tabs 1 and 2.
     */
    public String expiredFlag = "";                                                         /* 소멸 조회 구분 "Y" 또는 "N" */
    public String ticketType = "";                                                          /* 이용권 검색타입 */
    /**
     * Sent as include_expired and mirrored by the checkbox, which reloadList checks for "N" and
     * clears for "Y".
     */
    public String expiredParam = "";                                                        /* 만료포함 여부 "Y" 또는 "N" */
    /**
     * Set to the activity itself in onCreate and used for resources, preferences, dialogs and
     * request building.
     */
    public Context context;
    public Spinner yearSpinner;
    public LinearLayout dateLayout;
    public TextView noticeView, threeMonthView, sixMonthView, twelveMonthView;
    public TextView startDateView, endDateView;
    public RelativeLayout startDateLayout, endDateLayout;
    public LinearLayout availableLayout;
    public CheckBox availableCheckBox;
    public String yearOptions[];
    public TabLayout mainTabLayout, subTabLayout;
    /**
     * Handles the three range buttons and the two date boxes. A range button sets dateRangeMonths
     * and makes startDate that many months before today and endDate today, both yyyyMMdd. The
     * check after the switch then resets the year spinner and reloads with false, so the range
     * just set is kept. A date box opens a DatePickerDialog seeded from the date shown in its text
     * view and reloads only once a date is picked.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Used only to seed the date pickers with the year, month and day of the start or end
            // date currently on screen.
            Calendar c = Calendar.getInstance();
            switch (v.getId()) {
                case R.id.tview_set_date_3_month:
                    dateRangeMonths = 3;
                    // "000000" is appended to today's yyyyMMdd so addDate gets a full date-time;
                    // the shifted value is then cut back to yyyyMMdd.
                    startDate = AppUtil.formatDateString(AppUtil.addDate(AppUtil.getToday() + "000000", -3, Calendar.MONTH), "yyyyMMdd");
                    endDate = AppUtil.getToday();
                    break;
                case R.id.tview_set_date_6_month:
                    dateRangeMonths = 6;
                    startDate = AppUtil.formatDateString(AppUtil.addDate(AppUtil.getToday() + "000000", -6, Calendar.MONTH), "yyyyMMdd");
                    endDate = AppUtil.getToday();
                    break;
                case R.id.tview_set_date_12_month:
                    dateRangeMonths = 12;
                    startDate = AppUtil.formatDateString(AppUtil.addDate(AppUtil.getToday() + "000000", -12, Calendar.MONTH), "yyyyMMdd");
                    endDate = AppUtil.getToday();
                    break;
                case R.id.rlayout_set_date_start:
                    // The view holds yyyy-MM-dd text written by reloadList, so a zero time is
                    // appended to match the parse pattern.
                    c.setTime(AppUtil.parseDate(startDateView.getText().toString() + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
                    new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            AppUtil.convertDateFormat(AppUtil.formatDate(year, month + 1, day).replaceAll("-", ""), "yyyy-MM-dd", "yyyyMMdd");
                            // DatePicker months count from 0, so month + 1 is passed; any hyphens
                            // in the formatted result are removed to get the yyyyMMdd form sent as
                            // s_date. Example: a pick of month 0, day 5 is formatted as month 1,
                            // day 5.
                            startDate = AppUtil.formatDate(year, month + 1, day).replaceAll("-", "");
                            // A picked date matches none of the preset ranges, so 0 makes
                            // reloadList leave all three range buttons unhighlighted.
                            dateRangeMonths = 0;
                            // The spinner must be reset here because reloadList skips its own
                            // spinner reset when dateRangeMonths is 0.
                            yearSpinner.setSelection(0);
                            // false keeps the date just chosen; true would overwrite it with the
                            // tab's default range.
                            reloadList(false);
                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE)).show();
                    break;
                case R.id.rlayout_set_date_end:
                    c.setTime(AppUtil.parseDate(endDateView.getText().toString() + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
                    new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            // Mirrors the start picker: endDate takes the picked day as yyyyMMdd
                            // and startDate is left as it was.
                            endDate = AppUtil.formatDate(year, month + 1, day).replaceAll("-", "");
                            dateRangeMonths = 0;
                            yearSpinner.setSelection(0);
                            reloadList(false);
                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE)).show();
                    break;
            }
            // Only the range buttons reload here; the date boxes reload later from their picker
            // callbacks, and not at all if the dialog is dismissed.
            if (v.getId() == R.id.tview_set_date_3_month
                    || v.getId() == R.id.tview_set_date_6_month
                    || v.getId() == R.id.tview_set_date_12_month) {
                yearSpinner.setSelection(0);
                reloadList(false);
            }
        }
    };

    /**
     * Reads optional mainTabIndex and subTabIndex extras; with no extras both fields keep their
     * initial value 0. Every view is bound before the closing reloadList(true), because reloadList
     * writes to the date bar, spinner, checkbox and text views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_management);
        context = ActivityItemManagement.this;
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // The value is used below as an index into SUB_TAB_NAMES, so it must be between 0 and
            // 4.
            if(bundle.containsKey("mainTabIndex")) mainTabIndex = bundle.getInt("mainTabIndex");
            else mainTabIndex = 0;
            if(bundle.containsKey("subTabIndex")) subTabIndex = bundle.getInt("subTabIndex");
            else subTabIndex = 0;
        }
        setTitle(getResources().getString(R.string.item_management_act_title));
        setToken(true);
        // One rectangle, 1px wide and 10dp tall, is the divider drawable for both tab strips, with
        // 17dp padding; only its paint color is changed before the sub tabs are built.
        ShapeDrawable devider = new ShapeDrawable(new RectShape());
        devider.setIntrinsicWidth(1);
        devider.setIntrinsicHeight(AppUtil.dpToPx(context, 10));
        devider.getPaint().setColor(Color.parseColor("#627CBA"));
        mainTabLayout = (TabLayout) findViewById(R.id.main_tab_layout);
        for (int i = 0; i < MAIN_TAB_NAMES.length; i++) {
            mainTabLayout.addTab(mainTabLayout.newTab().setText(MAIN_TAB_NAMES[i]));
            // Dividers are applied only when the strip's child at position i is a LinearLayout;
            // any other child is left unchanged.
            if(mainTabLayout.getChildAt(i) instanceof LinearLayout) {
                ((LinearLayout) mainTabLayout.getChildAt(i)).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                ((LinearLayout) mainTabLayout.getChildAt(i)).setDividerPadding(AppUtil.dpToPx(context, 17));
                ((LinearLayout) mainTabLayout.getChildAt(i)).setDividerDrawable(devider);
            }
        }
        // The tab is selected before the listener is attached, so this initial selection is not
        // reported to MainTabSelectListener; the first load comes from reloadList(true) at the end
        // of onCreate.
        if(mainTabLayout.getTabAt(mainTabIndex) != null) mainTabLayout.getTabAt(mainTabIndex).select();
        mainTabLayout.addOnTabSelectedListener(new MainTabSelectListener(this));
        devider.getPaint().setColor(Color.parseColor("#E6E6E6"));
        subTabLayout = (TabLayout) findViewById(R.id.sub_tab_layout);
        // The sub tab strip is emptied first and then filled only with the labels from the
        // selected main tab's row.
        subTabLayout.removeAllTabs();
        for (int i = 0; i < SUB_TAB_NAMES[mainTabIndex].length; i++) {
            subTabLayout.addTab(subTabLayout.newTab().setText(SUB_TAB_NAMES[mainTabIndex][i]));
            if(subTabLayout.getChildAt(i) instanceof LinearLayout) {
                ((LinearLayout) subTabLayout.getChildAt(i)).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                ((LinearLayout) subTabLayout.getChildAt(i)).setDividerPadding(AppUtil.dpToPx(context, 17));
                ((LinearLayout) subTabLayout.getChildAt(i)).setDividerDrawable(devider);
            }
        }
        // Same order as the main tabs: select first, then attach SubTabSelectListener.
        if(subTabLayout.getTabAt(subTabIndex) != null) subTabLayout.getTabAt(subTabIndex).select();
        subTabLayout.addOnTabSelectedListener(new SubTabSelectListener(this));
        dateLayout = (LinearLayout) findViewById(R.id.llayout_set_date);
        threeMonthView = (TextView) findViewById(R.id.tview_set_date_3_month);
        threeMonthView.setOnClickListener(clickListener);
        sixMonthView = (TextView) findViewById(R.id.tview_set_date_6_month);
        sixMonthView.setOnClickListener(clickListener);
        twelveMonthView = (TextView) findViewById(R.id.tview_set_date_12_month);
        twelveMonthView.setOnClickListener(clickListener);
        yearSpinner = (Spinner) findViewById(R.id.spinner_set_date_year);
        // Slot 0 holds the placeholder label and slots 1 to 5 hold the current year and the four
        // years before it. Example: if the current year is Y, the spinner lists the label, then Y,
        // Y-1, Y-2, Y-3 and Y-4. Applying a range or a picked date returns the spinner to slot 0.
        String currentYear = AppUtil.getCurrentDate("yyyy");
        yearOptions = new String[6];
        yearOptions[0] = "연도검색";
        for (int i = 0; i < (yearOptions.length - 1); i++) {
            yearOptions[i + 1] = String.valueOf(Integer.parseInt(currentYear) - i);
        }
        ArrayAdapter yearAdapter = new ArrayAdapter(context, R.layout.spinner_item_gravity_center_898989, yearOptions);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearAdapter);
        yearSpinner.setOnItemSelectedListener(new YearSelectListener(this));
        startDateLayout = (RelativeLayout) findViewById(R.id.rlayout_set_date_start);
        startDateLayout.setOnClickListener(clickListener);
        startDateView = (TextView) findViewById(R.id.tview_set_date_start);
        endDateLayout = (RelativeLayout) findViewById(R.id.rlayout_set_date_end);
        endDateLayout.setOnClickListener(clickListener);
        endDateView = (TextView) findViewById(R.id.tview_set_date_end);
        LinearLayout noticellayout = (LinearLayout) findViewById(R.id.llayout_notice);
        noticeView = (TextView) findViewById(R.id.tview_notice);
        availableLayout = (LinearLayout) findViewById(R.id.llayout_set_available);
        availableCheckBox = (CheckBox) findViewById(R.id.cbox_set_available);
        availableCheckBox.setOnCheckedChangeListener(new AvailableCheckListener(this));
        // Row clicks go to an ItemClickListener that is given this activity.
        listAdapter = new ManagementAdapter(context);
        listAdapter.itemClickListener = new ItemClickListener(this);
        ListDividerDecoration dividerdecoration = new ListDividerDecoration(AppUtil.dpToPx(context, 5),LinearLayoutManager.VERTICAL);
        recyclerView = (RecyclerView) findViewById(R.id.review_contents);
        // Rows are separated by a 5dp vertical decoration, and scrollListener drives the paging.
        recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
        recyclerView.addItemDecoration(dividerdecoration);
        recyclerView.setAdapter(listAdapter);
        recyclerView.addOnScrollListener(scrollListener);
        emptyLayout = (LinearLayout) findViewById(R.id.llayout_contents_none);
        emptyView = (TextView) findViewById(R.id.tview_contents_none);
        // Builds and sends the first request with the tab defaults; it comes last because it
        // writes to the views bound above.
        reloadList(true);
    }

    /**
     * 리스트 리로드
     *
     * @param resetSearchConditionFlag 연도검색, 기간범위 등 검색조건 초기화 여부
     */
    public final void reloadList(boolean resetSearchConditionFlag) {
        // Runs in two phases. With the flag set, the filter fields are cleared and then given the
        // defaults for the current main and sub tab. In both cases a fresh request is built from
        // the fields, the filter bar is redrawn and the first page is requested. With false, as
        // used by the click listener, the caller's dates and flags are kept.
        if (resetSearchConditionFlag) {
            dateRangeMonths = 3;
            startDate = "";
            endDate = "";
            expiredFlag = "";
            ticketType = "";
            expiredParam = "";
            int mainIndex = mainTabIndex;
            int subIndex = subTabIndex;
            // Tabs 0, 1 and 2, and the dated sub tabs of tabs 3 and 4, default to the last three
            // months ending today; main tabs 1 and 2 share the default branch. Sub tabs that list
            // holdings clear the dates and set expiredParam instead.
            switch (mainIndex) {
                case 0:
                    dateRangeMonths = 3;
                    startDate = AppUtil.formatDateString(AppUtil.addDate(AppUtil.getToday() + "000000", -3, Calendar.MONTH), "yyyyMMdd");
                    endDate = AppUtil.getToday();
                    // With startDate cleared, the date bar is hidden even though endDate stays
                    // today; ticketType "hold" and expiredParam "N" become ticket_type and
                    // include_expired.
                    if (subIndex == 1) { // 관리자 지급내역
                        startDate = "";
                        ticketType = "hold";
                        expiredParam = "N";
                    } else if (subIndex == 2) {
                        ticketType = "use";
                        expiredParam = "Y";
                    }
                    break;
                case 3:
                    // No dates, so the date bar is hidden and only include_expired filters the
                    // list; the checkbox starts checked.
                    if (subIndex == 1) { // 보유내역
                        expiredParam = "N";
                    } else { // 구매내역, 사용내역
                        dateRangeMonths = 3;
                        startDate = AppUtil.formatDateString(AppUtil.addDate(AppUtil.getToday() + "000000", -3, Calendar.MONTH), "yyyyMMdd");
                        endDate = AppUtil.getToday();
                    }
                    break;
                case 4:
                    // Only the use list is dated; the holdings list sends include_expired "N" and
                    // starts with the checkbox checked.
                    if(subIndex == 1) {//원고료쿠폰 사용내역
                        dateRangeMonths = 3;
                        startDate = AppUtil.formatDateString(AppUtil.addDate(AppUtil.getToday() + "000000", -3, Calendar.MONTH), "yyyyMMdd");
                        endDate = AppUtil.getToday();
                    }
                    else //보유내역
                        expiredParam = "N";
                    break;
                default: // 딱지, 마나
                    dateRangeMonths = 3;
                    startDate = AppUtil.formatDateString(AppUtil.addDate(AppUtil.getToday() + "000000", -3, Calendar.MONTH), "yyyyMMdd");
                    endDate = AppUtil.getToday();
                    // The lapsed list keeps the three-month range and sends expiredFlag "Y"
                    // through the factory request.
                    if (subIndex == 3) { // 소멸내역 선택시
                        expiredFlag = "Y";
                    } else if (subIndex == 2) { // 소멸예정 선택시
                        // startDate is cleared, which hides the date bar, and endDate becomes
                        // tomorrow. The request built below starts from today rather than from
                        // startDate.
                        startDate = "";
                        endDate = AppUtil.formatDateString(AppUtil.addDate(AppUtil.getToday() + "000000", 1, Calendar.DATE), "yyyyMMdd");
                        expiredFlag = "N";
                    }
                    break;
            }
        }
        // Requests are chosen by main tab and then sub tab, and any sub index not listed,
        // including 0, takes the default branch. The hand-built requests share one shape: GET, URL
        // from api_host plus an endpoint key, the stored user token when hasToken allows it, start
        // page 1, offset "25" and ul "ko".
        ApiRequest request;
        switch (mainTabIndex) {
            case 0: // 이용권
                switch (subTabIndex) {
                    case 1: // 관리자 지급내역
                        request = new ApiRequest();
                        request.method = "GET";
                        BuildHelper.setUrl(ApiHost.INSTANCE, "api_host", new StringBuilder(), "api_item_ticket_list", request);
                        if (BuildHelper.hasToken(context, request, context)) {
                            BuildHelper.putParam("token", PrefUtil.getString(context, "str_user_token"), request.params);
                        }
                        // s_date goes out empty for both ticket sub tabs 1 and 2, so only e_date,
                        // ticket_type and include_expired narrow these lists.
                        BuildHelper.putParam("s_date", "", request.params);
                        BuildHelper.putParam("e_date", endDate, request.params);
                        BuildHelper.putParam("ticket_type", ticketType, request.params);
                        // The page value is what putParamAndGetPage returns when given
                        // include_expired with expiredParam and start page 1. The other hand-built
                        // requests pair e_date with the start page the same way.
                        BuildHelper.putParam("page", BuildHelper.putParamAndGetPage("include_expired", expiredParam, request.params, 1), request.params);
                        BuildHelper.putParam("offset", "25", request.params);
                        BuildHelper.putParam("ul", "ko", request.params);
                        break;
                    // Same endpoint and parameters as sub tab 1; only the ticketType and
                    // expiredParam values set by reloadList(true) differ.
                    case 2:
                        request = new ApiRequest();
                        request.method = "GET";
                        BuildHelper.setUrl(ApiHost.INSTANCE, "api_host", new StringBuilder(), "api_item_ticket_list", request);
                        if (BuildHelper.hasToken(context, request, context)) {
                            BuildHelper.putParam("token", PrefUtil.getString(context, "str_user_token"), request.params);
                        }
                        BuildHelper.putParam("s_date", "", request.params);
                        BuildHelper.putParam("e_date", endDate, request.params);
                        BuildHelper.putParam("ticket_type", ticketType, request.params);
                        BuildHelper.putParam("page", BuildHelper.putParamAndGetPage("include_expired", expiredParam, request.params, 1), request.params);
                        BuildHelper.putParam("offset", "25", request.params);
                        BuildHelper.putParam("ul", "ko", request.params);
                        break;
                    default: // 구매내역
                        request = new ApiRequest();
                        request.method = "GET";
                        BuildHelper.setUrl(ApiHost.INSTANCE, "api_host", new StringBuilder(), "api_item_ticket_buy_list", request);
                        if (BuildHelper.hasToken(context, request, context)) {
                            BuildHelper.putParam("token", PrefUtil.getString(context, "str_user_token"), request.params);
                        }
                        BuildHelper.putParam("s_date", startDate, request.params);
                        BuildHelper.putParam("page", BuildHelper.putParamAndGetPage("e_date", endDate, request.params, 1), request.params);
                        BuildHelper.putParam("offset", "25", request.params);
                        BuildHelper.putParam("ul", "ko", request.params);
                        break;
                }
                break;
            // Mana tab: sub tabs 2 and 3 are built by SearchRequestFactory.createManaRequest with
            // expiredFlag, start page 1 and size "25"; the other sub tabs are built by hand.
            case 2: // 마나
                switch (subTabIndex) {
                    case 1: // 마나 사용내역
                        request = new ApiRequest();
                        request.method = "GET";
                        BuildHelper.setUrl(ApiHost.INSTANCE, "api_host", new StringBuilder(), "api_item_mana_use_list", request);
                        if (BuildHelper.hasToken(context, request, context)) {
                            BuildHelper.putParam("token", PrefUtil.getString(context, "str_user_token"), request.params);
                        }
                        BuildHelper.putParam("s_date", startDate, request.params);
                        BuildHelper.putParam("page", BuildHelper.putParamAndGetPage("e_date", endDate, request.params, 1), request.params);
                        BuildHelper.putParam("offset", "25", request.params);
                        BuildHelper.putParam("ul", "ko", request.params);
                        break;
                    case 2: // 마나 소멸예정내역
                        // The expiring list always starts from today, whatever startDate holds,
                        // and runs to endDate, which reloadList(true) sets to tomorrow.
                        request = SearchRequestFactory.createManaRequest(context, AppUtil.getToday(), endDate, expiredFlag, 1, "25"); // 오늘부터 조회
                        break;
                    case 3: // 마나 소멸내역
                        // The lapsed list uses the stored range with expiredFlag "Y".
                        request = SearchRequestFactory.createManaRequest(context, startDate, endDate, expiredFlag, 1, "25");
                        break;
                    default: // 적립내역
                        request = new ApiRequest();
                        request.method = "GET";
                        BuildHelper.setUrl(ApiHost.INSTANCE, "api_host", new StringBuilder(), "api_item_mana_list", request);
                        if (BuildHelper.hasToken(context, request, context)) {
                            BuildHelper.putParam("token", PrefUtil.getString(context, "str_user_token"), request.params);
                        }
                        BuildHelper.putParam("s_date", startDate, request.params);
                        BuildHelper.putParam("page", BuildHelper.putParamAndGetPage("e_date", endDate, request.params, 1), request.params);
                        BuildHelper.putParam("offset", "25", request.params);
                        BuildHelper.putParam("ul", "ko", request.params);
                        break;
                }
                break;
            // The holdings list sends no dates, only include_expired; the purchase and use lists
            // send the date range.
            case 3: // 후원쿠폰
                switch (subTabIndex) {
                    case 1: // 후원쿠폰 보유내역
                        request = new ApiRequest();
                        request.method = "GET";
                        BuildHelper.setUrl(ApiHost.INSTANCE, "api_host", new StringBuilder(), "api_item_support_coupon_list", request);
                        if (BuildHelper.hasToken(context, request, context)) {
                            BuildHelper.putParam("token", PrefUtil.getString(context, "str_user_token"), request.params);
                        }
                        BuildHelper.putParam("page", BuildHelper.putParamAndGetPage("include_expired", expiredParam, request.params, 1), request.params);
                        BuildHelper.putParam("offset", "25", request.params);
                        BuildHelper.putParam("ul", "ko", request.params);
                        break;
                    case 2: // 후원쿠폰 사용내역
                        request = new ApiRequest();
                        request.method = "GET";
                        BuildHelper.setUrl(ApiHost.INSTANCE, "api_host", new StringBuilder(), "api_item_support_coupon_use_list", request);
                        if (BuildHelper.hasToken(context, request, context)) {
                            BuildHelper.putParam("token", PrefUtil.getString(context, "str_user_token"), request.params);
                        }
                        BuildHelper.putParam("s_date", startDate, request.params);
                        BuildHelper.putParam("page", BuildHelper.putParamAndGetPage("e_date", endDate, request.params, 1), request.params);
                        BuildHelper.putParam("offset", "25", request.params);
                        BuildHelper.putParam("ul", "ko", request.params);
                        break;
                    default: // 구매내역
                        request = new ApiRequest();
                        request.method = "GET";
                        BuildHelper.setUrl(ApiHost.INSTANCE, "api_host", new StringBuilder(), "api_item_support_coupon_buy_list", request);
                        if (BuildHelper.hasToken(context, request, context)) {
                            BuildHelper.putParam("token", PrefUtil.getString(context, "str_user_token"), request.params);
                        }
                        BuildHelper.putParam("s_date", startDate, request.params);
                        BuildHelper.putParam("page", BuildHelper.putParamAndGetPage("e_date", endDate, request.params, 1), request.params);
                        BuildHelper.putParam("offset", "25", request.params);
                        BuildHelper.putParam("ul", "ko", request.params);
                        break;
                }
                break;
            // Same split as the coupon tab: the use list is dated, and the holdings list sends
            // only include_expired.
            case 4: // 원고료 쿠폰
                switch (subTabIndex) {
                    case 1: // 원고료쿠폰 사용내역
                        request = new ApiRequest();
                        request.method = "GET";
                        BuildHelper.setUrl(ApiHost.INSTANCE, "api_host", new StringBuilder(), "api_item_book_manuscript_use_list", request);
                        if (BuildHelper.hasToken(context, request, context)) {
                            BuildHelper.putParam("token", PrefUtil.getString(context, "str_user_token"), request.params);
                        }
                        BuildHelper.putParam("s_date", startDate, request.params);
                        BuildHelper.putParam("page", BuildHelper.putParamAndGetPage("e_date", endDate, request.params, 1), request.params);
                        BuildHelper.putParam("offset", "25", request.params);
                        BuildHelper.putParam("ul", "ko", request.params);
                        break;
                    default: // 보유내역
                        request = new ApiRequest();
                        request.method = "GET";
                        BuildHelper.setUrl(ApiHost.INSTANCE, "api_host", new StringBuilder(), "api_item_book_manuscript_list", request);
                        if (BuildHelper.hasToken(context, request, context)) {
                            BuildHelper.putParam("token", PrefUtil.getString(context, "str_user_token"), request.params);
                        }
                        BuildHelper.putParam("page", BuildHelper.putParamAndGetPage("include_expired", expiredParam, request.params, 1), request.params);
                        BuildHelper.putParam("offset", "25", request.params);
                        BuildHelper.putParam("ul", "ko", request.params);
                        break;
                }
                break;
            // Main tab 1 and any index above 4 land here; the layout mirrors the mana tab, with
            // createCashRequest for sub tabs 2 and 3.
            default: // 딱지
                switch (subTabIndex) {
                    case 1: // 딱지 사용내역
                        request = new ApiRequest();
                        request.method = "GET";
                        BuildHelper.setUrl(ApiHost.INSTANCE, "api_host", new StringBuilder(), "api_item_cash_use_list", request);
                        if (BuildHelper.hasToken(context, request, context)) {
                            BuildHelper.putParam("token", PrefUtil.getString(context, "str_user_token"), request.params);
                        }
                        BuildHelper.putParam("s_date", startDate, request.params);
                        BuildHelper.putParam("page", BuildHelper.putParamAndGetPage("e_date", endDate, request.params, 1), request.params);
                        BuildHelper.putParam("offset", "25", request.params);
                        BuildHelper.putParam("ul", "ko", request.params);
                        break;
                    case 2: // 딱지 소멸예정내역
                        // The expiring list always starts from today and runs to endDate,
                        // regardless of startDate.
                        request = SearchRequestFactory.createCashRequest(context, AppUtil.getToday(), endDate, expiredFlag, 1, "25"); // 오늘부터 조회
                        break;
                    case 3: // 딱지 소멸내역
                        request = SearchRequestFactory.createCashRequest(context, startDate, endDate, expiredFlag, 1, "25");
                        break;
                    default: // 충전내역
                        request = new ApiRequest();
                        request.method = "GET";
                        BuildHelper.setUrl(ApiHost.INSTANCE, "api_host", new StringBuilder(), "api_item_cash_list", request);
                        if (BuildHelper.hasToken(context, request, context)) {
                            BuildHelper.putParam("token", PrefUtil.getString(context, "str_user_token"), request.params);
                        }
                        BuildHelper.putParam("s_date", startDate, request.params);
                        BuildHelper.putParam("page", BuildHelper.putParamAndGetPage("e_date", endDate, request.params, 1), request.params);
                        BuildHelper.putParam("offset", "25", request.params);
                        BuildHelper.putParam("ul", "ko", request.params);
                        break;
                }
                break;
        }
        // Every inner switch has a default branch, so request is always assigned before it is
        // stored.
        netRequest = request;
        // The date bar is shown only when both ends of the range are set, so the lists that clear
        // startDate hide it.
        if (AppUtil.isNotEmpty(startDate) && AppUtil.isNotEmpty(endDate)) {
            dateLayout.setVisibility(View.VISIBLE);
            // The 3, 6 or 12 button gets the selected background and text color; 0, from a picked
            // date, leaves all three plain.
            switch(dateRangeMonths) {
                case 12:
                    threeMonthView.setBackgroundResource(R.drawable.bg_shape_rectcorners_16_fdfdfd);
                    threeMonthView.setTextColor(AppUtil.getColor(context, R.color.basic_text_button_2));
                    sixMonthView.setBackgroundResource(R.drawable.bg_shape_rectcorners_16_fdfdfd);
                    sixMonthView.setTextColor(AppUtil.getColor(context, R.color.basic_text_button_2));
                    twelveMonthView.setBackgroundResource(R.drawable.bg_shape_rectcorners_16_20459e);
                    twelveMonthView.setTextColor(AppUtil.getColor(context, R.color.basic_text_button));
                    break;
                case 6:
                    threeMonthView.setBackgroundResource(R.drawable.bg_shape_rectcorners_16_fdfdfd);
                    threeMonthView.setTextColor(AppUtil.getColor(context, R.color.basic_text_button_2));
                    sixMonthView.setBackgroundResource(R.drawable.bg_shape_rectcorners_16_20459e);
                    sixMonthView.setTextColor(AppUtil.getColor(context, R.color.basic_text_button));
                    twelveMonthView.setBackgroundResource(R.drawable.bg_shape_rectcorners_16_fdfdfd);
                    twelveMonthView.setTextColor(AppUtil.getColor(context, R.color.basic_text_button_2));
                    break;
                case 3:
                    threeMonthView.setBackgroundResource(R.drawable.bg_shape_rectcorners_16_20459e);
                    threeMonthView.setTextColor(AppUtil.getColor(context, R.color.basic_text_button));
                    sixMonthView.setBackgroundResource(R.drawable.bg_shape_rectcorners_16_fdfdfd);
                    sixMonthView.setTextColor(AppUtil.getColor(context, R.color.basic_text_button_2));
                    twelveMonthView.setBackgroundResource(R.drawable.bg_shape_rectcorners_16_fdfdfd);
                    twelveMonthView.setTextColor(AppUtil.getColor(context, R.color.basic_text_button_2));
                    break;
                default:
                    threeMonthView.setBackgroundResource(R.drawable.bg_shape_rectcorners_16_fdfdfd);
                    threeMonthView.setTextColor(AppUtil.getColor(context, R.color.basic_text_button_2));
                    sixMonthView.setBackgroundResource(R.drawable.bg_shape_rectcorners_16_fdfdfd);
                    sixMonthView.setTextColor(AppUtil.getColor(context, R.color.basic_text_button_2));
                    twelveMonthView.setBackgroundResource(R.drawable.bg_shape_rectcorners_16_fdfdfd);
                    twelveMonthView.setTextColor(AppUtil.getColor(context, R.color.basic_text_button_2));
                    break;
            }
            // Skipped when dateRangeMonths is 0, because a picked date has already reset the
            // spinner in its callback.
            if(dateRangeMonths > 0) yearSpinner.setSelection(0); // 기간 버튼 선택 시 연도검색 초기화
            // The time suffixes turn the yyyyMMdd fields into full date-times for formatting; the
            // yyyy-MM-dd text produced here is what the date pickers parse back when opened.
            startDateView.setText(AppUtil.formatDateString(startDate + "000000", "yyyy-MM-dd"));
            endDateView.setText(AppUtil.formatDateString(endDate + "235959", "yyyy-MM-dd"));
        } else
            dateLayout.setVisibility(View.GONE);
        // The checkbox row is shown only when expiredParam is set, except for main tab 0, sub tab
        // 2. Because setChecked notifies the attached listener when the state actually changes,
        // AvailableCheckListener can be called from here.
        if (AppUtil.isNotEmpty(expiredParam)) { // 만료포함 여부 조건이 있는 경우
            if(mainTabIndex == 0 && subTabIndex == 2)
                availableLayout.setVisibility(View.GONE);
            else {
                availableLayout.setVisibility(View.VISIBLE);
                if("N".equals(expiredParam)) availableCheckBox.setChecked(true); // 만료된 데이터는 필터링
                else availableCheckBox.setChecked(false); // 만료된 데이터 포함
            }
        } else
            availableLayout.setVisibility(View.GONE);
        // Zeroing both counters makes the scroll listener's page check return until the first
        // reply sets them, so no next-page fetch runs on the old counts.
        totalPages = 0;
        currentPage = 0;
        // If a request is still in flight, loadPage only sets requestPending, and
        // OnNetDataComplete sends this new netRequest after discarding the stale reply.
        loadPage(true);
    }

    /**
     * Receives the reply to loadPage's request. On every path loading ends up cleared, either
     * before the pending resend or in the finally block, so a failed or unparsable reply does not
     * block later loads.
     */
    @Override
    public void OnNetDataComplete(ApiResult result) {
        // A reply made stale by a request asked for meanwhile is dropped, and that request is sent.
        if (requestPending) {
            requestPending = false;
            setLoading(false);
            loadPage(true);
            return;
        }
        try {
            // An unsuccessful result returns before any parsing, leaving the rows, currentPage and
            // totalPages as they were.
            if (!BookApi.isSuccess(result, true)) return;
            JSONObject json;
            try {
                json = new JSONObject(result.body);
                // currentPage is taken from the server's page field rather than from the request,
                // and the scroll listener compares it with totalPages.
                currentPage = json.getInt("page");
                int totalCount = json.getInt("total_cnt");
                int pageSize = json.getInt("offset");
                // totalPages is total_cnt divided by offset, rounded up: 60 rows at 25 per page
                // gives ceil(2.4) = 3.
                totalPages = (int) (Math.ceil((double)totalCount / (double)pageSize));
                ArrayList items = new ArrayList<>();
                JSONArray data = json.getJSONArray("data");
                // An empty data array on the first page clears the adapter's items and shows the
                // empty layout.
                if (data.length() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    for (int i = 0; i < data.length(); i++)
                        items.add(ManagementItemMapper.fromJson(data.getJSONObject(i), mainTabIndex, subTabIndex));
                    if (listAdapter != null) {
                        // A page of 1 or less replaces the whole list; later pages are appended
                        // and only the new range is announced. Example: with 25 rows shown, a
                        // 25-row page 2 is inserted at position 25 with count 25.
                        if (currentPage <= 1) {
                            listAdapter.items.clear();
                            listAdapter.items.addAll(items);
                            listAdapter.notifyDataSetChanged();
                        } else {
                            int oldcount = listAdapter.items.size();
                            listAdapter.items.addAll(items);
                            listAdapter.notifyItemRangeInserted(oldcount, items.size());
                        }
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    if (listAdapter != null && currentPage <= 1) {
                        listAdapter.items.clear();
                        listAdapter.notifyDataSetChanged();
                    }
                    // The string resource is formatted with the current sub tab label, so
                    // subTabIndex must be a valid index into the main tab's row here.
                    String emptyText = String.format(context.getResources().getString(R.string.item_management_notice_list_none), SUB_TAB_NAMES[mainTabIndex][subTabIndex]);
                    emptyView.setText(emptyText);
                }
                // Runs for empty and non-empty replies alike; json is read only on the manuscript
                // coupon tab.
                updateNotice(json);
            } catch (JSONException e) {
                // Reached when page, total_cnt, offset or data is missing or has the wrong type,
                // or when reading a row throws; currentPage and totalPages may already hold the
                // new values, but the adapter is unchanged.
                AppUtil.handleError(ErrorReporter.INSTANCE.message, null);
            }
        } finally {
            setLoading(false);
        }
    }

    /**
     * 다음 페이지 데이터 요청
     */
    public final void loadPage(boolean showProgress) {
        // Only one request is in flight at a time. A call made while loading is still true, such
        // as a reload triggered mid-request, is marked pending and sent from OnNetDataComplete.
        if (!loading) {
            setLoading(true);
            // Each send gets a new id, and passing this activity routes the reply to
            // OnNetDataComplete; showProgress is forwarded to the network manager.
            requestId = 1000000 + AppCounter.INSTANCE.getNumber();
            getNetManager().requestData(requestId, netRequest, ActivityItemManagement.this, showProgress);
        } else {
            requestPending = true;
        }
    }

    /**
     * 서버 리소스 요청중일 경우 로딩값 설정.
     */
    public final void setLoading(boolean start) {
        // Only the loading flag changes here; requestPending is set and cleared by loadPage and
        // OnNetDataComplete.
        if (start) {
            loading = true;
        } else {
            if (loading) {
                loading = false;
            }
        }
    }

    /**
     * 현재 출력되는 목록의 공지사항 갱신
     *
     * @param json 데이터
     */
    public final void updateNotice(JSONObject json) {
        // Rewrites the notice text and, for tabs 0, 3 and 4, the checkbox label. Values come from
        // stored preference strings, except the manuscript tab's near-expiry count, which comes
        // from the reply. Highlights are placed at fixed character offsets, so each string
        // resource must keep its inserted value at that offset; changing a resource's leading text
        // moves the colored span off the number.
        switch (mainTabIndex) {
            case 0: { // 이용권
                // The checkbox label is the affix format filled with this tab's item word.
                String setAvailableLabel = String.format(context.getResources().getString(R.string.item_management_list_set_available_affix), context.getResources().getString(R.string.item_management_list_set_available_ticket));
                availableCheckBox.setText(setAvailableLabel);
                String noticeText = "";
                // Each NetworkUtil check that passes adds a line with the matching stored date,
                // formatted as month, day, hour and minute. With none, the "none" resource is
                // used; otherwise the lines are placed into the list format. Example: if only
                // hasNoblessNight passes, newBuilder gets the empty text and a part starting with
                // "\n", so the notice begins with a line break.
                if (subTabIndex == 0) { // 구매내역
                    if (NetworkUtil.hasNobless(context))
                        noticeText = BuildHelper.newBuilder("", "  •노블레스 : ").append(AppUtil.formatDateString(PrefUtil.getString(context, "str_user_nobless_date"), "MM월 dd일 HH시 mm분")).toString();
                    if (NetworkUtil.hasNoblessNight(context))
                        noticeText = BuildHelper.newBuilder(noticeText, "\n  •노블레스 야간 : ").append(AppUtil.formatDateString(PrefUtil.getString(context, "str_user_nobless_night_date"), "MM월 dd일 HH시 mm분")).toString();
                    if (NetworkUtil.hasRomanceTicket(context))
                        noticeText = BuildHelper.newBuilder(noticeText, "\n  •로맨스 장르 전용 : ").append(AppUtil.formatDateString(PrefUtil.getString(context, "str_user_romance_bl_date"), "MM월 dd일 HH시 mm분")).toString();
                    if (AppUtil.isEmpty(noticeText))
                        noticeText = context.getResources().getString(R.string.item_management_list_header_notice_ticket_buy_list_none);
                    else
                        noticeText = String.format(context.getResources().getString(R.string.item_management_list_header_notice_ticket_buy_list), noticeText);
                } else if (subTabIndex == 1) { // 관리자 지급내역
                    // Sub tab 1 gets fixed text; any other sub index leaves noticeText empty.
                    noticeText = context.getResources().getString(R.string.item_management_list_header_notice_ticket_list);
                }
                noticeView.setText(noticeText);
                break;
            }
            case 2: { // 마나
                switch (subTabIndex) {
                    case 2: { // 소멸예정내역
                        String noticeText = String.format(context.getResources().getString(R.string.item_management_list_header_notice_mana_expire_schedule_list), PrefUtil.getString(context, "int_user_expire_mana"));
                        // The expiring amount is colored from character 19 for its own length: an
                        // amount "350" colors characters 19 to 21.
                        int highlightEnd = PrefUtil.getString(context, "int_user_expire_mana").length() + 19;
                        SpannableStringBuilder text = new SpannableStringBuilder(noticeText);
                        text.setSpan(new ForegroundColorSpan(Color.parseColor("#4186E1")), 19, highlightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        noticeView.setText(text);
                        break;
                    }
                    case 3: // 소멸내역
                        noticeView.setText(context.getResources().getString(R.string.item_management_list_header_notice_mana_expire_list));
                        break;
                    default: { // 적립내역, 사용내역
                        String noticeText = String.format(context.getResources().getString(R.string.item_management_list_header_notice_mana_list), PrefUtil.getString(context, "int_user_mana"), PrefUtil.getString(context, "int_user_expire_mana"));
                        // Two spans are colored: the held amount from character 9, and the
                        // expiring amount starting 23 characters after the first span ends.
                        // Example: "1200" and "50" give spans 9 to 13 and 36 to 38, end exclusive.
                        int highlightEnd1 = PrefUtil.getString(context, "int_user_mana").length() + 9;
                        int highlightStart2 = highlightEnd1 + 23;
                        int highlightEnd2 = PrefUtil.getString(context, "int_user_expire_mana").length() + highlightStart2;
                        SpannableStringBuilder text = new SpannableStringBuilder(noticeText);
                        text.setSpan(new ForegroundColorSpan(Color.parseColor("#4186E1")), 9, highlightEnd1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.setSpan(new ForegroundColorSpan(Color.parseColor("#4186E1")), highlightStart2, highlightEnd2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        noticeView.setText(text);
                        break;
                    }
                }
                break;
            }
            case 3: { // 후원쿠폰
                String setAvailableLabel = String.format(context.getResources().getString(R.string.item_management_list_set_available_affix), context.getResources().getString(R.string.item_management_list_set_available_support_coupon));
                availableCheckBox.setText(setAvailableLabel);
                // Sub tab 0 shows fixed text; any other sub index formats the stored coupon count
                // and colors it from character 13 for its length.
                if (subTabIndex == 0) {
                    noticeView.setText(context.getResources().getString(R.string.item_management_list_header_notice_support_coupon_use_list));
                } else {
                    String noticeText = String.format(context.getResources().getString(R.string.item_management_list_header_notice_support_coupon_buy_list), PrefUtil.getString(context, "int_user_support_coupon"));
                    int highlightEnd = PrefUtil.getString(context, "int_user_support_coupon").length() + 13;
                    SpannableStringBuilder text = new SpannableStringBuilder(noticeText);
                    text.setSpan(new ForegroundColorSpan(Color.parseColor("#4186E1")), 13, highlightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    noticeView.setText(text);
                }
                break;
            }
            case 4: { // 원고료쿠폰
                String setAvailableLabel = String.format(context.getResources().getString(R.string.item_management_list_set_available_affix), context.getResources().getString(R.string.item_management_list_set_available_book_manuscript));
                availableCheckBox.setText(setAvailableLabel);
                if (subTabIndex == 0) { // 보유내역
                    // The near-expiry count comes from the reply, not from preferences; this is
                    // the only place updateNotice reads json.
                    String expiring_cnt = AppUtil.getJsonString(json, "near_expired_cnt");
                    String noticeText = String.format(context.getResources().getString(R.string.item_management_list_header_notice_book_manuscript_list), PrefUtil.getString(context, "int_user_manuscript_coupon"), expiring_cnt);
                    // Example: a stored count "12" and a near-expiry count "3" give spans 14 to 16
                    // and 40 to 41, end exclusive.
                    int highlightEnd1 = PrefUtil.getString(context, "int_user_manuscript_coupon").length() + 14;
                    int highlightStart2 = highlightEnd1 + 24;
                    int highlightEnd2 = expiring_cnt.length() + highlightStart2;
                    SpannableStringBuilder text = new SpannableStringBuilder(noticeText);
                    text.setSpan(new ForegroundColorSpan(Color.parseColor("#4186E1")), 14, highlightEnd1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.setSpan(new ForegroundColorSpan(Color.parseColor("#4186E1")), highlightStart2, highlightEnd2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    noticeView.setText(text);
                } else { // 사용내역
                    noticeView.setText(context.getResources().getString(R.string.item_management_list_header_notice_book_manuscript_use_list));
                }
                break;
            }
            default: { // 딱지
                String noticeText;
                switch (subTabIndex) {
                    case 0: // 충전내역
                        // Sub tabs 0 and 1 format three stored values, sub tab 2 formats one, and
                        // any other sub index uses a resource with no arguments.
                        noticeText = String.format(context.getResources().getString(R.string.item_management_list_header_notice_cash_list), PrefUtil.getString(context, "int_user_cash"), PrefUtil.getString(context, "str_user_bonus_cash"), PrefUtil.getString(context, "int_user_expire_cash"));
                        break;
                    case 1: // 사용내역
                        noticeText = String.format(context.getResources().getString(R.string.item_management_list_header_notice_cash_use_list), PrefUtil.getString(context, "int_user_cash"), PrefUtil.getString(context, "str_user_bonus_cash"), PrefUtil.getString(context, "int_user_expire_cash"));
                        break;
                    case 2: // 소멸예정내역
                        noticeText = String.format(context.getResources().getString(R.string.item_management_list_header_notice_cash_expire_schedule_list), PrefUtil.getString(context, "int_user_expire_cash"));
                        break;
                    default: // 소멸내역
                        noticeText = String.format(context.getResources().getString(R.string.item_management_list_header_notice_cash_expire_list));
                        break;
                }
                // The offsets are computed for every sub tab but used only for sub tabs 0 and 1.
                // Example: cash "500", bonus "20" and expiring "0" give spans 9 to 12, 22 to 24
                // and 47 to 48, end exclusive.
                int highlightEnd1 = PrefUtil.getString(context, "int_user_cash").length() + 9;
                int highlightStart2 = highlightEnd1 + 10;
                int highlightEnd2 = PrefUtil.getString(context, "str_user_bonus_cash").length() + highlightStart2;
                int highlightStart3 = highlightEnd2 + 23;
                int highlightEnd3 = PrefUtil.getString(context, "int_user_expire_cash").length() + highlightStart3;
                SpannableStringBuilder text = new SpannableStringBuilder(noticeText);
                if (subTabIndex == 0 || subTabIndex == 1) {
                    text.setSpan(new ForegroundColorSpan(Color.parseColor("#4186E1")), 9, highlightEnd1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.setSpan(new ForegroundColorSpan(Color.parseColor("#4186E1")), highlightStart2, highlightEnd2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.setSpan(new ForegroundColorSpan(Color.parseColor("#4186E1")), highlightStart3, highlightEnd3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (subTabIndex == 2) {
                    // Sub tab 2 colors only the expiring amount from character 19; sub tabs above
                    // 2 get no spans.
                    int expireEnd = PrefUtil.getString(context, "int_user_expire_cash").length() + 19;
                    text.setSpan(new ForegroundColorSpan(Color.parseColor("#4186E1")), 19, expireEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                noticeView.setText(text);
                break;
            }
        }
    }

    /**
     * Fetches the next page when the list can no longer scroll down, using the same netRequest
     * that reloadList built.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The !loading check that follows keeps bottom-of-list scroll events during a fetch
            // from calling loadPage, which would set requestPending and make OnNetDataComplete
            // discard the reply.
            if (!ActivityItemManagement.this.recyclerView.canScrollVertically(1)) {
                //스크롤된 상태가 끝이면
                if (!loading) {
                    // Stops once the last page is shown: with totalPages 3, currentPage 3 returns
                    // because 3 < 4, while currentPage 2 goes on. Right after reloadList both are
                    // 0, so 0 < 1 returns until a reply arrives.
                    if (totalPages < (currentPage + 1)) return;
                    // currentPage takes the value increasePage returns for netRequest, and
                    // loadPage sends that same request object only when the value is positive.
                    currentPage = netRequest.increasePage(1);
                    if (currentPage > 0) loadPage(true);
                }
            }
        }
    };
}
