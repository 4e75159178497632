/*
 * Holds the server-driven main menu, read from the JSON array stored under
 * "jsonarray_app_info_main_menu", and answers title, main-tab and sub-tab lookups by tab code.
 * loadMenu fills five maps keyed by tab code, and ensureLoaded reruns it whenever the version is
 * not positive or any map is null; each public lookup calls ensureLoaded first. A code with no
 * stored entry falls back to BookListProvider's built-in lists, or to string resources for titles.
 * After main tabs are resolved, the token and category parameters of the first tab's request are
 * copied into shared fields.
 */
package app.prefs;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.belnovex.mobile.R;

import app.model.MenuTab;
import app.model.SubTab;

import app.auth2.UserManager;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum MainMenuConfig {
    INSTANCE;
    /**
     * Set only from a "menu_ver" entry; if the stored array has none it stays 0, and ensureLoaded
     * then reloads the whole menu on every lookup.
     */
    public int menuVersion = 0;

    public String category;
    /**
     * Keyed by tabcode: tabNames holds strings, tabShouldExpand and tabPositions hold ints,
     * mainTabs and subTabs hold the raw JSON arrays.
     */
    public HashMap tabNames = null;
    public HashMap tabShouldExpand = null;
    public HashMap tabPositions = null;
    public HashMap mainTabs = null;
    public HashMap subTabs = null;

    public String token;

    /**
     * BookListProvider reads this to rebuild its coupon tabs; nothing in this class sets it.
     */
    public boolean needsRefresh = false;
    public boolean loaded = false;

    public final void ensureLoaded(Context appContext) {
        if (menuVersion <= 0 || tabNames == null || tabShouldExpand == null ||
                tabPositions == null || mainTabs == null || subTabs == null) {
            loadMenu(appContext);
        }
    }

    /**
     * A name from the stored menu wins; otherwise a resource string is chosen by code, and any
     * other code gets "".
     */
    public final String getTabTitle(Context ctx, String tabCode) {
        ensureLoaded(ctx);
        if (AppUtils.isNotEmpty(tabCode) && tabNames.containsKey(tabCode)) {
            return (String) tabNames.get(tabCode);
        }
        if (tabCode.equals("type_finish")) {
            return ctx.getResources().getString(R.string.bottom_menu_title_finish);
        }
        if (tabCode.equals("type_new") || tabCode.equals("type_novel")) {
            return ctx.getResources().getString(R.string.bottom_menu_title_new);
        }
        if (tabCode.equals("type_best")) {
            return ctx.getResources().getString(R.string.bottom_menu_title_best);
        }
        if (tabCode.equals("type_favorite")) {
            return ctx.getResources().getString(R.string.bottom_menu_title_favorites);
        }
        if (tabCode.equals("type_buy")) {
            return ctx.getResources().getString(R.string.bottom_menu_title_buy);
        }
        if (tabCode.equals("type_history")) {
            return ctx.getResources().getString(R.string.bottom_menu_title_continue);
        }
        if (tabCode.equals("type_banbanmu")) {
            return ctx.getResources().getString(R.string.bottom_menu_title_banbanmu);
        }
        if (tabCode.equals("type_belnovex_event_menu")) {
            return ctx.getResources().getString(R.string.eventlist_title_act);
        }
        if (tabCode.equals("type_contest_menu")) {
            return ctx.getResources().getString(R.string.side_drawer_menu_title_contest);
        }
        if (tabCode.equals("type_event_menu")) {
            return ctx.getResources().getString(R.string.side_drawer_item_title_event);
        }
        if (tabCode.equals("type_recommend_service_list")) {
            return ctx.getResources().getString(R.string.viewer_recommend_service_type_value);
        }
        if (tabCode.equals("type_rent_coupon")) {
            return ctx.getResources().getString(R.string.rent_coupon_title);
        }
        return "";
    }

    public final ArrayList getMainTabItems(FragmentActivity activity, String menuKey) {
        ensureLoaded(activity);
        ArrayList items = new ArrayList();
        try {
            // Only JSONObject entries are parsed and other entry types are skipped, so an array
            // with no objects gives an empty list rather than the built-in fallback.
            if (AppUtils.isNotEmpty(menuKey) && mainTabs.containsKey(menuKey)) {
                JSONArray configItems = (JSONArray) mainTabs.get(menuKey);
                if (configItems.length() > 0) {
                    for (int i = 0; i < configItems.length(); i++) {
                        Object rawEntry = configItems.get(i);
                        if (rawEntry instanceof JSONObject) {
                            JSONObject config = (JSONObject) configItems.get(i);
                            MenuTab tab = MenuTab.parseTab(activity, menuKey, config);
                            items.add(tab);
                        }
                    }
                }
            } else {
                // This may be BookListProvider's cached list itself, so the returned list is
                // shared.
                items = BookListProvider.INSTANCE.getMenuItems(activity, menuKey);
            }
            // Runs for both sources; an empty list resets token and category to "".
            readTokenAndCategory(items);
            UserManager.hasValidToken(activity);
        } catch (JSONException err) {
            return items;
        }
        return items;
    }

    public final ArrayList getSubTabItems(FragmentActivity activity, String menuKey) {
        ensureLoaded(activity);
        ArrayList items = new ArrayList();
        try {
            // The built-in sort lists are used when the code is empty or has no "SubTab" entry; a
            // stored but empty array gives an empty list instead.
            if (!AppUtils.isNotEmpty(menuKey) || !subTabs.containsKey(menuKey)) {
                return BookListProvider.INSTANCE.getSortItems(menuKey);
            }
            JSONArray configSubTabs = (JSONArray) subTabs.get(menuKey);
            if (configSubTabs.length() > 0) {
                for (int i = 0; i < configSubTabs.length(); i++) {
                    Object rawEntry = configSubTabs.get(i);
                    if (rawEntry instanceof JSONObject) {
                        JSONObject config = (JSONObject) configSubTabs.get(i);
                        SubTab subTab = SubTab.parse(config);
                        items.add(subTab);
                    }
                }
            }
            return items;
        } catch (JSONException err) {
            return items;
        }
    }

    /**
     * Clears everything first, so entries from a previous load never survive; menuVersion stays 0
     * until a "menu_ver" entry is read.
     */
    public final void loadMenu(Context ctx) {
        menuVersion = 0;
        tabNames = new HashMap();
        tabShouldExpand = new HashMap();
        tabPositions = new HashMap();
        mainTabs = new HashMap();
        subTabs = new HashMap();
        JSONArray prefArr = PrefsHelper.getJsonArray(ctx, "jsonarray_app_info_main_menu");
        try {
            if (prefArr.length() > 0) {
                for (int i = 0; i < prefArr.length(); i++) {
                    Object rawEntry = prefArr.get(i);
                    if (rawEntry instanceof JSONObject) {
                        JSONObject menuItem = (JSONObject) prefArr.get(i);
                        // The else makes "menu_ver" take precedence: an object holding both keys
                        // is read only for its version.
                        if (menuItem.has("menu_ver")) {
                            menuVersion = AppUtils.getJsonInt("menu_ver", menuItem);
                        } else if (menuItem.has("TabInfo")) {
                            JSONObject tabInfo = AppUtils.getJsonObject("TabInfo", menuItem);
                            String tabcode = AppUtils.getJsonString("tabcode", tabInfo);
                            String tabname = AppUtils.getJsonString("tabname", tabInfo);
                            int tabshouldexpand = AppUtils.getJsonInt("tabshouldexpand", tabInfo);
                            int position = AppUtils.getJsonInt("position", tabInfo);
                            // A later entry with the same tabcode overwrites an earlier one in
                            // every map.
                            tabNames.put(tabcode, tabname);
                            tabShouldExpand.put(tabcode, tabshouldexpand);
                            tabPositions.put(tabcode, position);
                            // MainTab and SubTab are optional, and a missing one leaves the
                            // lookups for that code on the built-in fallback.
                            if (menuItem.has("MainTab")) {
                                JSONArray mainTab = AppUtils.getJsonArray("MainTab", menuItem);
                                mainTabs.put(tabcode, mainTab);
                            }
                            if (menuItem.has("SubTab")) {
                                JSONArray subTab = AppUtils.getJsonArray("SubTab", menuItem);
                                subTabs.put(tabcode, subTab);
                            }
                        }
                    }
                }
            }
        } catch (JSONException err) {
        }
    }

    // Takes the token and category parameters from the first tab's request.
    public final void readTokenAndCategory(ArrayList items) {
        // Both start empty, so a parameter the first tab lacks clears the value left by an earlier
        // call; if a name occurs twice, the later pair wins.
        String par_token = "";
        String par_category = "";
        if (items.size() > 0) {
            MenuTab firstTab = (MenuTab) items.get(0);
            if (firstTab.request.params.size() > 0) {
                for (int j = 0; j < firstTab.request.params.size(); j++) {
                    if (firstTab.request.params.get(j).getFirst().equals("token")) {
                        par_token = firstTab.request.params.get(j).getSecond();
                    }
                    if (firstTab.request.params.get(j).getFirst().equals("category")) {
                        par_category = firstTab.request.params.get(j).getSecond();
                    }
                }
            }
        }
        token = par_token;
        category = par_category;
    }
}
