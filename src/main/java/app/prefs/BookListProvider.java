/*
 * Builds and caches the built-in tab lists that MainMenuConfig falls back to when its stored menu
 * has no entry for a tab code. getMenuItems turns a tab code into a list of MenuTab objects, each
 * pairing a title from the static arrays with a prepared HttpRequest. getSortItems turns a tab
 * code into SubTab sort options, each carrying "orderby" and similar parameter pairs. Most lists
 * are built on first request and kept in the singleton's public fields, so later calls return the
 * same list object. The coupon list is rebuilt whenever MainMenuConfig.needsRefresh is set, and
 * the event list is built fresh on every call.
 */
package app.prefs;

import androidx.fragment.app.FragmentActivity;

import app.model.Credentials;
import app.model.MenuTab;
import app.model.SubTab;

import app.net.HttpRequest;

import app.auth2.UserManager;

import app.util.AppUtils;

import java.util.ArrayList;

public enum BookListProvider {
    INSTANCE;
    /**
     * Each builder loops over one of these arrays and maps the index to a request, so an array's
     * length fixes the tab count and its order must match the index branches below; reordering
     * titles without the branches pairs labels with the wrong requests.
     */
    public static final String[] rentCouponTitles = new String[]{"선물 목록", "받은 선물함"};
    public static final String[] finishTabTitles = new String[]{"전체", "노블레스", "프리미엄"};
    public static final String[] novelSortTitles = new String[]{"최신", "조회", "선작", "추천"};
    public static final String[] novelTitles = new String[]{"전체", "노블레스", "프리미엄", "무료", "완결"};
    /**
     * Entry 3 holds a newline, so that tab's label is drawn on two lines.
     */
    public static final String[] bestTitles = new String[]{"전체", "노블레스", "프리미엄", "노블레스\n클래식", "무료", "신규", "완결"};
    public static final String[] favoriteTitles = new String[]{"전체", "노블레스", "프리미엄", "무료", "완결", "습작"};
    /**
     * Used only by getSortItems as the sort options for "type_favorite", not as menu tabs.
     */
    public static final String[] recentTitles = new String[]{"최신 작품", "최근 읽은 작품", "안 읽은 작품"};
    public static final String[] buyTitles = new String[]{"프리미엄", "완결"};
    public static final String[] historyTitles = new String[]{"최근작품"};
    public static final String[] banbanmuTitles = new String[]{"이번주 반반무", "지난 반반무"};
    /**
     * Sort options for "type_banbanmu"; the menu tabs themselves come from banbanmuTitles.
     */
    public static final String[] sortTitles = new String[]{"반반무 진행순", "조회순", "선작순"};
    public static final String[] eventTitles = new String[]{"일반", "작가지원정책", "테마"};
    /**
     * Each cache stays null until its tab code is first requested; because the fields are public,
     * setting one back to null makes the next call rebuild it with fresh requests.
     */
    public ArrayList finishList;
    public ArrayList finishSortList;
    public ArrayList novelList;
    public ArrayList bestList;
    public ArrayList favoriteList;
    public ArrayList favoriteSortList;
    public ArrayList buyList;
    public ArrayList hisotryList;
    public ArrayList banbanmuList;
    public ArrayList banbanmuSortList;
    public ArrayList couponList;

