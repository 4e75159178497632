/*
 * Builds a main tab strip over a ViewPager whose pages are list fragments, chosen by comparing
 * each tab's request URL against configured API endpoints, and adds a sub-tab bar and three filter
 * bars (locker, purchase, ebook) that appear only for the locker type. onViewCreated wires the
 * views, then calls reload(), which reads the arguments and the shared MainMenuConfig, rebuilds
 * the tab lists, resets the pager and may request or show a sub banner. The page listener then
 * keeps currentPosition, the sub tabs and the tab colors in step. Spinner, search and edit
 * controls all lead into applyFilters or searchContents, which copy the filter values into
 * whichever page fragment is current. onResume walks every page to sync favorite and blocked marks
 * from preferences.
 */
package app.booklist2;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.material.appbar.AppBarLayout;
import com.belnovex.mobile.R;
import com.belnovex.mobile.ebook.FragmentEbookOffline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.base.BaseActivity;
import app.block.BookCodeSets;
import app.model.Book2;
import app.model.MenuTab;
import app.model.SubTab;
import app.net.HttpRequest;
import app.net.ImageLoader;
import app.prefs.ApiRequests;
import app.prefs.BookViewerUtils;
import app.prefs.MainMenuConfig;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.ui.SwitchClickListener;
import app.ui.handlers.EbookCheckMenu;
import app.ui.handlers.EbookDeleteClickListener;
import app.ui.handlers.NoNetworkPopup;
import app.ui.handlers.SelectAllCheckBoxListener;
import app.ui.handlers.SubBannerPopup;
import app.util.DialogManager;
import app.util.AppUtils;
import app.util.RequestCounter;

import org.json.JSONObject;

/**
 * View fields are null until onViewCreated assigns them, which is why reload, onResume and
 * updateTabStyles null-check them before use; the list fields start empty and are replaced
 * wholesale by reload rather than cleared in place.
 */
public class MainTabPagerFragment extends Fragment {

    public static final int defaultFlag = 0;

    public PagerSlidingTabStrip tabStrip;

    public LinearLayout subTabLayout;

    public LinearLayout lockerTabLayout;
    public LinearLayout lockerFocusLayout;
    public Spinner lockerOrderbySpinner;
    public Spinner lockerStoreSpinner;
    public TextView lockerBookCountView;
    public EditText searchEditText;

    public LinearLayout buyTabLayout;
    public Spinner buyOrderbySpinner;
    public Spinner buyStoreSpinner;
    public TextView buyBookCountView;

    public LinearLayout ebookTabLayout;
    public Spinner ebookOrderbySpinner;
    public LinearLayout ebookControllerLayout;
    public ImageView ebookControllerIcon;
    public TextView ebookControllerTitle;

    public LinearLayout ebookTypeAContainer;
    public ImageView ebookTypeAIcon;

    public LinearLayout ebookTypeBContainer;
    public ImageView ebookTypeBIcon;

    public CoordinatorLayout coordinatorLayout;
    public AppBarLayout appBarLayout;
    public ViewPager contentPager;
    public TabPagerAdapter pagerAdapter;
    public ImageLoader imageLoader;

    public String tabType;
    /**
     * -1 means no tab chosen yet; reload resolves it from the "selected" argument or from the
     * config's type-to-position map, falling back to 0.
     */
    public int selectedTab = -1;
    public ArrayList<MenuTab> customTabs = new ArrayList<>();
    /**
     * Index of the page now shown. reload resets it to 0 and onPageSelected overwrites it;
     * updateSubTabs, selectSubTab and applyFilters all read it to find the current MenuTab and
     * page.
     */
    public int currentPosition = 0;
    public ArrayList<SubTab> customSubTabs = new ArrayList<>();
    /**
     * Sub tabs currently inflated into subTabLayout; updateSubTabs compares a freshly computed
     * list with this one and rebuilds the views only when they differ.
     */
    public ArrayList<SubTab> subTabItems = new ArrayList<>();
    /**
     * Parallel to subTabItems: the view at index i shows sub tab i, so a selection position
     * indexes both lists.
     */
    public ArrayList<View> subTabViews = new ArrayList<>();

    /**
     * Class code written as a side effect of getLockerOrderby and of the purchase orderby switch
     * in applyFilters; only the third locker order item sets it to "new", every other path sets it
     * empty.
     */
    public String sortFilter = "";

    /**
     * Starts at -1 so the first onResume compares it with the stored list view type and refreshes
     * the pager whenever the two differ.
     */
    public int viewType = -1;

    public SubBannerPopup bottomPopupHolder = null;
    public EbookCheckMenu ebookPopupHelper;
    public NoNetworkPopup ebookCheckPopup;

    public Boolean pendingFlag = Boolean.FALSE;

    // The first selection event of each spinner only arms its flag
    public boolean lockerStoreSpinnerReady = false;
    public boolean lockerOrderbySpinnerReady = false;
    public boolean buySpinnerReady = false;
    /**
     * Ready flag for buyOrderbySpinner, the purchase orderby spinner, armed by that spinner's
     * first selection event like the others.
     */
    public boolean orderbySpinnerReady = false;
    public boolean ebookSpinnerReady = false;

    /**
     * Toggled by the ebook controller click; false shows the edit icon and title, true shows the
     * done state and the check menu popup.
     */
    public boolean ebookEditing = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates, without attaching to the container; every view lookup and listener is set
        // up in onViewCreated on the returned view.
        return inflater.inflate(R.layout.fragment_main_tab_pager, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clears the static pendingBook that onPageSelected swaps into the best list, so a later
        // instance of this fragment does not restore a book held by this one.
        BookListFragment4.pendingBook = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        int currentViewType = PrefsHelper.getInt(getActivity(), "int_book_list_view_type");
        if (viewType != currentViewType) {
            viewType = currentViewType;
            if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();

            // Expands the app bar without animation so the re-laid lists start with the tab strip
            // visible.
            if (appBarLayout != null) appBarLayout.setExpanded(true, false);
        }

        // Making the focus layout focusable gives focus a place to land when the search field
        // clears it, so returning to the screen does not leave the search field focused with the
        // keyboard open.
        if (lockerFocusLayout != null && searchEditText != null) {
            lockerFocusLayout.setFocusable(true);
            lockerFocusLayout.setFocusableInTouchMode(true);
            searchEditText.clearFocus();
        }

        // Both passes loop over every pager position through getItem, so tabs whose fragment was
        // not built yet are created here; pagerAdapter is non-null because onViewCreated runs
        // before the first onResume.
        refreshFavoriteMarks();
        removeUnregisteredFavorites();
    }

    @Override
    public final void onViewCreated(View fragmentView, @Nullable Bundle savedInstanceState) {
        // The adapter is created once and survives view recreation, while contentPager is a new
        // view each time, so the old adapter is attached to the new pager.
        if (pagerAdapter == null) pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        contentPager = fragmentView.findViewById(R.id.vpager_contents);
        contentPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive, so moving between neighbouring
        // tabs does not recreate their fragments.
        contentPager.setOffscreenPageLimit(2);

        appBarLayout = fragmentView.findViewById(R.id.appbar);
        tabStrip = fragmentView.findViewById(R.id.stlayout_tabs);
        tabStrip.setIndicatorColorResource(android.R.color.transparent);
        tabStrip.setIndicatorHeight(0);
        tabStrip.setDividerColorResource(R.color.tab_divider);
        tabStrip.setTextColorResource(R.color.tab_text_selected);

        Context activity = getActivity();
        // Converts 15 dp to pixels with the display metrics, e.g. 15 dp at density 2.0 gives 30
        // px; when the fragment is detached and getActivity() is null it falls back to the
        // DialogManager context.
        int tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                (activity == null ? DialogManager.INSTANCE.context : activity).getResources().getDisplayMetrics());
        tabStrip.setTextSize(tabTextSize);
        tabStrip.setFillViewport(true);

