/*
 * Builds a tabbed book list from intent extras and keeps it in step with later intents. onCreate
 * only copies the extras into fields. onStart creates the fragment once, guarded by initialized,
 * and passes it the type, the selected index and, for a contest menu with a link, a single custom
 * tab. onNewIntent uses the same argument keys, but acts only when the new intent has a non-empty
 * list type: it rewrites and reloads the existing fragment, or adds one if none exists yet.
 */
package com.belnovex.mobile;

import android.content.Intent;
import android.os.Bundle;

import app.base.BaseActivity;

import app.prefs.ApiRequests;
import app.prefs.MainMenuConfig;

import app.booklist2.MainTabPagerFragment;

import java.util.ArrayList;

import app.ui.handlers.ScrollToTopClickListener;

import app.model.ContestLink;
import app.model.MenuTab;

import app.util.AppUtils;

/**
 * Hosts one MainTabPagerFragment in container_main, configured from the list type, the selected index
 * and an optional contest link passed in the intent extras.
 */
public class ActivityBookList extends BaseActivity {
    /**
     * Self reference, used as the Context for title lookups and contest requests.
     */
    public ActivityBookList activity;
    public MainTabPagerFragment listFragment;
    public String listType;
    /**
     * Set once onStart has added the fragment, so later onStart calls, such as on returning from
     * another screen, do not replace it.
     */
    public boolean initialized = false;
    /**
     * Stays -1 when the intent gives no selection; it is passed to the fragment unchanged as
     * "selected".
     */
    public int selectedIndex = -1;
    public ContestLink contestLink = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booklist);
        activity = this;
        Bundle extras = getIntent().getExtras();
        // Without extras the fields keep their defaults (null type, -1, null link), so the title
        // lookup below and the fragment both receive a null type.
        if (extras != null) {
            listType = null;
            selectedIndex = -1;
            contestLink = null;
            if (extras.containsKey("main_tab_list_type")) {
                listType = extras.getString("main_tab_list_type");
            }
            if (extras.containsKey("main_tab_list_selected")) {
                selectedIndex = extras.getInt("main_tab_list_selected");
            }
            if (extras.containsKey("link_contest_data")) {
                contestLink = (ContestLink) extras.getParcelable("link_contest_data");
            }
            if (extras.containsKey("info_scheme_host")) {
                AppUtils.isNotEmpty(extras.getString("info_scheme_host"));
            }
        }
        setToken(Boolean.TRUE);
        setScreenViewName(MainMenuConfig.INSTANCE.getTabTitle(this, listType));
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The selection is reset on every intent and falls back to -1 when the key is
                // absent, whereas a previous contestLink is kept unless the new intent replaces
                // it.
                selectedIndex = -1;
                String type;
                if (extras.containsKey("main_tab_list_type")) {
                    type = extras.getString("main_tab_list_type");
                } else {
                    // With an empty type the intent only updates the fields below; nothing is
                    // retitled or reloaded.
                    type = "";
                }
                if (extras.containsKey("main_tab_list_selected")) {
                    selectedIndex = extras.getInt("main_tab_list_selected");
                }
                if (extras.containsKey("link_contest_data")) {
                    this.contestLink = (ContestLink) extras.getParcelable("link_contest_data");
                }
                if (AppUtils.isNotEmpty(type)) {
                    listType = type;
                    setTitle(MainMenuConfig.INSTANCE.getTabTitle(activity, type));
                    Bundle bundle = new Bundle();
                    bundle.putString("type", listType);
                    bundle.putInt("selected", selectedIndex);
                    // Contest menus get a single custom tab built from the linked contest
                    if (listType.equals("type_contest_menu") && this.contestLink != null) {
                        ArrayList<MenuTab> list = new ArrayList<>();
                        MenuTab tabInfo = new MenuTab();
                        tabInfo.type = listType;
                        ContestLink link = this.contestLink;
                        tabInfo.title = link.title;
                        tabInfo.position = 0;
                        tabInfo.bindRequest(ApiRequests.createContestRequest(activity, link.code));
                        list.add(tabInfo);
                        bundle.putParcelableArrayList("custom_tab_info", list);
                    }
                    // An existing fragment keeps its instance. Its arguments are cleared before
                    // putAll, so a custom_tab_info left from a contest list does not carry over
                    // into a list that has none.
                    MainTabPagerFragment current = listFragment;
                    if (current != null) {
                        if (current.getArguments() != null) {
                            current.getArguments().clear();
                            current.getArguments().putAll(bundle);
                        } else {
                            current.setArguments(bundle);
                        }
                        current.reload();
                    } else {
                        (listFragment = new MainTabPagerFragment()).setArguments(bundle);
                        // commitAllowingStateLoss lets the transaction go through even after the
                        // activity state has been saved, where commit would throw
                        // IllegalStateException.
                        getSupportFragmentManager().beginTransaction().replace(R.id.container_main, listFragment)
                                .commitAllowingStateLoss();
                    }
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (!initialized) {
            listFragment = new MainTabPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", listType);
            bundle.putInt("selected", selectedIndex);
            // The constant comes first because listType can still be null here when the intent had
            // no type.
            if ("type_contest_menu".equals(listType) && this.contestLink != null) {
                ArrayList<MenuTab> list = new ArrayList<>();
                MenuTab tabInfo = new MenuTab();
                tabInfo.type = listType;
                ContestLink link = this.contestLink;
                tabInfo.title = link.title;
                tabInfo.position = 0;
                tabInfo.bindRequest(ApiRequests.createContestRequest(activity, link.code));
                list.add(tabInfo);
                bundle.putParcelableArrayList("custom_tab_info", list);
            }
            listFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container_main, listFragment).commit();
            setTitle(MainMenuConfig.INSTANCE.getTabTitle(activity, listType));
            initialized = true;
            // The top title click handler is wired only once, together with the first fragment.
            findViewById(R.id.tview_top_menu_title).setOnClickListener(new ScrollToTopClickListener(this));
        }
    }
}