    /**
     * Calls equals on tabCode, so the code must be non-null; an unrecognised code yields the new
     * empty list created below.
     */
    public final ArrayList getMenuItems(FragmentActivity activity, String tabCode) {
        ArrayList list = new ArrayList();
        if (tabCode.equals("type_finish")) {
            if (finishList == null) {
                finishList = new ArrayList();
                for (int i = 0; i < finishTabTitles.length; i++) {
                    String title = finishTabTitles[i];
                    HttpRequest request;
                    // Index 1 and 2 narrow the finished list to the nobless and premium variants,
                    // and index 0 asks for the plain "finish" list.
                    if (i == 1) {
                        request = ApiRequests.getBookList(activity, "nobless_finish");
                    } else if (i == 2) {
                        request = ApiRequests.getBookList(activity, "premium_finish");
                    } else {
                        request = ApiRequests.getBookList(activity, "finish");
                    }
                    MenuTab menutab = new MenuTab(tabCode, i, title, true, false, true, request);
                    finishList.add(menutab);
                }
            }
            list = finishList;
        } else if (tabCode.equals("type_new") || tabCode.equals("type_novel")) {
            if (novelList == null) {
                novelList = new ArrayList();
                for (int i = 0; i < novelTitles.length; i++) {
                    String title = novelTitles[i];
                    HttpRequest request;
                    // Index 0 falls to the else branch and passes an empty store, while indexes 1
                    // to 4 pass "nobless", "premium", "series" and "finish" in title order.
                    if (i == 1) {
                        request = ApiRequests.getLatestBooks(activity, "nobless");
                    } else if (i == 2) {
                        request = ApiRequests.getLatestBooks(activity, "premium");
                    } else if (i == 3) {
                        request = ApiRequests.getLatestBooks(activity, "series");
                    } else if (i == 4) {
                        request = ApiRequests.getLatestBooks(activity, "finish");
                    } else {
                        request = ApiRequests.getLatestBooks(activity, "");
                    }
                    // Tabs carry "type_novel" even when the list was first built for "type_new";
                    // both codes share novelList, so either code gets the same cached tabs.
                    MenuTab menutab = new MenuTab("type_novel", i, title, false, false, true, request);
                    novelList.add(menutab);
                }
            }
            list = novelList;
        } else if (tabCode.equals("type_best")) {
            if (bestList == null) {
                bestList = new ArrayList();
                for (int i = 0; i < bestTitles.length; i++) {
                    String title = bestTitles[i];
                    HttpRequest request;
                    // Positions 1, 2, 4 and 6 narrow the request's "store" as the novel tabs do.
                    // Positions 3 and 5 keep "all", as no store value for them is known here.
                    switch (i) {
                        case 1:
                            // Each case takes a fresh request from getBestBookList before adding
                            // "store", so one tab's parameter never leaks into another's.
                            request = ApiRequests.getBestBookList(activity);
                            request.putParam("store", "nobless");
                            break;
                        case 2:
                            request = ApiRequests.getBestBookList(activity);
                            request.putParam("store", "premium");
                            break;
                        case 3:
                            request = ApiRequests.getBestBookList(activity);
                            break;
                        case 4:
                            request = ApiRequests.getBestBookList(activity);
                            request.putParam("store", "series");
                            break;
                        case 5:
                            request = ApiRequests.getBestBookList(activity);
                            break;
                        case 6:
                            request = ApiRequests.getBestBookList(activity);
                            request.putParam("store", "finish");
                            break;
                        default:
                            request = ApiRequests.getBestBookList(activity);
                            break;
                    }
                    MenuTab menutab = new MenuTab(tabCode, i, title, false, false, true, request);
                    bestList.add(menutab);
                }
            }
            list = bestList;
        } else if (tabCode.equals("type_favorite")) {
            if (favoriteList == null) {
                favoriteList = new ArrayList();
                for (int i = 0; i < favoriteTitles.length; i++) {
                    String title = favoriteTitles[i];
                    HttpRequest request;
                    // Index 5 passes "study" and index 0 an empty store; the other indexes follow
                    // the title order, as in the novel list.
                    if (i == 1) {
                        request = ApiRequests.getFavoriteBookList(activity, "nobless");
                    } else if (i == 2) {
                        request = ApiRequests.getFavoriteBookList(activity, "premium");
                    } else if (i == 3) {
                        request = ApiRequests.getFavoriteBookList(activity, "series");
                    } else if (i == 4) {
                        request = ApiRequests.getFavoriteBookList(activity, "finish");
                    } else if (i == 5) {
                        request = ApiRequests.getFavoriteBookList(activity, "study");
                    } else {
                        request = ApiRequests.getFavoriteBookList(activity, "");
                    }
                    // The flag pattern (true, true, false) differs from the novel and best lists,
                    // so favorite tabs carry their own MenuTab settings.
                    MenuTab menutab = new MenuTab(tabCode, i, title, true, true, false, request);
                    favoriteList.add(menutab);
                }
            }
            list = favoriteList;
        } else if (tabCode.equals("type_buy")) {
            if (buyList == null) {
                buyList = new ArrayList();
                for (int i = 0; i < buyTitles.length; i++) {
                    String title = buyTitles[i];
                    HttpRequest request;
                    // Index 0 requests "premium" through the else branch and index 1 requests
                    // "finish", which matches the order of buyTitles.
                    if (i == 1) {
                        request = ApiRequests.getBuyBookList(activity, "finish");
                    } else {
                        request = ApiRequests.getBuyBookList(activity, "premium");
                    }
                    MenuTab menutab = new MenuTab(tabCode, i, title, false, true, false, request);
                    buyList.add(menutab);
                }
            }
            list = buyList;
        } else if (tabCode.equals("type_history")) {
            // Unlike the other branches, this single tab's request is assembled by hand: a GET to
            // the api_host value joined with the history path, the common pairs from ApiRequests,
            // and a fixed "ul" of "ko".
            if (hisotryList == null) {
                hisotryList = new ArrayList();
                String title = historyTitles[0];
                HttpRequest request = new HttpRequest();
                request.method = "GET";
                request.setUrl(ServerConfig.INSTANCE.getString("api_host") + ServerConfig.INSTANCE.getString("api_book_list_history"));
                request.addAllParams(ApiRequests.buildCommonPairs(activity));
                // The token is added only when the user holds a valid one at build time; since the
                // list is cached, a token present or absent at first build stays that way until
                // hisotryList is reset.
                if (UserManager.hasValidToken(activity)) {
                    request.addParam("token", PrefsHelper.getString(activity, "str_user_token"));
                }
                request.addParam("ul", "ko");
                MenuTab menutab = new MenuTab(tabCode, 0, title, false, true, false, request);
                hisotryList.add(menutab);
            }
            list = hisotryList;
        } else {
            // Declared outside the branches so that the banbanmu and coupon branches share these
            // locals.
            String title;
            boolean sortable;
            HttpRequest request;
            if (tabCode.equals("type_banbanmu")) {
                if (banbanmuList == null) {
                    banbanmuList = new ArrayList();
                    for (int i = 0; i < banbanmuTitles.length; i++) {
                        // Tab 0 passes false and tab 1 passes true as the first flag.
                        if (i == 0) {
                            sortable = false;
                        } else {
                            sortable = true;
                        }
                        title = banbanmuTitles[i];
                        // Index 1 passes "N" with order "event_end_date", and index 0 passes "Y"
                        // with order "redate".
                        if (i == 1) {
                            request = ApiRequests.getBanbanmuBookList(activity, "N", "event_end_date");
                        } else {
                            request = ApiRequests.getBanbanmuBookList(activity, "Y", "redate");
                        }
                        MenuTab menutab = new MenuTab(tabCode, i, title, sortable, false, false, request);
                        banbanmuList.add(menutab);
                    }
                }
                list = banbanmuList;
            } else if (tabCode.equals("type_belnovex_event_menu")) {
                // No cache field exists for events, so each call adds new tabs to the list created
                // at the top and issues new request objects.
                for (int i = 0; i < eventTitles.length; i++) {
                    title = eventTitles[i];
                    HttpRequest request2;
                    if (i == 1) {
                        request2 = ApiRequests.getEventList(activity, "support");
                    } else if (i == 2) {
                        request2 = ApiRequests.getEventList(activity, "theme");
                    } else {
                        request2 = ApiRequests.getEventList(activity, "normal");
                    }
                    list.add(new MenuTab(tabCode, i, title, false, false, false, request2));
                }
            } else if (tabCode.equals("type_rent_coupon")) {
                // needsRefresh forces a rebuild even when a list exists; this method never clears
                // the flag, so every call rebuilds while it stays set.
                if (couponList == null || MainMenuConfig.INSTANCE.needsRefresh) {
                    couponList = new ArrayList();
                    for (int i = 0; i < rentCouponTitles.length; i++) {
                        String title2 = rentCouponTitles[i];
                        // Index 1 requests "recieve" with no category, and index 0 requests
                        // "list", filtered by the user's stored book category after
                        // normalizeGenreCodes, or with an empty category when none is stored.
                        if (i == 1) {
                            request = ApiRequests.getRentCouponList(activity, "recieve", "");
                        } else if (AppUtils.isNotEmpty(PrefsHelper.getString(activity, "str_user_book_category"))) {
                            request = ApiRequests.getRentCouponList(activity, "list", BookViewerUtils.normalizeGenreCodes(PrefsHelper.getString(activity, "str_user_book_category")));
                        } else {
                            request = ApiRequests.getRentCouponList(activity, "list", "");
                        }
                        MenuTab menutab = new MenuTab(tabCode, i, title2, false, false, true, request);
                        couponList.add(menutab);
                    }
                }
                list = couponList;
            }
        }
        if (list.size() > 0) {
            MenuTab menutab = (MenuTab) list.get(0);
            if (menutab.request.params.size() > 0) {
                for (int j = 0; j < menutab.request.params.size(); j++) {
                    if (menutab.request.params.get(j).getFirst().equals("token")) {
                        menutab.request.params.get(j).getSecond();
                    }
                    if (menutab.request.params.get(j).getFirst().equals("category")) {
                        menutab.request.params.get(j).getSecond();
                    }
                }
            }
        }
        UserManager.hasValidToken(activity);
        // Returns the cached list itself rather than a copy, so any change a caller makes shows up
        // in later calls for the same code.
        return list;
    }