        // The strip installs its own page listener on the pager, so the fragment's listener is
        // handed to the strip, which forwards page events to it.
        tabStrip.setViewPager(contentPager);
        tabStrip.setOnPageChangeListener(pageChangeListener);

        subTabLayout = fragmentView.findViewById(R.id.llayout_tabs_sub);

        lockerTabLayout = fragmentView.findViewById(R.id.llayout_tabs_locker);
        buyTabLayout = fragmentView.findViewById(R.id.llayout_tabs_buy);
        ebookTabLayout = fragmentView.findViewById(R.id.llayout_tabs_ebook);

        lockerOrderbySpinner = fragmentView.findViewById(R.id.spinner_locker_orderby);
        lockerStoreSpinner = fragmentView.findViewById(R.id.spinner_locker_store);
        lockerBookCountView = fragmentView.findViewById(R.id.tvLockerBookCnt);

        lockerFocusLayout = fragmentView.findViewById(R.id.llayout_locker_focus);

        // Positions in this array are what getStoreFilter maps to store codes, so the order here
        // must match its switch; position 0 yields an empty filter.
        String[] storeItems = {"전체", "노블레스", "프리미엄", "단행본", "무료", "완결", "습작"};
        ArrayAdapter<String> storeAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_gravity_center, storeItems);
        storeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lockerStoreSpinner.setAdapter(storeAdapter);

        // Positions map through getLockerOrderby: 0 and 2 both order by "bookdate", 1 by
        // "bookmark", and 2 also sets sortFilter to "new".
        String[] orderItems = {"최근 등록일 순 ", "최근 읽은(책갈피) 순", "안 읽은 작품 순"};
        ArrayAdapter<String> orderAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_gravity_center, orderItems);
        orderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lockerOrderbySpinner.setAdapter(orderAdapter);

        // Reset because the spinners are new views; a Spinner reports its initial selection once
        // it is laid out, and that first call must only arm the flag, not run applyFilters.
        lockerStoreSpinnerReady = lockerOrderbySpinnerReady = buySpinnerReady = orderbySpinnerReady = ebookSpinnerReady = false;

        // Store changes in the locker bar rerun applyFilters, which passes getStoreFilter's code
        // to the favorite list.
        lockerStoreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (lockerStoreSpinnerReady) {
                    applyFilters();
                } else {
                    lockerStoreSpinnerReady = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        lockerOrderbySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (lockerOrderbySpinnerReady) {
                    applyFilters();
                } else {
                    lockerOrderbySpinnerReady = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ((ImageButton) fragmentView.findViewById(R.id.ibtn_search)).setOnClickListener(new SwitchClickListener(this, 14));

        // Purchase filter bar, shown by updateSubTabs on locker page 2; its two spinners feed the
        // orderby and store switches in applyFilters.
        buyBookCountView = fragmentView.findViewById(R.id.tvBuyBookCnt);
        buyStoreSpinner = fragmentView.findViewById(R.id.spinner_buy_store);
        buyOrderbySpinner = fragmentView.findViewById(R.id.spinner_buy_orderby);

        // Positions map in applyFilters to store "all", "premium" and "ebook" in that order.
        String[] buyStoreItems = {"전체", "프리미엄", "단행본"};
        ArrayAdapter<String> buyAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_gravity_center, buyStoreItems);
        buyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        buyStoreSpinner.setAdapter(buyAdapter);

        buyStoreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (buySpinnerReady) {
                    applyFilters();
                } else {
                    buySpinnerReady = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Position 0 maps to orderby "paydate" and position 1 to "redate" in applyFilters.
        String[] buyOrderItems = {"구매일순", "최신순"};
        ArrayAdapter<String> buyOrderAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_gravity_center, buyOrderItems);
        buyOrderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        buyOrderbySpinner.setAdapter(buyOrderAdapter);

        buyOrderbySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (orderbySpinnerReady) {
                    applyFilters();
                } else {
                    orderbySpinnerReady = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ebookControllerLayout = fragmentView.findViewById(R.id.llayout_ebook_list_controller);
        ebookControllerIcon = fragmentView.findViewById(R.id.iview_ebook_list_controller_icon);
        ebookControllerTitle = fragmentView.findViewById(R.id.tview_ebook_list_controller_title);

        ebookTypeAContainer = fragmentView.findViewById(R.id.llayout_ebook_list_type_a);
        ebookTypeAIcon = fragmentView.findViewById(R.id.iview_ebook_list_type_a);
        ebookTypeBContainer = fragmentView.findViewById(R.id.llayout_ebook_list_type_b);
        ebookTypeBIcon = fragmentView.findViewById(R.id.iview_ebook_list_type_b);
        ebookOrderbySpinner = fragmentView.findViewById(R.id.spinner_ebook_orderby);

        // The branch taken depends on the old ebookEditing value; the flag is flipped only after
        // the popups are adjusted, and applyFilters then pushes the change to the ebook page.
        ebookControllerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode: the check menu's listeners are detached before it is
                // dismissed, and a showing network popup is re-shown at offset 0 because the check
                // menu no longer occupies the bottom.
                if (ebookEditing) {
                    ebookControllerIcon.setImageResource(R.drawable.ic_edit_gr);
                    ebookControllerTitle.setText("편집");

                    EbookCheckMenu checkMenu = ebookPopupHelper;
                    PopupWindow checkMenuPopup = checkMenu.popup;
                    if (checkMenuPopup != null && checkMenuPopup.isShowing()) {
                        checkMenu.deletedView.setOnClickListener(null);
                        checkMenu.allSelectedView.setOnClickListener(null);
                        checkMenu.popup.dismiss();
                    }

                    PopupWindow networkPopup = ebookCheckPopup.popupWindow;
                    if (networkPopup != null && networkPopup.isShowing()) {
                        ebookCheckPopup.dismiss();
                        ebookCheckPopup.show(0, contentPager);
                    }
                } else {
                    ebookControllerIcon.setImageResource(R.drawable.ic_check_sm);
                    ebookControllerTitle.setText("편집완료");

                    // Entering edit mode: the check menu sits above the bottom menu, offset by the
                    // sum of both heights, e.g. a 56 px bottom menu plus a 48 px sub height places
                    // it 104 px up from the bottom.
                    EbookCheckMenu checkMenu = ebookPopupHelper;
                    Context menuContext = checkMenu.context;
                    // The check menu is only shown while the hosting activity is still alive
                    if (!(menuContext instanceof BaseActivity) || ((BaseActivity) menuContext).getActivityStatus() < 6) {
                        PopupWindow checkMenuPopup = checkMenu.popup;
                        // Shown only when it exists and is not already showing, so the listeners
                        // are attached once per opening and repeated taps do not stack popups.
                        if (checkMenuPopup != null && !checkMenuPopup.isShowing()) {
                            float bottomMenuHeight = menuContext.getResources().getDimension(R.dimen.menu_bottom_height);
                            int offsetY = (int) (menuContext.getResources().getDimension(R.dimen.popupwindow_ebook_check_menu_height_sub) + bottomMenuHeight);
                            checkMenu.popup.showAtLocation(contentPager, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, offsetY);
                            checkMenu.deletedView.setOnClickListener(new EbookDeleteClickListener(checkMenu));
                            checkMenu.allSelectedView.setOnClickListener(new SelectAllCheckBoxListener(checkMenu));
                        }
                    }

                    // A showing network popup is re-shown higher, by the check menu height, so the
                    // two popups do not overlap.
                    PopupWindow networkPopup = ebookCheckPopup.popupWindow;
                    if (networkPopup != null && networkPopup.isShowing()) {
                        ebookCheckPopup.dismiss();
                        ebookCheckPopup.show((int) getActivity().getResources().getDimension(R.dimen.popupwindow_ebook_check_menu_height), contentPager);
                    }
                }

                // Flipped after both branches because each branch reads the state from before the
                // click.
                ebookEditing = !ebookEditing;
                applyFilters();
            }
        });

        int ebookListViewType = PrefsHelper.getInt(getActivity(), "int_ebook_list_view_type");
        // 1: grid list, otherwise plain list
        if (ebookListViewType == 1) {
            // Grid mode: the list button gets the plain background and grey icon, the grid button
            // the outlined background and blue icon; the else branch is the mirror image.
            ebookTypeAContainer.setBackgroundResource(R.color.basic_background_center);
            ebookTypeAIcon.setImageResource(R.drawable.ic_list_gr);
            ebookTypeBContainer.setBackgroundResource(R.drawable.bg_shape_right_line_ffffff_dadada);
            ebookTypeBIcon.setImageResource(R.drawable.ic_grid_bl);
        } else {
            ebookTypeAContainer.setBackgroundResource(R.drawable.bg_shape_right_line_ffffff_dadada);
            ebookTypeAIcon.setImageResource(R.drawable.ic_list_bl);
            ebookTypeBContainer.setBackgroundResource(R.color.basic_background_center);
            ebookTypeBIcon.setImageResource(R.drawable.ic_grid_gr);
        }

        // The list button repeats the non-grid styling from above and reruns applyFilters; only
        // the visuals and the filter refresh happen here.
        ebookTypeAContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ebookTypeAContainer.setBackgroundResource(R.drawable.bg_shape_right_line_ffffff_dadada);
                ebookTypeAIcon.setImageResource(R.drawable.ic_list_bl);
                ebookTypeBContainer.setBackgroundResource(R.color.basic_background_center);
                ebookTypeBIcon.setImageResource(R.drawable.ic_grid_gr);
                applyFilters();
            }
        });

        // The grid button applies the same styling as the stored value 1 above, then reruns
        // applyFilters.
        ebookTypeBContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ebookTypeAContainer.setBackgroundResource(R.color.basic_background_center);
                ebookTypeAIcon.setImageResource(R.drawable.ic_list_gr);
                ebookTypeBContainer.setBackgroundResource(R.drawable.bg_shape_right_line_ffffff_dadada);
                ebookTypeBIcon.setImageResource(R.drawable.ic_grid_bl);
                applyFilters();
            }
        });

        // Positions map in applyFilters: without a chapter book code 0 gives "savedate", 1 "title"
        // and 2 "write"; with one, 1 gives "savedate" and the rest "sortno".
        String[] ebookOrderItems = {"저장일순", "제목순", "작가순"};
        ArrayAdapter<String> ebookOrderAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_gravity_center, ebookOrderItems);
        ebookOrderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ebookOrderbySpinner.setAdapter(ebookOrderAdapter);

        ebookOrderbySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (ebookSpinnerReady) {
                    applyFilters();
                } else {
                    ebookSpinnerReady = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        coordinatorLayout = fragmentView.findViewById(R.id.coordinatorLayout);

        // Any touch-down on the fragment's root hides the soft keyboard; returning false leaves
        // the event to the normal touch handling.
        fragmentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AppUtils.hideSoftKeyboard(getActivity(), null);
                }

                return false;
            }
        });

        searchEditText = fragmentView.findViewById(R.id.etext_search_contents);
        // Pressing Enter in the search field runs searchContents, which only acts when the current
        // page is the favorite list.
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false lets the field handle the key as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER) searchContents();

                return false;
            }
        });

        // A one-shot listener: after the first layout it moves focus off the search field so the
        // keyboard does not open on arrival, then removes itself so later layouts do not steal
        // focus the user gave the field.
        searchEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lockerFocusLayout.setFocusable(true);
                lockerFocusLayout.setFocusableInTouchMode(true);
                searchEditText.clearFocus();
                searchEditText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Both popup helpers are created before reload and are needed by the ebook controller
        // click, which reads their popup fields without a null check.
        ebookPopupHelper = new EbookCheckMenu(getActivity(), this);
        ebookCheckPopup = new NoNetworkPopup(getActivity());

        // Tabs are built only now, after every view and listener above exists, since reload
        // configures the strip, sub tabs and pager.
        reload();
    }

    /**
     * Rebuilds the whole tab state: reset fields and controls, read arguments, fill gaps from
     * MainMenuConfig, sort, configure the strip, rebuild sub tabs and pager pages, handle the sub
     * banner, restyle tabs and clear cached preference keys. It runs from onViewCreated and can be
     * called again to start over.
     */
    public final void reload() {
        // Reset first so any argument key that is absent leaves a default instead of the previous
        // reload's value.
        tabType = "";
        selectedTab = -1;

        customTabs = new ArrayList<>();
        customSubTabs = new ArrayList<>();
        subTabItems = new ArrayList<>();

        // Clearing the search text and returning the locker spinners to position 0 means a reload
        // starts without a query or filter; an armed spinner whose position changes fires its
        // listener and runs applyFilters.
        if (searchEditText != null) searchEditText.setText("", null);
        if (lockerOrderbySpinner != null) lockerOrderbySpinner.setSelection(0);
        if (lockerStoreSpinner != null) lockerStoreSpinner.setSelection(0);
        sortFilter = "";

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("type")) tabType = bundle.getString("type");
            if (bundle.containsKey("selected")) selectedTab = bundle.getInt("selected");
            if (bundle.containsKey("custom_tab_info")) customTabs = bundle.getParcelableArrayList("custom_tab_info");
            if (bundle.containsKey("custom_tab_info_sub")) customSubTabs = bundle.getParcelableArrayList("custom_tab_info_sub");
        }

        MainMenuConfig menuConfig = MainMenuConfig.INSTANCE;

        // With no "selected" argument the tab comes from the config's type-to-position map, e.g. a
        // type without an entry, or an empty type, gives 0.
        if (selectedTab < 0) {
            menuConfig.ensureLoaded(getActivity());
            selectedTab = AppUtils.hasText(tabType) && menuConfig.tabPositions.containsKey(tabType) ? (Integer) menuConfig.tabPositions.get(tabType) : 0;
        }

        // The config lists are used only when the arguments supplied none, so tabs passed by the
        // caller win.
        if (customTabs.size() <= 0) customTabs = menuConfig.getMainTabItems(getActivity(), tabType);
        if (customSubTabs.size() <= 0) customSubTabs = menuConfig.getSubTabItems(getActivity(), tabType);

        // A stored user token differing from the one the config was built for sets needsRefresh
        // and reloads both tab lists for the current user, ignoring any lists from the arguments.
        if (PrefsHelper.getString(getActivity(), "str_user_token").equals(menuConfig.token)) {
            // Category-dependent tabs are rebuilt when the user's book category changed
            boolean categoryChanged = (tabType.equals("type_finish") || tabType.equals("type_new") || tabType.equals("type_novel") || tabType.equals("type_best") || tabType.equals("type_banbanmu") || tabType.equals("type_rent_coupon"))
                    && !BookViewerUtils.normalizeGenreCodes(PrefsHelper.getString(getActivity(), "str_user_book_category")).equals(menuConfig.category);

            if (categoryChanged) {
                menuConfig.needsRefresh = true;
                customTabs = menuConfig.getMainTabItems(getActivity(), tabType);
                customSubTabs = menuConfig.getSubTabItems(getActivity(), tabType);
            }
        } else {
            menuConfig.needsRefresh = true;
            customTabs = menuConfig.getMainTabItems(getActivity(), tabType);
            customSubTabs = menuConfig.getSubTabItems(getActivity(), tabType);
        }

        // Sorted by the natural order of MenuTab and SubTab, so the pager order follows that
        // comparison and not the order the lists arrived in.
        Collections.sort(customTabs);
        Collections.sort(customSubTabs);

        if (tabStrip != null) {
            // A single tab hides the strip. With more, a padding value from the config's
            // tabShouldExpand map, or 20 dp for four fixed types, makes tabs fixed-width and
            // scrollable; a padding of 0 makes them stretch to fill the strip instead.
            if (customTabs.size() > 1) {
                int tabPaddingLeftRight = 0;
                menuConfig.ensureLoaded(getActivity());

                if (AppUtils.hasText(tabType) && menuConfig.tabShouldExpand.containsKey(tabType)) {
                    tabPaddingLeftRight = (Integer) menuConfig.tabShouldExpand.get(tabType);
                } else if (tabType.equals("type_new") || tabType.equals("type_best") || tabType.equals("type_favorite") || tabType.equals("type_novel")) {
                    tabPaddingLeftRight = 20;
                }

                if (tabPaddingLeftRight > 0) {
                    tabStrip.setTabPaddingLeftRight(AppUtils.dpToPx(getActivity(), tabPaddingLeftRight));
                    tabStrip.setShouldExpand(false);
                } else {
                    tabStrip.setTabPaddingLeftRight(AppUtils.dpToPx(getActivity(), tabPaddingLeftRight));
                    tabStrip.setShouldExpand(true);
                }

                tabStrip.setVisibility(View.VISIBLE);
            } else {
                tabStrip.setVisibility(View.GONE);
            }
        }

        // Sub tabs are built for page 0 first; setCurrentItem below can move the pager, and a page
        // change reported through the listener rebuilds the sub tabs for the new page.
        currentPosition = 0;
        updateSubTabs(0, customTabs, customSubTabs);

        if (contentPager != null) {
            if (pagerAdapter != null) {
                // The adapter is detached and emptied before being reattached and given the new
                // list, so the pager drops every old page before the new tabs create theirs.
                contentPager.setAdapter(null);
                pagerAdapter.setTabItems(new ArrayList<>());

                contentPager.setAdapter(pagerAdapter);
                pagerAdapter.setTabItems(customTabs);
            }

            if (selectedTab >= 0) contentPager.setCurrentItem(selectedTab, false);

            // The loader is created once and reused; it queues the sub banner request below.
            if (imageLoader == null) imageLoader = ImageLoader.obtain(getActivity(), getLoaderManager());

            // Any sub banner still showing from the previous tab type is hidden before the new
            // type's banner is considered.
            if (bottomPopupHolder != null && bottomPopupHolder.popupWindow != null && bottomPopupHolder.popupWindow.isShowing()) bottomPopupHolder.hidePopup();

            String bannerType = tabType;
            // Locker banners are keyed per page: page 0 uses the favorite key and page 1 the
            // history key, while other locker pages keep the locker key.
            if (bannerType.equals("type_locker")) {
                if (currentPosition == 0) {
                    bannerType = "type_favorite";
                } else if (currentPosition == 1) {
                    bannerType = "type_history";
                }
            }

            // Stored banner info for this type; a popup id is taken from its "popup" object's
            // "idx" field, and an empty id skips the whole banner step.
            JSONObject bannerSubInfoJo = PrefsHelper.getJsonObject(getContext(), "jsonobject_app_info_sub_banner_prefix_" + bannerType);

            String popupID = "";
            if (bannerSubInfoJo.length() > 0 && bannerSubInfoJo.has("popup")) popupID = AppUtils.optStringSafe("idx", AppUtils.optJsonObjectSafe("popup", bannerSubInfoJo));

            // The popup is suppressed when a do-not-open timestamp is stored for this id and its
            // difference from now is within the configured window, e.g. window 24 and difference 5
            // suppress it, difference 30 lets it open.
            boolean doOpenPopup = true;
            if (AppUtils.hasText(popupID)) {
                if (PrefsHelper.contains(getContext(), "jsonobject_app_info_sub_banner_do_not_open_prefix__" + popupID)) {
                    String dontOpenDateTime = PrefsHelper.getString(getContext(), "jsonobject_app_info_sub_banner_do_not_open_prefix__" + popupID);
                    if (!AppUtils.isEmpty2(dontOpenDateTime)) {
                        int bannerSubDonOpenTime = PrefsHelper.getInt(getContext(), "int_app_info_sub_banner_do_not_open_time");
                        if (AppUtils.getTimeDifference(1, dontOpenDateTime, AppUtils.getNowDateTime()) <= bannerSubDonOpenTime) {
                            doOpenPopup = false;
                        }
                    }
                }

                if (doOpenPopup) {
                    // Request id from the shared counter plus a fixed offset; the response goes to
                    // BannerLoadCallback, which is bound to this fragment.
                    int requestId = RequestCounter.INSTANCE.getNumber() + 1000000;
                    Context context = getContext();

                    HttpRequest request = new HttpRequest();
                    request.method = "GET";
                    // GET to the configured host plus the sub banner path, with the common
                    // parameters, banner type and id, the normalized category only when it is
                    // non-empty, and the language parameter.
                    request.setUrl(ServerConfig.INSTANCE.getString("api_host").concat(ServerConfig.INSTANCE.getString("api_sub_banner_info")));
                    request.addAllParams(ApiRequests.buildCommonPairs(context));
                    request.addParam("banner_type", bannerType);
                    request.addParam("banner_id", popupID);

                    if (AppUtils.hasText(BookViewerUtils.normalizeGenreCodes(PrefsHelper.getString(context, "str_user_book_category")))) {
                        request.addParam("category", BookViewerUtils.normalizeGenreCodes(PrefsHelper.getString(context, "str_user_book_category")));
                    }

                    request.addParam("ul", "ko");

                    imageLoader.enqueue(requestId, request, new BannerLoadCallback(this), false);
                }
            }

            // With no network type, BannerShowRunnable is posted to the current thread's looper
            // one second later; reload runs on the main thread from the lifecycle calls, so it
            // runs there.
            if (ebookCheckPopup != null && contentPager != null && AppUtils.getNetworkTypeName(getActivity()).equals("TYPE_NONE")) {
                new Handler().postDelayed(new BannerShowRunnable(this), 1000L);
            }
        }

        // Restyled after the pager has its new tabs, so titles and colors reflect the rebuilt
        // strip.
        updateTabStyles();

        // The count views live in this fragment's filter bars, so the current list page is given
        // the matching one: the locker count for the favorite list, the purchase count for the
        // purchase list.
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            if (fragment instanceof FavoriteBookFragment) {
                ((FavoriteBookFragment) fragment).setCountView(lockerBookCountView);
            }
            else if (fragment instanceof BookListFragment) {
                ((BookListFragment) fragment).setCountView(buyBookCountView);
            }
        }

        // These cached keys are cleared on every reload; until they are written again, the next
        // onResume finds no entries in the favorite registration JSON, so neither favorite pass
        // changes anything.
        PrefsHelper.clear(getActivity(), "str_user_local_bookmark_info_sort_no");
        PrefsHelper.clear(getActivity(), "str_user_local_bookmark_info_cnt_chapter");
        PrefsHelper.clear(getActivity(), "str_user_favorite_subscribe");
        PrefsHelper.clear(getActivity(), "str_user_local_reg_favorite");
        PrefsHelper.clear(getActivity(), "str_user_book_heart_signal");

        // Both config flags are reset at the end, so a forced refresh applies only to the
        // getMainTabItems and getSubTabItems calls made during this reload.
        menuConfig.needsRefresh = false;
        menuConfig.loaded = false;
    }

    /**
     * Walks the strip's children; each LinearLayout found is the tab row, and each TextView in it
     * is one tab, so the child index j is the tab index that is compared with the pager's current
     * item.
     */
    public final void updateTabStyles() {
        if (appBarLayout != null) appBarLayout.setExpanded(true, false);

        if (tabStrip != null && tabStrip.getChildCount() > 0) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tab = tabStrip.getChildAt(i);
                if (tab instanceof LinearLayout) {
                    LinearLayout tabContainer = (LinearLayout) tab;
                    if (tabContainer.getChildCount() > 0) {
                        for (int j = 0; j < tabContainer.getChildCount(); j++) {
                            View tabInner = tabContainer.getChildAt(j);
                            if (tabInner instanceof TextView) {
                                TextView tabItem = (TextView) tabInner;
                                String tabTitle = tabItem.getText().toString();

                                // Multi-line titles are shown bold with an HTML line break
                                if (tabTitle.contains(System.getProperty("line.separator"))) {
                                    tabItem.setSingleLine(false);
                                    tabItem.setMaxLines(2);

                                    String[] tabTitles = tabTitle.split(System.getProperty("line.separator"));

                                    // Rebuilds the title as bold HTML, e.g. "New" and "Books" on
                                    // two lines become "<b>New<br/>Books</b>", and the view is
                                    // allowed two lines so the break shows.
                                    tabTitle = "<b>";
                                    if (tabTitles.length > 0) {
                                        for (int n = 0; n < tabTitles.length; n++) {
                                            tabTitle = (n == 0) ? new StringBuilder(tabTitle).append(tabTitles[n]).toString() : new StringBuilder(tabTitle + "<br/>").append(tabTitles[n]).toString();
                                        }
                                    }

                                    tabTitle = tabTitle + "</b>";

                                    // From Android N the mode-taking fromHtml is used with the
                                    // legacy mode; older versions use the one-argument form.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        tabItem.setText(Html.fromHtml(tabTitle, Html.FROM_HTML_MODE_LEGACY));
                                    } else {
                                        tabItem.setText(Html.fromHtml(tabTitle));
                                    }
                                }

                                // Only the selected tab gets the selected color; this runs on each
                                // page change, so the highlight follows the pager.
                                if (j == contentPager.getCurrentItem()) {
                                    tabItem.setTextColor(getResources().getColor(R.color.tab_text_selected));
                                } else {
                                    tabItem.setTextColor(getResources().getColor(R.color.tab_text));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The chosen position is stored on the current MenuTab, so returning to that main tab restores
     * its sub tab; then each sub tab view shows its indicator and selected color only at that
     * index, and an out-of-range position leaves none highlighted.
     */
    public final void selectSubTab(int position) {
        if (customTabs != null && customTabs.size() > 0 && customTabs.size() >= currentPosition) customTabs.get(currentPosition).subTabPosition = position;

        for (int i = 0; i < subTabViews.size(); i++) {
            if (i == position) {
                subTabViews.get(i).findViewById(R.id.iview_sub_tab_selected).setVisibility(View.VISIBLE);
                ((TextView) subTabViews.get(i).findViewById(R.id.tview_sub_tab_title)).setTextColor(getResources().getColor(R.color.sub_tab_text_selected));
            } else {
                subTabViews.get(i).findViewById(R.id.iview_sub_tab_selected).setVisibility(View.GONE);
                ((TextView) subTabViews.get(i).findViewById(R.id.tview_sub_tab_title)).setTextColor(getResources().getColor(R.color.sub_tab_text));
            }
        }
    }

    /**
     * A main tab's own subTabs list replaces the one passed in, and its usesSubTab flag decides
     * whether the bar may show; the bar needs more than one sub tab in the list it uses.
     */
    public final void updateSubTabs(int position, List<MenuTab> mainTabs, List<SubTab> subTabs) {
        boolean hasSubTabs = false;

        if (mainTabs != null && mainTabs.size() > 0 && position >= 0) {
            if (mainTabs.get(position).subTabs != null && mainTabs.get(position).subTabs.size() > 0) subTabs = mainTabs.get(position).subTabs;
            hasSubTabs = mainTabs.get(position).usesSubTab;
        }

        if (subTabLayout != null) {
            if (subTabs != null && subTabs.size() > 1 && hasSubTabs) {
                // Counts sub tabs enabled for Android whose parent is this page. The loop below
                // then takes those, or the shared ones with a negative parent when the count is 0,
                // e.g. parents [1, 1, -1] all enabled give two tabs for page 1 and one for page 2.
                int visibleCount = 0;
                for (int i = 0; i < subTabs.size(); i++) {
                    int parentPosition = subTabs.get(i).parentPosition;
                    if ("Y".equals(subTabs.get(i).useAndroid) && position == parentPosition) visibleCount++;
                }

                // Sub tabs of this main tab, or the shared ones (negative parent) when it has none of its own
                ArrayList<SubTab> visibleSubTabs = new ArrayList<>();
                for (int i = 0; i < subTabs.size(); i++) {
                    int parentPosition = subTabs.get(i).parentPosition;

                    if ("Y".equals(subTabs.get(i).useAndroid)) {
                        if (visibleCount > 0 && position == parentPosition) {
                            visibleSubTabs.add(subTabs.get(i));
                        } else if (visibleCount <= 0 && parentPosition < 0) {
                            visibleSubTabs.add(subTabs.get(i));
                        }
                    }
                }

                // Views are rebuilt only when the visible list differs from the one shown and is
                // non-empty; an equal list keeps the existing views and selection untouched.
                if (!visibleSubTabs.equals(subTabItems) && visibleSubTabs.size() > 0) {
                    subTabItems = visibleSubTabs;
                    subTabLayout.removeAllViews();

                    subTabViews = new ArrayList<>();
                    for (int i = 0; i < visibleSubTabs.size(); i++) {
                        // Each view is inflated with no parent, then given weight 1 so the sub
                        // tabs share the bar's width equally.
                        subTabViews.add(i, ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_main_tab_pager_sub_tab, null, false));

                        subTabViews.get(i).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

                        subTabViews.get(i).setTag(visibleSubTabs.get(i));
                        // The SubTab is stored as the view's tag, and the click listener is given
                        // this fragment.
                        subTabViews.get(i).setOnClickListener(new FilterTagClickListener(this));

                        ((TextView) subTabViews.get(i).findViewById(R.id.tview_sub_tab_title)).setText(visibleSubTabs.get(i).title);
                        ((ImageView) subTabViews.get(i).findViewById(R.id.iview_sub_tab_selected)).setVisibility(View.GONE);
                        ((ImageView) subTabViews.get(i).findViewById(R.id.iview_sub_tab_divider)).setVisibility(View.VISIBLE);

                        subTabLayout.addView(subTabViews.get(i));
                    }

                    subTabLayout.setVisibility(View.VISIBLE);

                    // Restores the sub tab last chosen on the current main tab, turning a negative
                    // stored value into 0, so a freshly built bar starts on its first sub tab.
                    int selected = 0;
                    if (customTabs != null && customTabs.size() > 0 && customTabs.size() >= currentPosition) {
                        MenuTab currentTab = customTabs.get(currentPosition);
                        if (currentTab.subTabPosition < 0) currentTab.subTabPosition = 0;
                        selected = currentTab.subTabPosition;
                    }

                    selectSubTab(selected);
                } else if (visibleSubTabs.size() <= 0) {
                    subTabItems = new ArrayList<>();
                    subTabLayout.setVisibility(View.GONE);
                }
            } else {
                subTabItems = new ArrayList<>();
                subTabLayout.setVisibility(View.GONE);
            }

            // All three filter bars are hidden first; for the locker type with sub tabs, page 0
            // shows the locker bar, page 2 the purchase bar and page 3 the ebook bar, and other
            // pages show none.
            lockerTabLayout.setVisibility(View.GONE);
            buyTabLayout.setVisibility(View.GONE);
            ebookTabLayout.setVisibility(View.GONE);

            if (tabType.equals("type_locker") && hasSubTabs) {
                if (position == 0) {
                    lockerTabLayout.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    buyTabLayout.setVisibility(View.VISIBLE);
                } else if (position == 3) {
                    ebookTabLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public final Fragment getCurrentFragment() {
        // Uses getItem, which builds the page fragment when it does not exist yet; null is
        // returned only when the adapter or pager is not set.
        return (pagerAdapter != null && contentPager != null) ? pagerAdapter.getItem(contentPager.getCurrentItem()) : null;
    }

    /**
     * Every page change runs the same steps: record the position, nudge the newly current list,
     * patch the best list's first row, then rebuild the sub tabs and restyle the tabs.
     */
    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;

            // Pages of the event menu type get no refresh here; the other list types rebind or
            // recheck their data when they come into view.
            if (!tabType.equals("type_belnovex_event_menu")) {
                Fragment fragment = getCurrentFragment();

                if (fragment != null) {
                    if (fragment instanceof FavoriteBookFragment) {
                        ((FavoriteBookFragment) fragment).setCountView(lockerBookCountView);
                        ((FavoriteBookFragment) fragment).refreshIfNeeded();
                    }
                    else if (fragment instanceof BookListFragment4) {
                        ((BookListFragment4) fragment).checkChangeData();
                    }
                    else if (fragment instanceof HistoryListFragment) {
                        // Only rebinds when the history list has its view and adapter, since the
                        // page may not have created them yet.
                        if (((HistoryListFragment) fragment).recyclerView != null && ((HistoryListFragment) fragment).bookAdapter != null) ((HistoryListFragment) fragment).bookAdapter.notifyDataSetChanged();
                    }
                    else if (fragment instanceof BookListFragment) {
                        ((BookListFragment) fragment).setCountView(buyBookCountView);

                        // The purchase list is handed the purchase count view, then rebound when
                        // its view and adapter exist.
                        if (((BookListFragment) fragment).recyclerView != null && ((BookListFragment) fragment).adapter != null) ((BookListFragment) fragment).adapter.notifyDataSetChanged();
                    }
                }
            }

            // For the best type, the newly current best list can get the pending book back in its
            // first row.
            if (tabType.equals("type_best")) {
                Fragment fragment = getCurrentFragment();

                if (fragment != null && fragment instanceof BookListFragment4) {
                    BookListFragment4 bestListFragment = (BookListFragment4) fragment;

                    // Puts the pending best book back in place of a replaceable first item
                    if (bestListFragment.listType != null && bestListFragment.listType.equals("type_best") && bestListFragment.basicAdapter != null) {
                        Book2 firstItem = bestListFragment.basicAdapter.getItem(0);
                        Book2 pendingBest = BookListFragment4.pendingBook;

                        // The swap happens only when the first row is checked and holds a
                        // different book, e.g. first row A checked with pending B replaces A by B
                        // and redraws row 0; an unchecked first row is kept.
                        if (firstItem != null && pendingBest != null && firstItem.isChecked && !firstItem.bookCode.equals(pendingBest.bookCode)) {
                            bestListFragment.basicAdapter.items.remove(0);
                            bestListFragment.basicAdapter.items.add(0, pendingBest);
                            bestListFragment.basicAdapter.notifyItemChanged(0);
                        }
                    }
                }
            }

            // The sub tabs and tab colors are recomputed for the new position on every page
            // change.
            updateSubTabs(currentPosition, customTabs, customSubTabs);
            updateTabStyles();
        }
    };

    /**
     * Maps the locker store spinner position to a store code, e.g. position 3 gives "ebook";
     * position 0 or any unlisted position gives an empty string.
     */
    public final String getStoreFilter() {
        String storeFilter = "";

        switch (lockerStoreSpinner.getSelectedItemPosition()) {
            case 1:
                storeFilter = "nobless";
                break;
            case 2:
                storeFilter = "premium";
                break;
            case 3:
                storeFilter = "ebook";
                break;
            case 4:
                storeFilter = "series";
                break;
            case 5:
                storeFilter = "finish";
                break;
            case 6:
                storeFilter = "study";
                break;
        }

        return storeFilter;
    }

    /**
     * Returns the order code and, as a side effect, sets sortFilter; callers must call this before
     * reading sortFilter, which applyFilters and searchContents do by assigning orderBy before
     * classCode.
     */
    public final String getLockerOrderby() {
        String orderBy = "bookdate";

        switch (lockerOrderbySpinner.getSelectedItemPosition()) {
            case 0:
                orderBy = "bookdate";
                sortFilter = "";
                break;
            case 1:
                orderBy = "bookmark";
                sortFilter = "";
                break;
            case 2:
                orderBy = "bookdate";
                sortFilter = "new";
                break;
        }

        return orderBy;
    }

    /**
     * Copies the current filter controls into whichever page fragment is current and asks it to
     * reload; pages of other types and the event menu type are left alone.
     */
    public final void applyFilters() {
        if (!tabType.equals("type_belnovex_event_menu")) {
            Fragment fragment = getCurrentFragment();

            if (fragment != null) {
                // Locker favorite list: the order, store and class are read from the locker
                // spinners in that order, then refreshIfNeeded runs with needRefresh already set.
                if (fragment instanceof FavoriteBookFragment) {
                    ((FavoriteBookFragment) fragment).pagerPosition = currentPosition;
                    ((FavoriteBookFragment) fragment).needRefresh = true;
                    ((FavoriteBookFragment) fragment).orderBy = getLockerOrderby();
                    ((FavoriteBookFragment) fragment).storeCode = getStoreFilter();
                    ((FavoriteBookFragment) fragment).classCode = sortFilter;
                    ((FavoriteBookFragment) fragment).refreshIfNeeded();
                } else if (fragment instanceof BookListFragment) {
                    ((BookListFragment) fragment).pagerPosition = currentPosition;
                    ((BookListFragment) fragment).isOptionChange = true;

                    String orderby = "paydate";
                    String store = "";

                    // Both purchase orders clear sortFilter, so the purchase list always receives
                    // an empty class.
                    switch (buyOrderbySpinner.getSelectedItemPosition()) {
                        case 0:
                            orderby = "paydate";
                            sortFilter = "";
                            break;
                        case 1:
                            orderby = "redate";
                            sortFilter = "";
                            break;
                    }

                    switch (buyStoreSpinner.getSelectedItemPosition()) {
                        case 0:
                            store = "all";
                            break;
                        case 1:
                            store = "premium";
                            break;
                        case 2:
                            store = "ebook";
                            break;
                    }

                    ((BookListFragment) fragment).orderby = orderby;
                    ((BookListFragment) fragment).store = store;
                    ((BookListFragment) fragment).sortClass = sortFilter;

                    // The list request is reset to page 1 with the new store, order and class plus
                    // the list's own query before setListRefresh reloads the list; the option flag
                    // is then cleared.
                    if (((BookListFragment) fragment).isOptionChange) {
                        if (((BookListFragment) fragment).itemRequest != null) {
                            ((BookListFragment) fragment).itemRequest.putParam("page", "1");
                            ((BookListFragment) fragment).itemRequest.putParam("query", ((BookListFragment) fragment).query);
                            ((BookListFragment) fragment).itemRequest.putParam("store", ((BookListFragment) fragment).store);
                            ((BookListFragment) fragment).itemRequest.putParam("orderby", ((BookListFragment) fragment).orderby);
                            ((BookListFragment) fragment).itemRequest.putParam("class", ((BookListFragment) fragment).sortClass);
                        }

                        ((BookListFragment) fragment).setListRefresh();
                        ((BookListFragment) fragment).isOptionChange = false;
                    }
                } else if (fragment instanceof FragmentEbookOffline) {
                    ((FragmentEbookOffline) fragment).setEbookOptionChange(true);

                    // A non-empty chapter book code means a chapter list is showing, where only
                    // "sortno" or "savedate" apply.
                    if (AppUtils.hasText(((FragmentEbookOffline) fragment).getChapterListBookCode())) {
                        ((FragmentEbookOffline) fragment).setOptionOrderby(ebookOrderbySpinner.getSelectedItemPosition() != 1 ? "sortno" : "savedate");
                    } else {
                        String orderby;

                        switch (ebookOrderbySpinner.getSelectedItemPosition()) {
                            case 1:
                                orderby = "title";
                                break;
                            case 2:
                                orderby = "write";
                                break;
                            default:
                                orderby = "savedate";
                                break;
                        }

                        ((FragmentEbookOffline) fragment).setOptionOrderby(orderby);
                    }
                }
            }
        }
    }

    /**
     * Search applies only when the current page is the favorite list: the current filters are
     * reapplied together with the field's text, and other pages ignore the search.
     */
    public final void searchContents() {
        if (!tabType.equals("type_belnovex_event_menu")) {
            Fragment fragment = getCurrentFragment();

            if (fragment != null) {
                if (fragment instanceof FavoriteBookFragment) {
                    ((FavoriteBookFragment) fragment).pagerPosition = currentPosition;
                    ((FavoriteBookFragment) fragment).needRefresh = true;
                    ((FavoriteBookFragment) fragment).orderBy = getLockerOrderby();
                    ((FavoriteBookFragment) fragment).storeCode = getStoreFilter();
                    ((FavoriteBookFragment) fragment).classCode = sortFilter;
                    ((FavoriteBookFragment) fragment).queryText = searchEditText.getText().toString();
                    ((FavoriteBookFragment) fragment).refreshIfNeeded();
                }
            }
        }
    }

    /**
     * Page fragments are cached on each MenuTab, so getItem returns the same instance for a tab
     * until the tab list is replaced; POSITION_NONE makes every notifyDataSetChanged remove and
     * re-add all pages.
     */
    public final class TabPagerAdapter extends FragmentStatePagerAdapter {

        public List<MenuTab> tabItems = new ArrayList<>();
        public boolean primaryPending = false;
        private FragmentManager.FragmentLifecycleCallbacks lifecycleCallbacks;

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Keeps the given list itself, updates the strip only when it is non-empty, and arms
         * primaryPending so the next page made primary runs its one-time setup.
         */
        public final void setTabItems(List<MenuTab> items) {
            tabItems = items;

            if (tabStrip != null && items.size() > 0) tabStrip.notifyDataSetChanged();

            primaryPending = true;
            notifyDataSetChanged();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return tabItems.get(position).title;
        }

        @Override
        public final int getCount() {
            return tabItems.size();
        }

        @Override
        public final void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (tabItems != null && tabItems.size() > position) {
                boolean primeItemIsNull = true;

                // True when the fragment is null or its user-visible hint is false, so a page
                // already marked visible is skipped.
                if (tabItems.get(position).fragment != null) primeItemIsNull = !tabItems.get(position).fragment.getUserVisibleHint();

                if (primeItemIsNull) {
                    if (tabItems.get(position).fragment != null) tabItems.get(position).fragment.setUserVisibleHint(true);

                    // After new tab items are set, the first shown list finishes its setup once
                    if (primaryPending) {
                        Fragment primaryFragment = tabItems.get(position).fragment;
                        if (primaryFragment != null) {
                            if (primaryFragment instanceof BookListFragment4) {
                                if (!((BookListFragment4) primaryFragment).isRequesting) ((BookListFragment4) primaryFragment).finallyProcess();
                            }
                            else if (primaryFragment instanceof BookListFragment3) {
                                if (!((BookListFragment3) primaryFragment).loading) ((BookListFragment3) primaryFragment).finallyProcess();
                            }
                        }

                        // Cleared even when no fragment ran its setup, so the one-time step
                        // applies only to the first primary page after new tab items arrive.
                        primaryPending = false;
                    }
                }
            }
        }

        @Override
        public final int getItemPosition(Object object) {
            // Every page counts as changed on each data change, which is what lets reload and
            // onResume swap or restyle all pages.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public final Fragment getItem(int position) {
            MenuTab tabItem = tabItems.get(position);

            if (tabItem.fragment == null) {
                String eventListURI = ServerConfig.INSTANCE.getString("api_host").concat(ServerConfig.INSTANCE.getString("api_event_list"));
                String favoriteListURI = ServerConfig.INSTANCE.getString("api_host").concat(ServerConfig.INSTANCE.getString("api_book_list_favorite"));
                String historyListURI = ServerConfig.INSTANCE.getString("api_host").concat(ServerConfig.INSTANCE.getString("api_book_list_history"));
                String buyListURI = ServerConfig.INSTANCE.getString("api_host").concat(ServerConfig.INSTANCE.getString("api_book_list_buy"));
                String ebookListURI = ServerConfig.INSTANCE.getString("api_host").concat(ServerConfig.INSTANCE.getString("api_book_list_ebook"));

                if (tabItem.type.equals("type_belnovex_event_menu") || eventListURI.equals(tabItem.request.url)) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("itemrequest", tabItem.request);
                    Fragment fragment = new BookListFragment3();
                    fragment.setArguments(bundle);
                    tabItem.fragment = fragment;
                } else if (favoriteListURI.equals(tabItem.request.url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("listtype", tabItem.type);
                    bundle.putInt("pagerposition", tabItem.position);
                    bundle.putParcelable("itemrequest", tabItem.request);
                    Fragment fragment = new FavoriteBookFragment();
                    fragment.setArguments(bundle);
                    tabItem.fragment = fragment;
                } else if (historyListURI.equals(tabItem.request.url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("listtype", tabItem.type);
                    bundle.putInt("pagerposition", tabItem.position);
                    bundle.putParcelable("itemrequest", tabItem.request);
                    Fragment fragment = new HistoryListFragment();
                    fragment.setArguments(bundle);
                    tabItem.fragment = fragment;
                } else if (buyListURI.equals(tabItem.request.url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("listtype", tabItem.type);
                    bundle.putInt("pagerposition", tabItem.position);
                    bundle.putParcelable("itemrequest", tabItem.request);
                    Fragment fragment = new BookListFragment();
                    fragment.setArguments(bundle);
                    tabItem.fragment = fragment;
                } else if (ebookListURI.equals(tabItem.request.url)) {
                    // The ebook page is built without arguments, unlike the other list types.
                    tabItem.fragment = new FragmentEbookOffline();
                } else {
                    tabItem.fragment = BookListFragment4.newInstance(tabItem.type, tabItem.position, tabItem.request);
                }
            }

            Fragment tabFragment = tabItem.fragment;

            // Registered once per adapter on the child fragment manager, with nested fragments
            // included. Its tabFragment parameter hides the local one, so the wiring applies to
            // whichever fragment's view was just created, not only to this tab.
            if (lifecycleCallbacks == null) getChildFragmentManager().registerFragmentLifecycleCallbacks(lifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment tabFragment, @NonNull View view, @Nullable Bundle savedInstanceState) {
                    super.onFragmentViewCreated(fm, tabFragment, view, savedInstanceState);

                    // Each created view gets a new RefreshAction bound to this fragment, so
                    // recreated page views are wired again.
                    RefreshAction refreshListener = new RefreshAction(MainTabPagerFragment.this);

                    if (tabFragment instanceof BookListFragment4) {
                        // A BookListFragment4 wires its basic adapter when it has one and the
                        // purchase adapter only otherwise.
                        if (((BookListFragment4) tabFragment).basicAdapter != null) {
                            ((BookListFragment4) tabFragment).basicAdapter.refreshListener = refreshListener::invoke;
                        } else if (((BookListFragment4) tabFragment).buyAdapter != null) {
                            ((BookListFragment4) tabFragment).buyAdapter.setBookPartCallback(refreshListener);
                        }
                    } else if (tabFragment instanceof HistoryListFragment) {
                        if (((HistoryListFragment) tabFragment).bookAdapter != null) ((HistoryListFragment) tabFragment).bookAdapter.setPendingCallback(refreshListener);
                    } else if (tabFragment instanceof BookListFragment) {
                        if (((BookListFragment) tabFragment).adapter != null) ((BookListFragment) tabFragment).adapter.setBookPartCallback(refreshListener);
                    }

                    // A new ReloadAction is stored in the field each list type keeps for it.
                    ReloadAction reloadListener = new ReloadAction(MainTabPagerFragment.this);

                    if (tabFragment instanceof BookListFragment4) {
                        ((BookListFragment4) tabFragment).pendingJob = reloadListener;
                    } else if (tabFragment instanceof FavoriteBookFragment) {
                        ((FavoriteBookFragment) tabFragment).task = reloadListener;
                    } else if (tabFragment instanceof HistoryListFragment) {
                        ((HistoryListFragment) tabFragment).pendingCallback = reloadListener;
                    } else if (tabFragment instanceof BookListFragment) {
                        ((BookListFragment) tabFragment).callback = reloadListener;
                    }
                }
            }, true);

            return tabFragment;
        }
    }

    /**
     * For every page, and for each book with an entry in the stored favorite registration JSON, a
     * value that does not parse as true marks the book unregistered. Boolean.parseBoolean treats
     * anything but "true" in any case, including null, as false. Non-favorite lists clear the mark
     * and redraw the row; the favorite list removes the row.
     */
    public final void removeUnregisteredFavorites() {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment item = pagerAdapter.getItem(i);

            if (item instanceof BookListFragment4) {
                List<Book2> items = null;
                BookListFragment4 listFragment = (BookListFragment4) item;
                RecyclerView.Adapter adapter = null;

                // Only the first adapter that exists is checked, in this order: basic, purchase,
                // rent coupon, locker.
                if (listFragment.basicAdapter != null) {
                    items = listFragment.basicAdapter.items;
                    adapter = listFragment.basicAdapter;
                } else if (listFragment.buyAdapter != null) {
                    items = listFragment.buyAdapter.items;
                    adapter = listFragment.buyAdapter;
                } else if (listFragment.rentCouponAdapter != null) {
                    items = listFragment.rentCouponAdapter.items;
                    adapter = listFragment.rentCouponAdapter;
                } else if (listFragment.lockerAdapter != null) {
                    items = listFragment.lockerAdapter.items;
                    adapter = listFragment.lockerAdapter;
                }

                // items is set only together with adapter, so adapter is non-null inside this
                // loop.
                if (items != null) {
                    for (int book = 0; book < items.size(); book++) {
                        Book2 item2 = items.get(book);

                        if (PrefsHelper.hasJsonKey(listFragment.getContext(), "str_user_local_reg_favorite", item2.bookCode)) {
                            if (!Boolean.parseBoolean(PrefsHelper.getJsonString(listFragment.getContext(), "str_user_local_reg_favorite", item2.bookCode))) {
                                item2.isFavorite = false;
                                adapter.notifyItemChanged(book);
                            }
                        }
                    }
                }
            } else if (item instanceof BookListFragment) {
                List<Book2> items = null;
                BookListFragment listFragment = (BookListFragment) item;
                RecyclerView.Adapter adapter = null;

                if (listFragment.adapter != null) {
                    items = listFragment.adapter.items;
                    adapter = listFragment.adapter;
                }

                if (items != null) {
                    for (int book = 0; book < items.size(); book++) {
                        Book2 item2 = items.get(book);

                        if (PrefsHelper.hasJsonKey(listFragment.getContext(), "str_user_local_reg_favorite", item2.bookCode)) {
                            if (!Boolean.parseBoolean(PrefsHelper.getJsonString(listFragment.getContext(), "str_user_local_reg_favorite", item2.bookCode))) {
                                item2.isFavorite = false;
                                adapter.notifyItemChanged(book);
                            }
                        }
                    }
                }
            } else if (item instanceof HistoryListFragment) {
                List<Book2> items = null;
                HistoryListFragment listFragment = (HistoryListFragment) item;
                RecyclerView.Adapter adapter = null;

                if (listFragment.bookAdapter != null) {
                    items = listFragment.bookAdapter.items;
                    adapter = listFragment.bookAdapter;
                }

                if (items != null) {
                    for (int book = 0; book < items.size(); book++) {
                        Book2 item2 = items.get(book);

                        if (PrefsHelper.hasJsonKey(listFragment.getContext(), "str_user_local_reg_favorite", item2.bookCode)) {
                            if (!Boolean.parseBoolean(PrefsHelper.getJsonString(listFragment.getContext(), "str_user_local_reg_favorite", item2.bookCode))) {
                                item2.isFavorite = false;
                                adapter.notifyItemChanged(book);
                            }
                        }
                    }
                }
            } else if (item instanceof FavoriteBookFragment) {
                List<Book2> items = null;
                FavoriteBookFragment listFragment = (FavoriteBookFragment) item;
                RecyclerView.Adapter adapter = null;

                if (listFragment.adapter != null) {
                    items = listFragment.adapter.items;
                    adapter = listFragment.adapter;
                }

                // Rows are removed here instead of only unmarked, since every row of the favorite
                // list is a favorite.
                if (items != null) {
                    // The favorite list drops books that are no longer registered
                    for (int book = 0; book < items.size(); book++) {
                        Book2 item2 = items.get(book);

                        if (PrefsHelper.hasJsonKey(listFragment.getContext(), "str_user_local_reg_favorite", item2.bookCode)) {
                            if (!Boolean.parseBoolean(PrefsHelper.getJsonString(listFragment.getContext(), "str_user_local_reg_favorite", item2.bookCode))) {
                                items.remove(book);
                                adapter.notifyItemRemoved(book);
                                // Steps back after a removal so the book that moved into this
                                // index is checked too, e.g. in [A, B, C] removing B at 1 moves C
                                // to 1, and the index goes 0 then 1 again.
                                book--;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks every page and syncs each book's blocked state with the shared BookCodeSets; a
     * BookListFragment4 handles this through its own refreshItemStates.
     */
    public final void refreshFavoriteMarks() {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment item = pagerAdapter.getItem(i);

            if (item instanceof BookListFragment4) {
                ((BookListFragment4) item).refreshItemStates();
            } else if (item instanceof BookListFragment) {
                List<Book2> items = null;
                BookListFragment listFragment = (BookListFragment) item;
                RecyclerView.Adapter adapter = null;

                if (listFragment.adapter != null) {
                    items = listFragment.adapter.items;
                    adapter = listFragment.adapter;
                }

                if (items != null) {
                    for (int book = 0; book < items.size(); book++) {
                        Book2 item2 = items.get(book);

                        // A book not yet blocked but in the blocked set becomes blocked; a blocked
                        // book in the unblocked set is cleared; a book in neither set keeps its
                        // state, and only changed rows are redrawn.
                        if (!item2.isBlockedBook && BookCodeSets.INSTANCE.isBlockedBook(item2.bookCode)) {
                            item2.isBlockedBook = true;
                            adapter.notifyItemChanged(book);
                        } else if (item2.isBlockedBook && BookCodeSets.INSTANCE.isUnblockedBook(item2.bookCode)) {
                            item2.isBlockedBook = false;
                            adapter.notifyItemChanged(book);
                        }
                    }
                }
            } else if (item instanceof HistoryListFragment) {
                List<Book2> items = null;
                HistoryListFragment listFragment = (HistoryListFragment) item;
                RecyclerView.Adapter adapter = null;

                if (listFragment.bookAdapter != null) {
                    items = listFragment.bookAdapter.items;
                    adapter = listFragment.bookAdapter;
                }

                if (items != null) {
                    for (int book = 0; book < items.size(); book++) {
                        Book2 item2 = items.get(book);

                        // Same blocked-state sync for the history list, redrawing only the rows
                        // that change.
                        if (!item2.isBlockedBook && BookCodeSets.INSTANCE.isBlockedBook(item2.bookCode)) {
                            item2.isBlockedBook = true;
                            adapter.notifyItemChanged(book);
                        } else if (item2.isBlockedBook && BookCodeSets.INSTANCE.isUnblockedBook(item2.bookCode)) {
                            item2.isBlockedBook = false;
                            adapter.notifyItemChanged(book);
                        }
                    }
                }
            } else if (item instanceof FavoriteBookFragment) {
                List<Book2> items = null;
                FavoriteBookFragment listFragment = (FavoriteBookFragment) item;
                RecyclerView.Adapter adapter = null;

                if (listFragment.adapter != null) {
                    items = listFragment.adapter.items;
                    adapter = listFragment.adapter;
                }

                if (items != null) {
                    for (int book = 0; book < items.size(); book++) {
                        Book2 item2 = items.get(book);

                        // Same blocked-state sync for the favorite list; rows stay in place here,
                        // unlike the favorite pass in removeUnregisteredFavorites.
                        if (!item2.isBlockedBook && BookCodeSets.INSTANCE.isBlockedBook(item2.bookCode)) {
                            item2.isBlockedBook = true;
                            adapter.notifyItemChanged(book);
                        } else if (item2.isBlockedBook && BookCodeSets.INSTANCE.isUnblockedBook(item2.bookCode)) {
                            item2.isBlockedBook = false;
                            adapter.notifyItemChanged(book);
                        }
                    }
                }
            }
        }
    }
}