    /**
     * Returns a new empty list for any tab code other than the three handled below.
     */
    public final ArrayList getSortItems(String tabCode) {
        ArrayList itemList = new ArrayList();
        if (tabCode.equals("type_finish")) {
            if (finishSortList == null) {
                finishSortList = new ArrayList();
                // "type_finish" reuses the novel sort titles; index 0 sorts by "redate", 1 by
                // "cnt_page_read", 2 by "cnt_favorite" and 3 by "cnt_recom".
                for (int i = 0; i < novelSortTitles.length; i++) {
                    SubTab tab = new SubTab();
                    String title = novelSortTitles[i];
                    tab.position = i;
                    tab.title = title;
                    // Credentials serves here as a name and value pair that later becomes a
                    // request parameter.
                    ArrayList<Credentials> params = new ArrayList();
                    if (i == 1) {
                        params.add(new Credentials("orderby", "cnt_page_read"));
                    } else if (i == 2) {
                        params.add(new Credentials("orderby", "cnt_favorite"));
                    } else if (i == 3) {
                        params.add(new Credentials("orderby", "cnt_recom"));
                    } else {
                        params.add(new Credentials("orderby", "redate"));
                    }
                    tab.parameters = params;
                    finishSortList.add(tab);
                }
            }
            itemList = finishSortList;
        } else if (tabCode.equals("type_favorite")) {
            if (favoriteSortList == null) {
                favoriteSortList = new ArrayList();
                for (int i = 0; i < recentTitles.length; i++) {
                    SubTab tab = new SubTab();
                    String title = recentTitles[i];
                    tab.position = i;
                    tab.title = title;
                    ArrayList<Credentials> params = new ArrayList();
                    // Index 1 sends an empty class with order "bookmark", index 2 sends class
                    // "new" with order "bookdate", and index 0 sends an empty class with order
                    // "bookdate".
                    switch (i) {
                        case 1:
                            params.add(new Credentials("class", ""));
                            params.add(new Credentials("orderby", "bookmark"));
                            break;
                        case 2:
                            params.add(new Credentials("class", "new"));
                            params.add(new Credentials("orderby", "bookdate"));
                            break;
                        default:
                            params.add(new Credentials("class", ""));
                            params.add(new Credentials("orderby", "bookdate"));
                            break;
                    }
                    tab.parameters = params;
                    favoriteSortList.add(tab);
                }
            }
            itemList = favoriteSortList;
        } else if (tabCode.equals("type_banbanmu")) {
            if (banbanmuSortList == null) {
                banbanmuSortList = new ArrayList();
                for (int i = 0; i < sortTitles.length; i++) {
                    SubTab tab = new SubTab();
                    String title = sortTitles[i];
                    tab.position = i;
                    tab.title = title;
                    ArrayList<Credentials> params = new ArrayList();
                    // Index 0 takes the else branch and sorts by "event_end_date".
                    if (i == 1) {
                        params.add(new Credentials("orderby", "cnt_page_read"));
                    } else if (i == 2) {
                        params.add(new Credentials("orderby", "cnt_favorite"));
                    } else {
                        params.add(new Credentials("orderby", "event_end_date"));
                    }
                    tab.parameters = params;
                    banbanmuSortList.add(tab);
                }
            }
            itemList = banbanmuSortList;
        }
        return itemList;
    }
}
