package com.belnovex.mobile;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;
import androidx.loader.app.LoaderManager;

import app.common.core.MenuAnimationListener;
import app.common.core.ViewerGestureListener;
import app.common.core.e2;
import app.common.core.ea;
import app.common.core.f2;
import app.common.core.fa;
import app.common.core.g2;
import app.common.core.ga;
import app.common.core.h2;
import app.common.core.ha;
import app.common.core.i2;
import app.common.core.ia;
import app.common.core.j2;
import app.common.core.la;
import app.common.core.ma;
import app.common.core.na;
import app.common.core.oa;
import app.common.core.pa;
import app.common.core.qa;
import app.common.core.access.ChapterAccessChecker;
import app.common.core.analytics.Analytics;
import app.common.core.base.BaseActivity;
import app.common.core.config.ApiConfig;
import app.common.core.config.CategoryText;
import app.common.core.config.SearchRequestFactory;
import app.common.core.db.DatabaseHelper;
import app.common.core.dialog.CUDialog;
import app.common.core.dialog.DialogHelper;
import app.common.core.dialog.ProgressManager;
import app.common.core.dialog.ViewerGuideDialog;
import app.common.core.dialog.ViewerRecommendDialog;
import app.common.core.model.BookInfo;
import app.common.core.model.ChapterContents;
import app.common.core.model.ChapterItem;
import app.common.core.model.ContinuingReadInfo;
import app.common.core.model.FavoriteSubscribe;
import app.common.core.model.RecommendInfo;
import app.common.core.model.ViewerTheme;
import app.common.core.net.ApiResult;
import app.common.core.net.BookApi;
import app.common.core.net.NetDataListener;
import app.common.core.net.NetRequest;
import app.common.core.pref.NetworkUtil;
import app.common.core.pref.PrefUtil;
import app.common.core.util.AppCounter;
import app.common.core.util.AppUtil;
import app.common.core.util.ErrorReporter;
import app.common.core.util.ResultCallback;
import app.common.core.util.ViewerState;
import app.common.core.viewer.FragmentStateListener;
import app.common.core.viewer.FragmentViewerMenuSetting;
import app.common.core.viewer.ViewerPageFragment;
import app.common.core.viewer.b5;
import app.data.local.book.Util;

import com.belnovex.mobile.fragment.FragmentViewerMenuBottom;
import com.belnovex.mobile.fragment.FragmentViewerMenuLeft;
import com.belnovex.mobile.fragment.FragmentViewerMenuTop;
import com.belnovex.mobile.module.ModuleImageList;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityViewerV2 extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public Context context;

    // UI Views
    public RelativeLayout viewerLayout;
    public View loadingCover;
    public View menuBackground;
    public ImageView animationView;
    public LinearLayout topMenuLayout, bottomMenuLayout, settingMenuLayout, leftMenuLayout;
    public AnimationDrawable animationDrawable;
    public ModuleImageList topBannerList;
    public ViewerPageFragment pagerFragment;
    public GestureDetectorCompat gestureDetector;

    // Menu Fragments
    public FragmentViewerMenuLeft leftMenuFragment;
    public FragmentViewerMenuTop topMenuFragment;
    public FragmentViewerMenuBottom bottomMenuFragment;
    public FragmentViewerMenuSetting settingMenuFragment;

    // State flag
    public boolean menuFragmentsAdded = false;
    public boolean saveInstanceStateFlag = false;
    public boolean resumedFromPause = false;
    public boolean settingMenuVisible = false;
    public boolean saveTaskRunning = false;
    public boolean continuingRead = false;
    public boolean appInfoShown = false;
    public boolean edgeTouchActive = false;
    public boolean needParentStatus = false;
    public boolean userInteracted = false;

    // Data
    public int requestId = AppCounter.INSTANCE.getNumber() + 100000;
    public ChapterContents bookChapter;
    public BookInfo bookInfo;
    public FavoriteSubscribe favoriteSubscribe;
    public RecommendInfo recommendParams;

    //Dialog
    public ViewerRecommendDialog recommendDialog;


    //Continueing Read
    public String chapterCid = "";
    public int continuingPaging = -1;
    public int continuingPagingValue = -1;


    // Setting
    public int topHideDelay = 2000;
    public int volumeKeyPageDelay = 3000;

    // enum
    public Map<ViewerPanel, Boolean> panelVisibility;
    public Map<MenuTarget, MenuAnimState> menuAnimStates;
    public Map<MenuTarget, View> menuViews;
    public Map<MenuTarget, Animation> showAnimations;
    public Map<MenuTarget, Animation> hideAnimations;

    // Referrer
    public String referrerRoot = "";
    public String previousScreen = "";

    public JSONObject bookDetailJson;
    public Handler hideHandler = new Handler();
    public Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Top and bottom menus auto-hide only when neither the left list nor settings is open
            // and the bottom menu is not pinned.
            if (!isLeftMenuShown() && !isSettingMenuShown() && !bottomMenuPinned) {
                if (isTopOrBottomShown()) {
                    hideTopBottomMenus();
                }
            }
        }
    };
    public boolean bottomMenuPinned = false;
    public NetDataListener chapterListener = new NetDataListener() {
        @Override
        public void OnNetDataComplete(ApiResult result) {
            try {
                if (BookApi.isSuccess(result, true)) {
                    JSONObject chapterJson = new JSONObject(result.body).getJSONObject("chapter");
                    ChapterContents contents = ChapterContents.fromJson(context, chapterJson);
                    bookChapter = contents;
                    chapterCid = contents.cid;
                    // A pending favorite subscription is dropped once its own chapter has been
                    // opened.
                    if (favoriteSubscribe != null && chapterCid.equals(favoriteSubscribe.cid)) {
                        favoriteSubscribe = null;
                    }
                    // The saved position is restored only on a continuing read that has no
                    // position yet, and only if the stored per-book cid is this chapter. A
                    // different chapter clears continuing so it opens from the start.
                    if (continuingRead && bookChapter != null && continuingPaging < 0 && continuingPagingValue < 0) {
                        if (PrefUtil.getString(context, "str_history_continuing_read_cid_prefix_" + bookChapter.bookCode)
                                .equals(bookChapter.cid)) {
                            continuingPaging = PrefUtil.getInt(context,
                                    "int_history_continuing_read_paging_prefix_" + bookChapter.bookCode);
                            continuingPagingValue = PrefUtil.getInt(context,
                                    "int_history_continuing_read_paging_value_prefix_" + bookChapter.bookCode);
                        } else {
                            resetContinuing();
                        }
                    }
                    // Mark the opened chapter as read in the cached chapter list
                    if (bookInfo != null) {
                        List<ChapterItem> chapterList = bookInfo.chapterList;
                        for (int i = 0; i < chapterList.size(); i++) {
                            ChapterItem item = chapterList.get(i);
                            if (bookChapter.cid.equals(item.cid)) {
                                item.isRead = true;
                                item.readPosition = -1;
                                bookInfo.chapterList.set(i, item);
                                break;
                            }
                        }
                    }
                    // The continuing-read start flag is cleared before the access check. Otherwise
                    // the chapter goes straight to onChapterLoaded.
                    if (contents.needsAccessCheck) {
                        PrefUtil.putBoolean(context, "bool_continuing_read_start", false);
                        ChapterAccessChecker.check(context, contents.bookCode, contents.subject, new e2(this), true);
                    } else {
                        onChapterLoaded(ActivityViewerV2.this);
                    }
                } else {
                    stopViewerLog(requestId);
                    // A null result skips the error parsing, so only the progress indicator is
                    // hidden and the viewer stays as it is.
                    if (result != null) {
                        JSONObject errorJson = new JSONObject(result.body);
                        if (errorJson.has("error_code")) {
                            int errorCode = AppUtil.jsonInt(errorJson, "error_code");
                            String cid = AppUtil.jsonString(errorJson, "cid");
                            int sortNo = AppUtil.jsonInt(errorJson, "sortno");
                            // Only these error codes are handled. For any other code, nothing
                            // follows besides hiding the progress indicator.
                            if (errorCode == 9917 || errorCode == 9925 || errorCode == 9934 || errorCode == 9922
                                    || errorCode == 9929 || errorCode == 9930) {
                                handleChapterError(ActivityViewerV2.this, errorCode, cid, sortNo, errorJson);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in parsing or handling, including a malformed body, ends in the
                // error dialog and then closes the viewer.
                stopViewerLog(requestId);
                AppUtil.showErrorDialog(ErrorReporter.INSTANCE.currentActivity, new ResultCallback() {
                    @Override
                    public void onResult(boolean confirmed) {
                        finishViewer(0);
                    }
                });
            }
        }
    };
    /**
     * On success the detail becomes bookInfo and the BookDetailInfo step continues. Failure only
     * hides the progress indicator.
     */
    public NetDataListener bookListener = new NetDataListener() {
        @Override
        public void OnNetDataComplete(ApiResult result) {
            try {
                if (BookApi.isSuccess(result, true)) {
                    JSONObject responseJson = new JSONObject(result.body);
                    JSONObject bookJson = responseJson.getJSONObject("book");
                    bookInfo = BookInfo.fromJson(context, bookJson);
                    JSONObject rentJson = AppUtil.jsonObject(responseJson, "coupon_rent_data");
                    bookInfo.couponRentData = rentJson.toString();
                    showPanel(ViewerPanel.BookDetailInfo, true, true);
                } else {
                    stopViewerLog(requestId);
                }
            } catch (Exception e) {
                stopViewerLog(requestId);
                AppUtil.showErrorDialog(ErrorReporter.INSTANCE.currentActivity, new ResultCallback() {
                    @Override
                    public void onResult(boolean confirmed) {
                        finishViewer(0);
                    }
                });
            }
        }
    };
    public String backgroundUrl = null;
    public JSONObject animationFrames = null;
    public boolean saveScheduled = false;
    public Handler saveHandler = new Handler();
    /**
     * Runs 30 s after the last scheduleSave and posts the book id, book code and any non-empty
     * recommendation fields. The request id offset is 4000000, the same range the purchase
     * requests use.
     */
    public Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            // Without a chapter nothing is sent, and saveScheduled stays as it was.
            if (bookChapter == null) return;
            saveScheduled = false;
            int requestCode = AppCounter.INSTANCE.getNumber() + 4000000;
            String bid = bookChapter.bid;
            RecommendInfo recommend = recommendParams;
            String bookCode = bookInfo.bookCode;
            NetRequest request = new NetRequest();
            request.method = "POST";
            StringBuilder builder = new StringBuilder();
            b.b.a.a.a.M(ApiConfig.INSTANCE, "api_host", builder, "api_book_best_index", request);
            request.setHeaders(SearchRequestFactory.getHeaders(context));
            request.params.put("bid", bid);
            if (recommend != null) {
                if (!AppUtil.isEmpty(recommend.algorithm)) {
                    request.params.put("recommend_algorithm", recommend.algorithm);
                }
                if (!AppUtil.isEmpty(recommend.publicId)) {
                    request.params.put("recommendationPublicId", recommend.publicId);
                }
                if (!AppUtil.isEmpty(recommend.location)) {
                    request.params.put("recommendationLocation", recommend.location);
                }
                if (!AppUtil.isEmpty(recommend.version)) {
                    request.params.put("recommend_version", recommend.version);
                }
                if (!AppUtil.isEmpty(recommend.modelType)) {
                    request.params.put("recommend_model_type", recommend.modelType);
                }
            }
            request.params.put("book_code", bookCode);
            request.params.put("ul", "ko");
            getNetManager().request(requestCode, request, j2.a, false);
        }
    };
    public Messenger serviceMessenger;
    public boolean serviceBound = false;
    public String pendingServiceState = "";
    /**
     * Before binding completes, sendPlayState stores only the latest state as text. It is replayed
     * here on connect, and an empty string means none was stored.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            serviceMessenger = new Messenger(binder);
            serviceBound = true;
            if (AppUtil.isNotEmpty(pendingServiceState)) {
                sendPlayState(Boolean.parseBoolean(pendingServiceState));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
        }
    };

    /**
     * Runs once the chapter passes any access check, and marks the chapter as opened in the shared
     * state.
     */
    public static void onChapterLoaded(ActivityViewerV2 activity) {
        boolean allShown = false;
        // The 8 must equal the number of ViewerPanel values. Adding a panel without updating it
        // makes allShown always false, and every chapter load then reruns the whole sequence.
        if (activity.panelVisibility.size() == 8) {
            allShown = true;
            for (ViewerPanel panel : ViewerPanel.values()) {
                if (activity.panelVisibility.containsKey(panel) && !activity.panelVisibility.get(panel)) {
                    allShown = false;
                    break;
                }
            }
        }
        // After the first full sequence, a chapter switch only rebuilds the contents. Otherwise
        // the sequence resumes at BookContents.
        if (allShown) {
            activity.showContents();
        } else {
            activity.showPanel(ViewerPanel.BookContents, true, true);
        }
        ViewerState.INSTANCE.chapterOpened = true;
    }

    public static void handleChapterError(ActivityViewerV2 activity, int errorCode, String cid, int sortNo,
            JSONObject errorJson) {
        // Only these two codes check remaining rent coupons; every other code goes straight to the
        // purchase dialog.
        if (errorCode == 9929 || errorCode == 9930) {
            JSONObject data = AppUtil.jsonObject(errorJson, "data");
            String rentChapterCount = AppUtil.jsonString(data, "rent_chapter_cnt");
            String rentUseCount = AppUtil.jsonString(data, "rent_use_cnt");
            if (!AppUtil.isNotEmpty(rentUseCount)) {
                rentUseCount = rentChapterCount;
            }
            // Remaining = rent_chapter_cnt - rent_use_cnt. For example, "5" and "2" give 3, and 3
            // is shown in the confirm text. A missing use count is treated as equal to the chapter
            // count, which gives 0. Non-numeric counts throw, and chapterListener's catch turns
            // that into the error dialog.
            int remainCount;
            if (AppUtil.isNotEmpty(rentChapterCount) && AppUtil.isNotEmpty(rentUseCount)) {
                remainCount = Integer.parseInt(rentChapterCount) - Integer.parseInt(rentUseCount);
            } else {
                remainCount = 0;
            }
            if (remainCount > 0) {
                // Without book info, only the detail load starts here and no dialog is shown for
                // this error.
                if (activity.bookInfo == null) {
                    activity.loadBookDetail(AppUtil.jsonString(data, "book_code"));
                    return;
                }
                int denyCount = AppUtil.jsonInt(data, "deny_chapter_cnt");
                // If the chapter lies past the rentable range, cash is offered instead of a
                // coupon. For example, 100 chapters with 10 denied rent up to sortNo 90, so sortNo
                // 95 takes this branch.
                if (activity.bookInfo.chapterCount - denyCount < sortNo) {
                    String message = activity.context.getResources()
                            .getString(R.string.rent_coupon_notice_confirm_cash);
                    DialogHelper.INSTANCE.showConfirm(activity.context, "", message,
                            new fa(activity, errorCode, cid), new ga(activity));
                    return;
                }
                String message = String.format(activity.context.getResources()
                        .getString(R.string.rent_coupon_notice_confirm), Integer.valueOf(remainCount));
                String rentId = AppUtil.jsonString(data, "rent_id");
                String bookCode = AppUtil.jsonString(data, "book_code");
                DialogHelper.INSTANCE.showConfirm(activity.context, "", message,
                        new ha(activity, rentId, bookCode, cid), new ia(activity, errorCode, cid));
                return;
            }
        }
        activity.showPurchaseDialog(errorCode, cid);
    }

    /**
     * True while any target's state is not Idle.
     */
    public static boolean isMenuAnimating(ActivityViewerV2 activity) {
        for (MenuTarget target : MenuTarget.values()) {
            if (activity.menuAnimStates.get(target) != MenuAnimState.Idle) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_viewer_v2);
        context = this;

        // If the user is already logged in, onResume does not reload the chapter. Otherwise,
        // logging in while the viewer is open reloads it once.
        if (NetworkUtil.isLoggedIn(this)) {
            appInfoShown = true;
        }

        // The flag makes onStart skip restoring from the intent, so onRestoreInstanceState
        // restores from the saved bundle instead.
        if (bundle != null && bundle.containsKey("save_instance_state")) {
            saveInstanceStateFlag = bundle.getBoolean("save_instance_state");
        }

        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        if (!serviceBound) {
            Intent intent = new Intent(context, ServiceClipboard.class);
            context.bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        }

        // Created before onStart, because restoreState writes the recommendation fields into this
        // object.
        recommendParams = new RecommendInfo();

        // Default viewer settings on first launch
        Context context = this;
        // A stored -1 is treated as unset and replaced with the default; any other stored value is
        // kept.
        if (PrefUtil.getInt(context, "int_viewer_setting_font_type") == -1)
            PrefUtil.putInt(context, "int_viewer_setting_font_type", 1);
        if (PrefUtil.getInt(context, "int_viewer_setting_font_size") == -1)
            PrefUtil.putInt(context, "int_viewer_setting_font_size", 8);
        if (PrefUtil.getInt(context, "int_viewer_setting_line_spacing") == -1)
            PrefUtil.putInt(context, "int_viewer_setting_line_spacing", 5);
        if (PrefUtil.getInt(context, "int_viewer_setting_lr_margins") == -1)
            PrefUtil.putInt(context, "int_viewer_setting_lr_margins", 1);
        if (PrefUtil.getInt(context, "int_viewer_setting_paging") == -1)
            PrefUtil.putInt(context, "int_viewer_setting_paging", 0);


        // Presets are written only while the background preset JSON is empty, as index-to-colour
        // strings.
        if (PrefUtil.getJsonLength(context, "json_viewer_setting_bg_color_preset") <= 0) {
            int colorRes;
            int i;
            int loopCount = CategoryText.bgColors.length;
            if (loopCount > 0) {
                for (i = 0; i < loopCount; ++i) {
                    colorRes = context.getResources().getColor(CategoryText.bgColors[i]);
                    PrefUtil.putJsonValue(context, "json_viewer_setting_bg_color_preset", Integer.toString(i), Integer.toString(colorRes));
                }
                // Index 1 is selected by default, so bgColors needs at least two entries.
                PrefUtil.putInt(context, "int_viewer_setting_bg_color_preset_selected", 1);
                PrefUtil.putInt(context, "int_viewer_setting_bg_color", context.getResources().getColor(CategoryText.bgColors[1]));
                PrefUtil.putString(context, "str_viewer_setting_bg_theme", "");
                PrefUtil.putString(context, "str_viewer_setting_bg_theme_thumbnail", "");
                PrefUtil.putBoolean(context, "bool_viewer_setting_bg_theme_is_dark", false);
                PrefUtil.putInt(context, "int_viewer_setting_bg_theme_font_color", -1);
                PrefUtil.putInt(context, "int_viewer_setting_bg_theme_font_color_preset_selected", -1);
                PrefUtil.putJson(context, "json_viewer_setting_bg_theme_animation", new JSONObject());
            }
            loopCount = CategoryText.fontColors.length;
            if (loopCount > 0) {
                for (i = 0; i < loopCount; ++i) {
                    colorRes = context.getResources().getColor(CategoryText.fontColors[i]);
                    PrefUtil.putJsonValue(context, "json_viewer_setting_font_color_preset", Integer.toString(i), Integer.toString(colorRes));
                }
                // A stored background theme name decides the font colour from its darkness and
                // clears the preset selection. Otherwise font preset 0 is selected.
                if (AppUtil.isNotEmpty(PrefUtil.getString(context, "str_viewer_setting_bg_theme"))) {
                    if (PrefUtil.getBoolean(context, "bool_viewer_setting_bg_theme_is_dark")) {
                        PrefUtil.putInt(context, "int_viewer_setting_bg_theme_font_color", Color.parseColor("#FEFEFE"));
                    } else {
                        PrefUtil.putInt(context, "int_viewer_setting_bg_theme_font_color", Color.parseColor("#333333"));
                    }
                    PrefUtil.putInt(context, "int_viewer_setting_bg_theme_font_color_preset_selected", -1);
                } else {
                    PrefUtil.putInt(context, "int_viewer_setting_font_color_preset_selected", 0);
                    PrefUtil.putInt(context, "int_viewer_setting_font_color", context.getResources().getColor(CategoryText.fontColors[0]));
                }
            }
        }

        startViewerLog(requestId);

        topBannerList = findViewById(R.id.moduleimagelist_top_banner);
        viewerLayout = findViewById(R.id.rlayout_viewer);
        animationView = findViewById(R.id.iview_viewer_animation);
        menuBackground = findViewById(R.id.v_viewer_menu_bg);
        topMenuLayout =  findViewById(R.id.llayout_viewer_menu_top);
        topMenuLayout.setOnTouchListener(new ea(this));
        bottomMenuLayout =  findViewById(R.id.llayout_viewer_menu_bottom);
        bottomMenuLayout.setOnTouchListener(new na(this));
        settingMenuLayout =  findViewById(R.id.llayout_viewer_menu_setting);
        settingMenuLayout.setOnTouchListener(new pa(this));
        leftMenuLayout =  findViewById(R.id.llayout_viewer_menu_left);
        leftMenuLayout.setOnTouchListener(new qa(this));
        loadingCover =  findViewById(R.id.v_viewer_loading_cover);

        loadBackground();

        // The animation maps are built once per instance. Each target gets its own Animation
        // objects, because a listener is bound per target; Background and SettingMenu load the
        // same fade resources separately.
        if (menuAnimStates == null || menuViews == null || showAnimations == null || hideAnimations == null) {
            menuAnimStates = new HashMap<>();
            menuViews = new HashMap<>();
            showAnimations = new HashMap<>();
            hideAnimations = new HashMap<>();
            for (MenuTarget target : MenuTarget.values()) {
                menuAnimStates.put(target, MenuAnimState.Idle);
                menuViews.put(target, null);
                switch (target) {
                    case TopMenu:
                        showAnimations.put(target, AnimationUtils.loadAnimation(context, R.anim.ani_slide_top_down));
                        hideAnimations.put(target, AnimationUtils.loadAnimation(context, R.anim.ani_slide_top_up));
                        break;
                    case BottomMenu:
                        showAnimations.put(target, AnimationUtils.loadAnimation(context, R.anim.ani_slide_bottom_up));
                        hideAnimations.put(target, AnimationUtils.loadAnimation(context, R.anim.ani_slide_bottom_down));
                        break;
                    case SettingMenu:
                        showAnimations.put(target, AnimationUtils.loadAnimation(context, R.anim.ani_fade_in));
                        hideAnimations.put(target, AnimationUtils.loadAnimation(context, R.anim.ani_fade_out));
                        break;
                    case LeftChapterList:
                        showAnimations.put(target, AnimationUtils.loadAnimation(context, R.anim.ani_slide_left_show));
                        hideAnimations.put(target, AnimationUtils.loadAnimation(context, R.anim.ani_slide_left_hide));
                        break;
                    case Background:
                        showAnimations.put(target, AnimationUtils.loadAnimation(context, R.anim.ani_fade_in));
                        hideAnimations.put(target, AnimationUtils.loadAnimation(context, R.anim.ani_fade_out));
                        break;
                }
                Animation showAnim = showAnimations.get(target);
                if (showAnim != null) {
                    showAnim.setAnimationListener(new MenuAnimationListener(this, target));
                }
                Animation hideAnim = hideAnimations.get(target);
                if (hideAnim != null) {
                    hideAnim.setAnimationListener(new MenuAnimationListener(this, target));
                }
            }
        }

        gestureDetector = new GestureDetectorCompat(this,
                new ViewerGestureListener(this));
        setToken(Boolean.TRUE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Menu fragments are added once per activity instance.
        if (!menuFragmentsAdded) {
            topMenuFragment = new FragmentViewerMenuTop();
            getSupportFragmentManager().beginTransaction().replace(R.id.llayout_viewer_menu_top, topMenuFragment)
                    .commit();
            bottomMenuFragment = new FragmentViewerMenuBottom();
            getSupportFragmentManager().beginTransaction().replace(R.id.llayout_viewer_menu_bottom, bottomMenuFragment)
                    .commit();
            settingMenuFragment = new FragmentViewerMenuSetting();
            getSupportFragmentManager().beginTransaction().replace(R.id.llayout_viewer_menu_setting, settingMenuFragment)
                    .commit();
            leftMenuFragment = new FragmentViewerMenuLeft();
            getSupportFragmentManager().beginTransaction().replace(R.id.llayout_viewer_menu_left, leftMenuFragment)
                    .commit();
            menuFragmentsAdded = true;

            if (!saveInstanceStateFlag) {
                try {
                    Bundle extras = getIntent().getExtras();
                    try {
                        // A nested "bundle_group" bundle replaces the top-level extras. With
                        // neither, restoreState receives null and shows the intent error.
                        // Exceptions while reading extras are swallowed.
                        if (getIntent().hasExtra("bundle_group")) {
                            extras = getIntent().getBundleExtra("bundle_group");
                        }
                    } catch (Exception e) {
                    }

                    restoreState(extras);
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Ignore the intent when it opens the chapter that is already shown
            if (extras.containsKey("book_cid")) {
                // onNewIntent continues only for a different chapter, and restoreState then resets
                // all viewer state.
                if (this.bookChapter != null && this.bookChapter.cid.equals(extras.getString("book_cid"))) {
                    return;
                }
            } else if (extras.containsKey("book_chapter_contents") && this.bookChapter != null) {
                ChapterContents contents = (ChapterContents) extras.getParcelable("book_chapter_contents");
                if (this.bookChapter.cid.equals(contents.cid)) {
                    return;
                }
            }
            restoreState(extras);
        } else if (intent.hasExtra("bundle_group")) {
            restoreState(intent.getBundleExtra("bundle_group"));
        }
    }

    /**
     * Shows the loaded chapter: resets the menus, replaces the page fragment,
     * applies the chapter's viewer theme and stores the reading history.
     */
    public final void showContents() {
        if (isLeftMenuShown()) {
            hideLeftMenu();
        }
        if (isSettingMenuShown()) {
            hideSettingMenu();
        }
        if (isTopOrBottomShown()) {
            hideTopBottomMenus();
        }
        if (bottomMenuPinned) {
            bottomMenuPinned = false;
        }

        if (this.bookChapter == null) {
            return;
        }
        int i;
        // The bookmark is stored locally and synced only when bookmarks are enabled and this is
        // the last chapter (sortNo equals chapterCount).
        if (this.bookChapter.bookmarkEnabled && this.bookChapter.chapterCount == this.bookChapter.sortNo) {
            PrefUtil.putJsonValue(this.context, "str_user_local_bookmark_info_sort_no", this.bookChapter.bookCode, Integer.toString(this.bookChapter.sortNo));
            PrefUtil.putJsonValue(this.context, "str_user_local_bookmark_info_cnt_chapter", this.bookChapter.bookCode, Integer.toString(this.bookChapter.chapterCount));

            Util.updateBookValue(this.context, this.bookChapter.bookCode, "bookmark_sortno", this.bookChapter.sortNo);
            Util.updateBookValue(this.context, this.bookChapter.bookCode, "cnt_chapter", this.bookChapter.chapterCount);
            Util.syncBookmark(this.context, this.bookChapter.bookCode);
        }

        // Paging mode 1 and 2 select their own fragment mode; any other stored value, including 0,
        // uses the third.
        if (PrefUtil.getInt(this.context, "int_viewer_setting_paging") == 1) {
            this.pagerFragment = ViewerPageFragment.newInstance(this.bookChapter, 1020);
        } else if (PrefUtil.getInt(this.context, "int_viewer_setting_paging") == 2) {
            this.pagerFragment = ViewerPageFragment.newInstance(this.bookChapter, 1030);
        } else {
            this.pagerFragment = ViewerPageFragment.newInstance(this.bookChapter, 1010);
        }
        this.pagerFragment.stateListener = new FragmentStateListener() {
            @Override
            public void onLoaded(boolean _created) {
                if (_created) {
                    stopViewerLog(requestId);
                }
            }

            @Override
            public void onCreated(boolean _created) {
                if (_created) {
                    ActivityViewerV2.this.pagerFragment.initPages();
                }
            }
        };
        // Calls the listener directly when the new fragment already reports created, so initPages
        // runs whether creation happened before or after the listener was set.
        if (this.pagerFragment.isCreated) {
            this.pagerFragment.stateListener.onCreated(this.pagerFragment.isCreated);
        }
        // commitAllowingStateLoss lets this run from a network callback after onSaveInstanceState
        // without an IllegalStateException; the transaction may be lost if the state is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.llayout_viewer_page, this.pagerFragment).commitAllowingStateLoss();
        if (this.topMenuFragment != null && this.topMenuFragment.isCreated) {
            this.topMenuFragment.initMenu();
        }
        if (this.bottomMenuFragment != null && this.bottomMenuFragment.isCreated) {
            this.bottomMenuFragment.initMenu();
        }
        if (this.leftMenuFragment != null && this.leftMenuFragment.isCreated) {
            this.leftMenuFragment.initMenu();
        }
        this.backgroundUrl = null;
        this.animationFrames = null;
        // A themeId of -1 means the chapter has no theme of its own. backgroundUrl and
        // animationFrames stay null, so the next loadBackground uses the user's selected theme.
        if (this.bookChapter.themeId != -1) {
            Cursor cursor = null;
            ViewerTheme viewerTheme = null;
            DatabaseHelper.init(this.context);
            SQLiteDatabase database = DatabaseHelper.getDatabase();
            if (database != null) {
                try {
                    // The column order here must match the indexes read below. themeId is an int,
                    // so the concatenated value is always numeric.
                    cursor = database.rawQuery((("SELECT _id, _theme_id, _theme_name, _theme_thumb_url, _theme_origin_url, _theme_animation_url, _theme_dark, _theme_seq, _theme_created, _theme_text_color, _theme_kind, _theme_selected") + " FROM ViewerThemeList") + " WHERE _theme_id = " + Integer.toString(this.bookChapter.themeId), null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        viewerTheme = new ViewerTheme();
                        viewerTheme.id = cursor.getInt(0);
                        viewerTheme.themeId = cursor.getInt(1);
                        viewerTheme.name = PrefUtil.safeString(cursor.getString(2));
                        viewerTheme.thumbUrl = PrefUtil.safeString(cursor.getString(3));
                        viewerTheme.originUrl = PrefUtil.safeString(cursor.getString(4));
                        viewerTheme.animationUrls = AppUtil.parseStringArray(PrefUtil.safeString(cursor.getString(5)));
                        viewerTheme.isDark = Boolean.parseBoolean(PrefUtil.safeString(cursor.getString(6)));
                        viewerTheme.seq = cursor.getInt(7);
                        viewerTheme.created = PrefUtil.safeString(cursor.getString(8));
                        viewerTheme.textColor = PrefUtil.safeString(cursor.getString(9));
                        viewerTheme.kind = cursor.getInt(10);
                        viewerTheme.selected = Boolean.parseBoolean(PrefUtil.safeString(cursor.getString(11)));
                    }
                } catch (SQLException e) {
                    AppUtil.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
                } catch (Exception e3) {
                    AppUtil.logError(Thread.currentThread().getStackTrace()[2].toString(), e3);
                } finally {
                    try {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (SQLException e4) {
                                AppUtil.logError(Thread.currentThread().getStackTrace()[2].toString(), e4);
                            } catch (Exception e5) {
                                AppUtil.logError(Thread.currentThread().getStackTrace()[2].toString(), e5);
                            }
                        }
                    } finally {
                        // The open count is decremented in finally, so it runs even when the query
                        // or close throws. It runs only when getDatabase returned a database.
                        DatabaseHelper.init(this.context);
                        DatabaseHelper.openCount.decrementAndGet();
                    }
                }
            }
            if (viewerTheme != null) {
                this.backgroundUrl = viewerTheme.originUrl;
                viewerTheme.prepare();
                this.animationFrames = null;
                if (viewerTheme.animationUrls != null) {
                    if (viewerTheme.animationUrls.length > 0) {
                        // Frames are built from the cache only when every animation file is
                        // already stored; otherwise they are downloaded first and la receives the
                        // theme.
                        if (getNetManager().isCached(AppUtil.getThemeAnimationUrls(viewerTheme))) {
                            try {
                                this.animationFrames = new JSONObject();
                                for (i = 0; i < viewerTheme.animationUrls.length; i++) {
                                    this.animationFrames.put(Integer.toString(i), viewerTheme.animationUrls[i]);
                                }
                                loadBackground();
                            } catch (JSONException e6) {
                                AppUtil.logError(Thread.currentThread().getStackTrace()[2].toString(), e6);
                            }
                        } else {
                            AppUtil.downloadThemeFiles(getNetManager(), viewerTheme, new la(this, viewerTheme));
                        }
                    } else {
                        loadBackground();
                    }
                } else {
                    loadBackground();
                }
            }
        }
        // scheduleSave restarts the 30 s timer, so the server save happens 30 s after the chapter
        // is shown unless another call pushes it further out.
        saveContinuingRead();
        scheduleSave();
        Util.addHistory(this.context, this.bookChapter.bookCode);
        Util.updateBookValue(this.context, this.bookChapter.bookCode, "history_sortno", this.bookChapter.sortNo);
        PrefUtil.putString(this.context, "str_last_read_contents_title", this.bookChapter.subject);
        PrefUtil.putString(this.context, "str_last_read_contents_book_code", this.bookChapter.bookCode);
    }

    public void loadBackground() {
        if (this.viewerLayout != null) {
            releaseAnimation();
            Bundle args = new Bundle();
            args.putInt("inSampleSize", DEFAULT_VALUE);
            args.putSerializable("imgFormat", Bitmap.CompressFormat.PNG);
            args.putBoolean("preservation", true);
            String imageUrl;
            // A chapter theme URL takes precedence over the user's selected theme. The animation
            // frames are built only in the selected-theme branch.
            if (this.backgroundUrl != null) {
                imageUrl = this.backgroundUrl;
                args.putString("url", imageUrl);
                args.putString("savename", PrefUtil.toFileName(imageUrl));
                getNetManager().loadImage(this.viewerLayout, args, true);
            } else {
                ViewerTheme viewerTheme = Util.getSelectedTheme(this.context);
                if (viewerTheme != null) {
                    if (viewerTheme.kind == 2) {
                        imageUrl = viewerTheme.originUrl;
                        args.putString("url", imageUrl);
                        args.putString("savename", PrefUtil.toFileName(imageUrl));
                        getNetManager().loadImage(this.viewerLayout, args, true);
                    } else {
                        // Non-image themes store the background as a packed colour int in decimal
                        // text in the name. For example, "-16777216" gives opaque black. A
                        // non-numeric name throws NumberFormatException.
                        this.viewerLayout.setBackgroundColor(Integer.parseInt(viewerTheme.name));
                    }
                    if (viewerTheme.kind == 2 && this.animationView != null) {
                        // An AnimationDrawable still attached to the view is kept, and ma is
                        // posted instead of rebuilding the frames.
                        if (this.animationView.getDrawable() instanceof AnimationDrawable) {
                            this.animationView.post(new ma(this));
                            return;
                        }
                        int i;
                        releaseAnimation();
                        JSONObject animationFrames = new JSONObject();
                        if (this.animationFrames != null) {
                            animationFrames = this.animationFrames;
                        } else {
                            viewerTheme = Util.getSelectedTheme(this.context);
                            if (viewerTheme != null && viewerTheme.animationUrls.length > 0) {
                                try {
                                    for (i = 0; i < viewerTheme.animationUrls.length; i++) {
                                        animationFrames.put(Integer.toString(i), viewerTheme.animationUrls[i]);
                                    }
                                } catch (JSONException e) {
                                    AppUtil.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
                                }
                            }
                        }
                        if (animationFrames.length() > 0) {
                            try {
                                this.animationDrawable = new AnimationDrawable();
                                for (i = 0; i < animationFrames.length(); i++) {
                                    // Each frame entry is a JSON string with "url" and "duration".
                                    // A frame whose image is not in the cache is skipped, so the
                                    // animation may have fewer frames than URLs.
                                    JSONObject frameObject = new JSONObject(animationFrames.getString(Integer.toString(i)));
                                    BitmapDrawable drawable = (BitmapDrawable) getNetManager().getCachedDrawable(PrefUtil.toFileName(frameObject.getString("url")));
                                    if (drawable != null) {
                                        this.animationDrawable.addFrame(drawable, frameObject.getInt("duration"));
                                    }
                                }
                                this.animationDrawable.setOneShot(false);
                                this.animationView.setScaleType(ImageView.ScaleType.FIT_START);
                                this.animationView.setImageDrawable(this.animationDrawable);
                                this.animationView.setVisibility(View.VISIBLE);
                                this.animationView.post(new oa(this));
                                return;
                            }  catch (JSONException e2) {
                                AppUtil.logError(Thread.currentThread().getStackTrace()[2].toString(), e2);
                                return;
                            }
                        }
                        // With no frames, any previous animation is released so no stale frames
                        // remain on screen.
                        releaseAnimation();
                    }
                }
            }
        }
    }

    public final void releaseAnimation() {
        if (this.animationDrawable != null) {
            if (this.animationDrawable.isRunning()) {
                this.animationDrawable.stop();
            }
            // Rewinds to the first frame before the drawable is dropped and detached from the
            // view.
            this.animationDrawable.selectDrawable(DEFAULT_VALUE);
            this.animationDrawable = null;
            if (this.animationView != null) {
                this.animationView.setImageDrawable(null);
            }
        }
    }

    @Override
    public void onStop() {
        if (isViewerLogged(requestId)) {
            stopViewerLog(requestId);
        }
        // Clearing the last shown cid lets the recommend dialog appear again after the viewer
        // comes back.
        PrefUtil.remove(this.context, "str_app_info_show_viewer_recommend_last_cid");
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State is saved only once a chapter and pager exist, and it is marked as a continuing
        // read. save_instance_state makes the next onCreate skip the intent extras.
        if (this.bookChapter != null && this.pagerFragment != null) {
            outState.putString("book_cid", this.chapterCid);
            outState.putBoolean("need_parent_status", this.needParentStatus);
            outState.putBoolean("continuing_read_status", true);
            outState.putInt("int_continuing_read_paging", PrefUtil.getInt(this.context, "int_viewer_setting_paging"));
            outState.putInt("int_continuing_read_paging_value", this.pagerFragment.getCurrentPage());
            outState.putBoolean("favorite_continuing_read_status", false);
            outState.putBoolean("save_instance_state", true);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores only when onCreate saw the saved-state flag, which keeps it from running
        // together with the intent restore in onStart.
        if (this.saveInstanceStateFlag && savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    public final void showIntentError() {
        stopViewerLog(this.requestId);
        DialogHelper.INSTANCE.showAlert(this.context, "", getResources().getString(R.string.intent_error_value), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CUDialog) v.getTag()).dismiss();
                finishViewer(DEFAULT_VALUE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The service gets true here and false in onPause.
        sendPlayState(true);

        scheduleSave();

        PrefUtil.putBoolean(this.context, "bool_continuing_read_start", true);

        // After a pause, the first panel not yet done is re-entered with dialogs dismissed. The
        // resume flag is cleared only when such a panel exists.
        if (this.resumedFromPause) {
            // Resume the panel sequence if any panel is not shown yet
            boolean hasHiddenPanel = true;
            if (this.panelVisibility != null) {
                hasHiddenPanel = false;
                if (this.panelVisibility.size() > 0) {
                    for (ViewerPanel panel : ViewerPanel.values()) {
                        if (!this.panelVisibility.get(panel)) {
                            hasHiddenPanel = true;
                            break;
                        }
                    }
                }
            }
            if (hasHiddenPanel) {
                this.resumedFromPause = false;
                DialogHelper.INSTANCE.dismissAll(this.context);
                if (this.panelVisibility.size() > 0) {
                    for (ViewerPanel panel : ViewerPanel.values()) {
                        if (!this.panelVisibility.get(panel)) {
                            showPanel(panel, false, true);
                            break;
                        }
                    }
                }
            }
        }
        // This reloads the current chapter once, the first time a login is seen after the viewer
        // opened logged out.
        if (!this.appInfoShown && NetworkUtil.isLoggedIn(this.context)) {
            this.appInfoShown = true;
            loadChapter(this.chapterCid, false);
        }
    }

    @Override
    public void onPause() {
        this.resumedFromPause = true;
        sendPlayState(false);

        // A pending save is dropped, not sent; onResume schedules a new one.
        if (bookChapter != null && saveScheduled) {
            saveHandler.removeCallbacks(saveRunnable);
            saveScheduled = false;
        }
        releaseAnimation();
        cancelAutoHide();
        if (recommendDialog != null && recommendDialog.isVisible()) {
            recommendDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first: the left list, then settings, then the top and
        // bottom menus. With the bottom menu pinned, or with nothing open, it exits.
        if (isLeftMenuShown()) {
            hideLeftMenu();
        } else if (isSettingMenuShown()) {
            hideSettingMenu();
            if (settingMenuFragment != null) {
                settingMenuFragment.resetMenu();
            }
        } else if (isTopOrBottomShown()) {
            if (bottomMenuPinned) {
                finishViewer(DEFAULT_VALUE);
            } else {
                hideTopBottomMenus();
            }
        } else {
            finishViewer(DEFAULT_VALUE);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        userInteracted = true;
    }

    @Override
    public void onDestroy() {
        // Unbinds only if binding completed; the flag stops a second unbind.
        if (serviceBound) {
            context.unbindService(serviceConnection);
            serviceBound = false;
        }

        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Auto-hide restarts 3 s after focus returns and stops while focus is lost.
        if (hasFocus) {
            scheduleAutoHide(3000);
        } else {
            cancelAutoHide();
        }
    }

    public void loadChapter(String chapterCid, boolean isContinuous) {
        // A move to a neighbouring chapter clears continuing so that chapter starts without
        // restoring a page.
        if (isContinuous) {
            resetContinuing();
        }
        NetRequest selectionRequest = SearchRequestFactory.chapterRequest(this, chapterCid, recommendParams);
        getNetManager().request(AppCounter.INSTANCE.getNumber() + 1000000, selectionRequest, chapterListener, true);
    }

    public void loadBookDetail(String bookCode) {
        // The book detail JSON cached in preferences is used once and then cleared; h2 is posted
        // to the main looper. Without it, the detail is fetched from the network.
        if (bookDetailJson != null) {
            JSONObject detailJson = bookDetailJson;
            bookInfo = BookInfo.fromJson(context, detailJson);
            JSONObject rentObj = AppUtil.jsonObject(detailJson, "coupon_rent_data");
            bookInfo.couponRentData = rentObj.toString();
            Handler h = new Handler(Looper.getMainLooper());

            h.post(new h2(this));

            PrefUtil.clearJson(this, "sp_key_bookdetail");
        } else {
            NetRequest detailRequest = SearchRequestFactory.bookDetailRequest(this, bookCode, null, "");
            getNetManager().request(AppCounter.INSTANCE.getNumber() + 1000000, detailRequest, bookListener, true);
        }
    }

    /**
     * Marks a panel as ready and, when requested, continues with the next panel
     * that is not ready yet until the chapter contents can be shown.
     */
    public void showPanel(ViewerPanel panel, boolean value, boolean isMain) {
        // The map is created lazily with every panel false.
        if (this.panelVisibility == null) {
            this.panelVisibility = new HashMap<>();
            for (ViewerPanel temp : ViewerPanel.values()) {
                this.panelVisibility.put(temp, false);
            }
        }
        this.panelVisibility.put(panel, value);
        // With isMain false the call only records the value. With true, the sequence moves on to
        // the next incomplete step.
        if (isMain) {
            // Steps run in ViewerPanel order: chapter, book detail, then top, bottom, left and
            // setting menus. Each step returns after starting work and re-enters showPanel when
            // done, so only one step runs at a time. When the data or fragment is already present,
            // the next step is entered by direct recursion.
            if (!this.panelVisibility.get(ViewerPanel.BookContents)) {
                if (this.bookChapter == null) {
                    loadChapter(this.chapterCid, false);
                    return;
                } else {
                    this.chapterCid = this.bookChapter.cid;
                    showPanel(ViewerPanel.BookContents, true, true);
                    return;
                }
            } else if (!this.panelVisibility.get(ViewerPanel.BookDetailInfo)) {
                if (this.bookInfo == null) {
                    loadBookDetail(this.bookChapter.bookCode);
                    return;
                } else {
                    showPanel(ViewerPanel.BookDetailInfo, true, true);
                    return;
                }
            } else if (!this.panelVisibility.get(ViewerPanel.MenuTop)) {
                if (this.topMenuFragment.isCreated) {
                    this.topMenuFragment.initMenu();
                    this.topMenuLayout.setVisibility(View.GONE);
                    showPanel(ViewerPanel.MenuTop, true, true);
                    return;
                }
                // The fragment is not created yet, so this step resumes from its onCreated
                // callback. The listener replaces any earlier stateListener on this fragment.
                FragmentStateListener createListener_ = new FragmentStateListener() {
                    @Override
                    public void onLoaded(boolean _created) {
                    }

                    @Override
                    public void onCreated(boolean _created) {
                        if (_created) {
                            topMenuFragment.initMenu();
                            topMenuLayout.setVisibility(View.GONE);
                            showPanel(ViewerPanel.MenuTop, true, true);
                        }
                    }
                };
                this.topMenuFragment.stateListener = createListener_;
                // Calls the listener directly if the fragment reports created by now, so the step
                // continues either way.
                if (this.topMenuFragment.isCreated) {
                    createListener_.onCreated(this.topMenuFragment.isCreated);
                }
            } else if (!this.panelVisibility.get(ViewerPanel.MenuBottom)) {
                if (this.bottomMenuFragment.isCreated) {
                    this.bottomMenuFragment.initMenu();
                    this.bottomMenuLayout.setVisibility(View.GONE);
                    showPanel(ViewerPanel.MenuBottom, true, true);
                    return;
                }
                FragmentStateListener createListener_ = new FragmentStateListener() {
                    @Override
                    public void onLoaded(boolean _created) {
                    }

                    @Override
                    public void onCreated(boolean _created) {
                        if (_created) {
                            bottomMenuFragment.initMenu();
                            bottomMenuLayout.setVisibility(View.GONE);
                            showPanel(ViewerPanel.MenuBottom, true, true);
                        }
                    }
                };
                this.bottomMenuFragment.stateListener = createListener_;
                if (this.bottomMenuFragment.isCreated) {
                    createListener_.onCreated(this.bottomMenuFragment.isCreated);
                }
            } else if (!this.panelVisibility.get(ViewerPanel.MenuLeft)) {
                if (this.leftMenuFragment.isCreated) {
                    this.leftMenuFragment.initMenu();
                    this.leftMenuLayout.setVisibility(View.GONE);
                    showPanel(ViewerPanel.MenuLeft, true, true);
                    return;
                }
                FragmentStateListener createListener_ = new FragmentStateListener() {
                    @Override
                    public void onLoaded(boolean _created) {
                    }

                    @Override
                    public void onCreated(boolean _created) {
                        if (_created) {
                            leftMenuFragment.initMenu();
                            leftMenuLayout.setVisibility(View.GONE);
                            showPanel(ViewerPanel.MenuLeft, true, true);
                        }
                    }
                };
                this.leftMenuFragment.stateListener = createListener_;
                if (this.leftMenuFragment.isCreated) {
                    createListener_.onCreated(this.leftMenuFragment.isCreated);
                }
            } else if (!this.panelVisibility.get(ViewerPanel.MenuSetting)) {
                if (this.settingMenuFragment.isCreated) {
                    this.settingMenuFragment.initMenu();
                    this.settingMenuLayout.setVisibility(View.GONE);
                    showPanel(ViewerPanel.MenuSetting, true, true);
                    return;
                }
                FragmentStateListener createListener_ = new FragmentStateListener() {
                    @Override
                    public void onLoaded(boolean _created) {
                    }

                    @Override
                    public void onCreated(boolean _created) {
                        if (_created) {
                            settingMenuFragment.initMenu();
                            settingMenuLayout.setVisibility(View.GONE);
                            showPanel(ViewerPanel.MenuSetting, true, true);
                        }
                    }
                };
                this.settingMenuFragment.stateListener = createListener_;
                if (this.settingMenuFragment.isCreated) {
                    createListener_.onCreated(this.settingMenuFragment.isCreated);
                }
            } else if (this.panelVisibility.get(ViewerPanel.ShowContents)) {
                if (!this.panelVisibility.get(ViewerPanel.FirebaseAnalytics)) {
                    Bundle eventBundle = new Bundle();
                    eventBundle.putString("book_code", this.bookChapter.bookCode);
                    eventBundle.putString("referrer", referrerRoot);
                    Analytics.INSTANCE.logEvent(this.context, "view_book", eventBundle);
                    showPanel(ViewerPanel.FirebaseAnalytics, true, true);
                } else {
                    this.loadingCover.setVisibility(View.GONE);
                    stopViewerLog(this.requestId);
                    if (!PrefUtil.getBoolean(this.context, "bool_viewer_guide_status")) {
                        new ViewerGuideDialog(this.context, R.style.CUGuideDialogTransparentTheme,
                                PrefUtil.getInt(this.context, "int_viewer_setting_paging")).show();
                    }
                    if (!NetworkUtil.isLoggedIn(this.context)
                            && "Y".equals(PrefUtil.getString(this.context, "str_app_info_show_viewer_recommend"))
                            && this.bookInfo != null) {
                        // The recommend dialog is limited to once per chapter by storing the
                        // chapter id. onStop removes that key, so leaving and returning can show
                        // it again.
                        String lastCid = PrefUtil.getString(this.context, "str_app_info_show_viewer_recommend_last_cid");
                        if (!this.chapterCid.equals(lastCid) || AppUtil.isEmpty(lastCid)) {
                            if (this.recommendDialog != null) {
                                if (this.recommendDialog.isVisible()) {
                                    this.recommendDialog.dismiss();
                                }
                                if (LoaderManager.getInstance(this) != null) {
                                    PrefUtil.putString(this.context, "str_app_info_show_viewer_recommend_last_cid",
                                            this.chapterCid);
                                    Bundle args = new Bundle();
                                    args.putString("book_code", this.bookInfo.bookCode);
                                    args.putString("book_subject", this.bookInfo.subject);
                                    ViewerRecommendDialog dialog = new ViewerRecommendDialog();
                                    dialog.setArguments(args);
                                    this.recommendDialog = dialog;
                                    dialog.show(getSupportFragmentManager(), "Viewer");
                                }
                            }
                        }
                    }
                }
            } else {
                showContents();
            }
        }
    }

    /**
     * Sets the index before moving, so the fragment's stored index matches the shown page.
     */
    public void setPage(int pageIndex) {
        if (pagerFragment != null) {
            pagerFragment.pageIndex = pageIndex;
            pagerFragment.moveToPage(pagerFragment.container, pageIndex);
        }
    }

    public void hideLeftMenu() {
        // The dim background and the list are hidden together, and auto-hide restarts for the top
        // and bottom menus.
        if (leftMenuLayout != null && leftMenuLayout.getVisibility() == View.VISIBLE) {
            animateMenu(menuBackground, MenuTarget.Background, MenuAnimState.Hide);
            animateMenu(leftMenuLayout, MenuTarget.LeftChapterList, MenuAnimState.Hide);
            scheduleAutoHide(3000);
        }
    }

    public void hideSettingMenu() {
        if (settingMenuLayout != null && settingMenuLayout.getVisibility() == View.VISIBLE) {
            // The flag is cleared only when the settings layout was visible.
            settingMenuVisible = false;
            animateMenu(settingMenuLayout, MenuTarget.SettingMenu, MenuAnimState.Hide);
            scheduleAutoHide(3000);
        }
    }

    public void hideTopBottomMenus() {
        // Both menus must be visible for the hide to run, and autohide is cancelled because
        // nothing is left to hide.
        if (topMenuLayout != null && bottomMenuLayout != null && topMenuLayout.getVisibility() == View.VISIBLE && bottomMenuLayout.getVisibility() == View.VISIBLE) {
            animateMenu(topMenuLayout, MenuTarget.TopMenu, MenuAnimState.Hide);
            animateMenu(bottomMenuLayout, MenuTarget.BottomMenu, MenuAnimState.Hide);
            cancelAutoHide();
        }
    }

    public final void animateMenu(View menuView, MenuTarget target, MenuAnimState animState) {
        // Requests for a target that is not Idle are dropped, so a show or hide during a running
        // animation has no effect. The target's view is recorded for its animation listener.
        if (menuView != null && menuAnimStates.get(target) == MenuAnimState.Idle) {
            menuAnimStates.put(target, animState);
            menuView.clearAnimation();
            menuViews.put(target, menuView);
            if (animState == MenuAnimState.Show) {
                if (showAnimations.get(target) != null) {
                    menuView.startAnimation(showAnimations.get(target));
                }
            } else if (hideAnimations.get(target) != null) {
                menuView.startAnimation(hideAnimations.get(target));
            }
        }
    }

    public void cancelAutoHide() {
        hideHandler.removeCallbacks(autoHideRunnable);
    }

    public void scheduleAutoHide(int delayMs) {
        // The earlier callback is removed before posting, so at most one auto-hide is pending.
        hideHandler.removeCallbacks(autoHideRunnable);
        hideHandler.postDelayed(autoHideRunnable, (long) delayMs);
    }

    /**
     * Always restarts the 30 s delay, so each call pushes the save further out. For example,
     * resume at 0 s and a chapter shown at 20 s send at 50 s.
     */
    public final void scheduleSave() {
        if (bookChapter != null) {
            if (saveScheduled) {
                saveHandler.removeCallbacks(saveRunnable);
                saveScheduled = false;
            }
            if (!saveScheduled) {
                saveScheduled = true;
                saveHandler.postDelayed(saveRunnable, 30000L);
            }
        }
    }

    public void hideBottomMenu() {
        // Refreshes the bottom menu and saves the reading position.
        if (bottomMenuFragment != null) bottomMenuFragment.updateMenu();
        saveContinuingRead();
    }

    public void showMenus() {
        // Both menus must be GONE for the show to run; autohide then fires after 3 s.
        if (topMenuLayout != null && bottomMenuLayout != null && topMenuLayout.getVisibility() == View.GONE && bottomMenuLayout.getVisibility() == View.GONE) {
            animateMenu(topMenuLayout, MenuTarget.TopMenu, MenuAnimState.Show);
            animateMenu(bottomMenuLayout, MenuTarget.BottomMenu, MenuAnimState.Show);
            scheduleAutoHide(3000);
        }
    }

    /**
     * Tracks touches that start on the left or right 15% edge of the viewer.
     */
    public final boolean handleEdgeTouch(MotionEvent event) {
        // 0, 2 and 1 are MotionEvent ACTION_DOWN, ACTION_MOVE and ACTION_UP. A down within 15% of
        // either side marks an edge touch. For example, a 1080 px width gives 162 px, so x < 162
        // or x > 918 qualifies.
        if (event.getAction() == 0) {
            double x = this.viewerLayout.getWidth();
            Double.isNaN(x);
            x *= 0.15d;
            Double.isNaN(x);
            if (((int) x) > event.getX()) {
                this.edgeTouchActive = true;
            } else if (this.viewerLayout.getWidth() - ((int) x) < event.getX()) {
                this.edgeTouchActive = true;
            }
        } else if (event.getAction() == 2) {
            double x2 = this.viewerLayout.getWidth();
            Double.isNaN(x2);
            x2 *= 0.15d;
            Double.isNaN(x2);
            // A move from an edge into the middle band ends the edge touch. The event is re-sent
            // as ACTION_DOWN so the views see a fresh gesture start at this point.
            if (((int) x2) < event.getX() && this.viewerLayout.getWidth() - ((int) x2) > event.getX() && this.edgeTouchActive) {
                this.edgeTouchActive = false;
                event.setAction(DEFAULT_VALUE);
                return super.dispatchTouchEvent(event);
            }
        } else if (event.getAction() == 1 && this.edgeTouchActive) {
            this.edgeTouchActive = false;
        }
        // Returns true for as long as the edge touch lasts.
        if (this.edgeTouchActive) {
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // These action values are consumed here and never reach the gesture detector or the views.
        if (ev.getAction() == 211 || ev.getAction() == 212 || ev.getAction() == 213) {
            return true;
        }
        if (this.gestureDetector != null) {
            this.gestureDetector.onTouchEvent(ev);
        }
        // Edge tracking applies only in paging mode 1. With menus shown it applies only when the
        // bottom menu is pinned and the touch falls between the two menus.
        if (PrefUtil.getInt(this.context, "int_viewer_setting_paging") == 1) {
            if (!isTopOrBottomShown()) {
                handleEdgeTouch(ev);
            } else if (this.bottomMenuPinned && this.viewerLayout != null && this.topMenuLayout != null && this.bottomMenuLayout != null) {
                // The band is measured from the layout top. For example, status bar 72 + top menu
                // 150 and 2200 - 72 - bottom menu 300 leave 222 < y < 1828.
                int top = this.topMenuLayout.getHeight() + AppUtil.getStatusBarHeight(this.context);
                int bottom = (this.viewerLayout.getHeight() - AppUtil.getStatusBarHeight(this.context)) - this.bottomMenuLayout.getHeight();
                if (((float) top) < ev.getY() && ((float) bottom) > ev.getY()) {
                    handleEdgeTouch(ev);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean processed = false;
        if (PrefUtil.getBoolean(this.context, "bool_viewer_setting_volumn_btn")) {
            int keyCode = event.getKeyCode();
            // Only keys 24 and 25 are handled, and only when the volume-key setting is on. They
            // are consumed even on ACTION_UP or without a pager, so the system volume never
            // changes while the setting is on.
            if (!(keyCode != 24 && keyCode != 25)) {
                if (this.pagerFragment != null && event.getAction() == 0) { //KEYCODE_VOLUME_UP or KEYCODE_VOLUME_DOWN pressed
                    // Paging modes other than 1 and 2 hand the key to the pager container through
                    // b5 and do no page arithmetic here.
                    if (!(PrefUtil.getInt(this.context, "int_viewer_setting_paging") == 1 || PrefUtil.getInt(this.context, "int_viewer_setting_paging") == 2)) {
                        processed = true;
                    }
                    if (processed) {
                        ViewerPageFragment pagerFragment = this.pagerFragment;
                        ViewGroup viewGroup = this.pagerFragment.container;
                        if (viewGroup != null) {
                            viewGroup.post(new b5(pagerFragment, keyCode));
                        }
                    } else {
                        this.pagerFragment.volumeKeyPaging = true;
                        // volumeKeyPageDelay takes one of four values set by key and mode. Mode 1
                        // gives 3020 for up and 3021 for down; mode 2 gives 3011 for up and 3010
                        // for down.
                        if (keyCode == 24) {
                            if (!(PrefUtil.getInt(this.context, "int_viewer_setting_paging") == 0 || PrefUtil.getInt(this.context, "int_viewer_setting_paging") == 2)) {
                                processed = true;
                            }
                            if (processed) {
                                this.volumeKeyPageDelay = 3020;
                            } else {
                                this.volumeKeyPageDelay = 3011;
                            }
                        } else if (keyCode == 25) {
                            if (!(PrefUtil.getInt(this.context, "int_viewer_setting_paging") == 0 || PrefUtil.getInt(this.context, "int_viewer_setting_paging") == 2)) {
                                processed = true;
                            }
                            if (processed) {
                                this.volumeKeyPageDelay = 3021;
                            } else {
                                this.volumeKeyPageDelay = 3010;
                            }
                        }
                        // Up goes one page back, and at page 0 to the previous chapter. Down goes
                        // one page forward, and at the last page to the next chapter. With 0
                        // pages, lastPagerIndex is -1, so down always moves to the next chapter.
                        int prevPagerIndex = getCurrentPage();
                        int lastPagerIndex = getPageCount() - 1;
                        if (keyCode == 24) {
                            if (prevPagerIndex > 0) {
                                this.pagerFragment.setCurrentPage(prevPagerIndex - 1, false, true);
                            } else {
                                // The confirm dialog is skipped when the continuous setting is on.
                                moveToPrevChapter(!PrefUtil.getBoolean(this.context, "bool_viewer_setting_continuous"));
                            }
                        } else if (keyCode == 25) {
                            if (prevPagerIndex < lastPagerIndex) {
                                this.pagerFragment.setCurrentPage(prevPagerIndex + 1, false, true);
                            } else {
                                moveToNextChapter(!PrefUtil.getBoolean(this.context, "bool_viewer_setting_continuous"));
                            }
                        }
                    }
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Sends message 1001 with the state as a Boolean. Before the service is bound, only the most
     * recent state is kept, as "true" or "false".
     */
    public final void sendPlayState(boolean playing) {
        if (serviceBound) {
            if (serviceMessenger != null) {
                try {
                    Message msg = Message.obtain(null, 1001);
                    msg.obj = Boolean.valueOf(playing);
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    AppUtil.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
                }
            }
        } else {
            pendingServiceState = Boolean.toString(playing);
        }
    }

    public final void showPurchaseDialog(int errorCode, String cid) {
        if (errorCode == 9917 || errorCode == 9925 || errorCode == 9934 || errorCode == 9922 || errorCode == 9929
                || errorCode == 9930) {
            ChapterContents contents = this.bookChapter;
            String price;
            // Price precedence is normal, then event, then rent. A missing chapter or no active
            // price leaves it empty.
            if (contents != null) {
                if (contents.isNormalPrice) {
                    price = contents.normalPrice;
                } else if (contents.isEventPrice) {
                    price = contents.eventPrice;
                } else if (contents.isRentPrice) {
                    price = contents.rentPrice;
                } else {
                    price = "";
                }
            } else {
                price = "";
            }
            String message;
            // A numeric price fills "$2" with the formatted amount; otherwise the message without
            // a count is used.
            if (!AppUtil.isEmpty(price) && AppUtil.isNumeric(price)) {
                message = this.context.getResources().getString(R.string.itemshop_notice_buy_book_cash_count)
                        .replace("$2", AppUtil.formatNumber(this.context, price, 1));
            } else {
                message = this.context.getResources().getString(R.string.itemshop_notice_buy_book_cash);
            }
            // The premium note is added unless premiumInfo is empty or "FALSE".
            if (this.bookInfo != null && AppUtil.isNotEmpty(this.bookInfo.premiumInfo)
                    && !"FALSE".equals(this.bookInfo.premiumInfo)) {
                message = message + "\n" + this.context.getResources()
                        .getString(R.string.itemshop_notice_buy_book_cash_notice_pre_premium);
            }
            DialogHelper.INSTANCE.showConfirm(this.context, "", message, new i2(this, errorCode, cid),
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CUDialog) v.getTag()).dismiss();
                    // Cancelling closes the viewer only when no chapter is open yet; with a
                    // chapter open, the reader stays on it.
                    if (bookChapter == null) {
                        finishViewer(0);
                    }
                    Analytics.INSTANCE.logClick(context, "joa-alert-usecashCancel-Viewer");
                }
            });
        }
    }

    public final void requestChapterPurchase(int errorCode, String code, String cid) {
        String message = getResources().getString(R.string.item_bookchapterinfo_notice_buy_success_one);
        NetRequest request;
        // Four codes buy, 9925 rents with the rent message, and 9934 uses a ticket with the buy
        // message. Any other code sends nothing.
        if (errorCode != 9917 && errorCode != 9922 && errorCode != 9929 && errorCode != 9930) {
            if (errorCode == 9925) {
                request = SearchRequestFactory.rentChapterRequest(this.context, code, cid);
                message = getResources().getString(R.string.item_bookchapterinfo_notice_rent_success_one);
            } else if (errorCode == 9934) {
                request = SearchRequestFactory.ticketChapterRequest(this.context, code, cid);
            } else {
                request = null;
            }
        } else {
            request = SearchRequestFactory.buyChapterRequest(this.context, code, cid, this.recommendParams);
        }
        if (request != null) {
            int requestCode = AppCounter.INSTANCE.getNumber() + 4000000;
            getNetManager().request(requestCode, request, new f2(this, cid, message), true);
        }
    }

    /**
     * The show is guarded per id, so repeated calls do not stack indicators.
     */
    public final void startViewerLog(int requestId) {
        ProgressManager logger = ProgressManager.INSTANCE;
        if (!logger.isShowing(requestId)) {
            logger.show(this.context, requestId);
        }
    }

    /**
     * The hide is guarded the same way, so it is safe to call when nothing is showing.
     */
    public final void stopViewerLog(int requestId) {
        ProgressManager logger = ProgressManager.INSTANCE;
        if (logger.isShowing(requestId)) {
            logger.hide(requestId);
        }
    }

    public final boolean isViewerLogged(int requestId) {
        return ProgressManager.INSTANCE.isShowing(requestId);
    }

    public final void resetContinuing() {
        continuingRead = false;
        continuingPaging = -1;
        continuingPagingValue = -1;
    }

    /**
     * Idle is the only state in which animateMenu accepts a request.
     */
    public enum MenuAnimState {
        Idle,
        Show,
        Hide;

    }

    public void saveContinuingRead() {
        // Skipped while continuingRead is set, while a save task is still running, or without a
        // chapter and pager.
        if (continuingRead || saveTaskRunning || this.bookChapter == null || pagerFragment == null) return;
        ContinuingReadInfo params = new ContinuingReadInfo();
        params.bookCode = this.bookChapter.bookCode;
        params.cid = this.bookChapter.cid;
        params.title = this.bookChapter.subject;
        params.sortNo = this.bookChapter.sortNo;
        params.paging = PrefUtil.getInt(this.context, "int_viewer_setting_paging");
        params.pagingValue = pagerFragment.getCurrentPage();
        // The AsyncTask runs the preference writes off the main thread. saveTaskRunning is toggled
        // in onPreExecute and onPostExecute on the main thread, so overlapping saves are dropped
        // rather than queued.
        new ContinuingReadSaveTask(this).execute(new ContinuingReadInfo[]{params});
    }

    /**
     * Holds the activity weakly so a pending save does not keep a destroyed viewer alive; if the
     * activity is gone, nothing is written.
     */
    public static class ContinuingReadSaveTask extends AsyncTask {
        public WeakReference<ActivityViewerV2> activityRef;

        public ContinuingReadSaveTask(ActivityViewerV2 activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public Object doInBackground(Object[] params) {
            ContinuingReadInfo[] arr = (ContinuingReadInfo[]) params;
            ActivityViewerV2 activity = this.activityRef.get();
            if (activity != null) {
                ContinuingReadInfo saveState = arr[DEFAULT_VALUE];
                PrefUtil.putString(activity, "str_continuing_read_cid", saveState.cid);
                PrefUtil.putString(activity, "str_continuing_read_title", saveState.title);
                PrefUtil.putInt(activity, "int_continuing_read_sort_no", saveState.sortNo);
                PrefUtil.putInt(activity, "int_continuing_read_paging", saveState.paging);
                PrefUtil.putInt(activity, "int_continuing_read_paging_value", saveState.pagingValue);
                String currentYmd = AppUtil.getCurrentDate();
                // The list maps each book code to the date it was last read.
                PrefUtil.putJsonValue(activity, "json_history_continuing_read_list", saveState.bookCode, currentYmd);

                // These per-book keys are read back by chapterListener and restoreState. For
                // example, book code "B1" uses "str_history_continuing_read_cid_prefix_B1".
                PrefUtil.putString(activity, "str_history_continuing_read_cid_prefix_" + saveState.bookCode, saveState.cid);
                PrefUtil.putInt(activity, "int_history_continuing_read_sortno_prefix_" + saveState.bookCode, saveState.sortNo);
                PrefUtil.putInt(activity, "int_history_continuing_read_paging_prefix_" + saveState.bookCode, saveState.paging);
                PrefUtil.putInt(activity, "int_history_continuing_read_paging_value_prefix_" + saveState.bookCode, saveState.pagingValue);
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ActivityViewerV2 activity = activityRef.get();
            if (activity != null) {
                activity.saveTaskRunning = true;
            }
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute((Void) o);
            ActivityViewerV2 activity = activityRef.get();
            if (activity != null) {
                activity.saveTaskRunning = false;
            }
        }
    }

    public enum MenuTarget {
        TopMenu,
        BottomMenu,
        SettingMenu,
        LeftChapterList,
        Background;

    }

    /**
     * The order matters: showPanel visits the steps in this order, and onChapterLoaded compares
     * the map size with the number of values.
     */
    public enum ViewerPanel {
        BookContents,
        BookDetailInfo,
        MenuTop,
        MenuBottom,
        MenuLeft,
        MenuSetting,
        ShowContents,
        FirebaseAnalytics
    }

    public final void restoreState(Bundle bundle) {
        if (bundle != null) {
            // Every field read from the bundle is reset first, so keys absent from a new intent do
            // not keep values from the previous chapter. previousScreen is the exception and is
            // not reset.
            DialogHelper.INSTANCE.dismissAll(this.context);
            this.panelVisibility = new HashMap<>();
            ViewerPanel[] panels = ViewerPanel.values();
            for (ViewerPanel panelValue : panels) {
                this.panelVisibility.put(panelValue, false);
            }
            this.needParentStatus = false;
            this.continuingRead = false;
            this.continuingPaging = -1;
            this.continuingPagingValue = -1;
            this.favoriteSubscribe = null;
            this.referrerRoot = "";
            this.chapterCid = "";
            this.bookChapter = null;
            this.bookInfo = null;
            this.bottomMenuPinned = false;
            if (this.loadingCover != null) {
                this.loadingCover.setVisibility(View.VISIBLE);
            }
            // An empty stored JSON becomes null, so loadBookDetail goes to the network.
            this.bookDetailJson = PrefUtil.getJson(this.context, "sp_key_bookdetail");
            if (this.bookDetailJson.length() == 0) {
                this.bookDetailJson = null;
            }
            if (bundle.containsKey("need_parent_status")) {
                this.needParentStatus = bundle.getBoolean("need_parent_status");
            }
            // A continuing read takes its position from the global preferences written by
            // ContinuingReadSaveTask.
            if (bundle.containsKey("continuing_read_status")) {
                this.continuingRead = bundle.getBoolean("continuing_read_status");
                if (this.continuingRead) {
                    this.continuingPaging = PrefUtil.getInt(this.context, "int_continuing_read_paging");
                    this.continuingPagingValue = PrefUtil.getInt(this.context, "int_continuing_read_paging_value");
                }
            }
            // The favorite flag applies only when the plain continuing flag did not already set
            // continuingRead.
            if (bundle.containsKey("favorite_continuing_read_status") && !this.continuingRead) {
                this.continuingRead = bundle.getBoolean("favorite_continuing_read_status");
                // bookChapter was reset above and is assigned only further down, so the per-book
                // position lookup is left to chapterListener. That listener repeats the lookup
                // when the chapter arrives and both paging values are still negative.
                if (this.continuingRead && this.bookChapter != null && this.continuingPaging < 0 && this.continuingPagingValue < 0) {
                    if (PrefUtil.getString(this.context, new StringBuilder().append("str_history_continuing_read_cid_prefix_").append(this.bookChapter.bookCode).toString()).equals(this.bookChapter.cid)) {
                        this.continuingPaging = PrefUtil.getInt(this.context, new StringBuilder().append("int_history_continuing_read_paging_prefix_").append(this.bookChapter.bookCode).toString());
                        this.continuingPagingValue = PrefUtil.getInt(this.context, new StringBuilder().append("int_history_continuing_read_paging_value_prefix_").append(this.bookChapter.bookCode).toString());
                    } else {
                        resetContinuing();
                    }
                }
            }
            if (bundle.containsKey("recommend_algorithm")) {
                this.recommendParams.algorithm = bundle.getString("recommend_algorithm");
            }
            if (bundle.containsKey("recommendationPublicId")) {
                this.recommendParams.publicId = bundle.getString("recommendationPublicId");
            }
            if (bundle.containsKey("recommend_location")) {
                this.recommendParams.location = bundle.getString("recommend_location");
            }
            if (bundle.containsKey("recommend_version")) {
                this.recommendParams.version = bundle.getString("recommend_version");
            }
            if (bundle.containsKey("model_type")) {
                this.recommendParams.modelType = bundle.getString("model_type");
            }
            if (bundle.containsKey("book_chapter_favorite_subscribe")) {
                this.favoriteSubscribe = (FavoriteSubscribe) bundle.getParcelable("book_chapter_favorite_subscribe");
            }
            if (bundle.containsKey("referrer_root")) {
                this.referrerRoot = bundle.getString("referrer_root");
            }
            if (bundle.containsKey("previous_screen_name")) {
                this.previousScreen = bundle.getString("previous_screen_name");
            }
            if (bundle.containsKey("book_cid")) {
                this.chapterCid = bundle.getString("book_cid");
            }
            if (bundle.containsKey("book_chapter_contents")) {
                this.bookChapter = (ChapterContents) bundle.getParcelable("book_chapter_contents");
            }
            // An intent error is shown only when no chapter object arrived and the chapter id is
            // empty. Either one of them is enough to start loading.
            if (this.bookChapter == null && (this.bookChapter != null || !AppUtil.isNotEmpty(this.chapterCid))) {
                showIntentError();
            } else {
                // Passing false with isMain starts the panel sequence at BookContents. With a
                // chapter object, its cid is copied and the step is marked done; with only a cid,
                // the chapter is fetched by that id.
                showPanel(ViewerPanel.BookContents, false, true);
            }
        } else {
            showIntentError();
        }
    }

    public void moveToPrevChapter(boolean isDialog) {
        // Moves are ignored while the progress indicator for requestId is showing.
        if (this.bookChapter != null && !isViewerLogged(this.requestId)) {
            // A prevCid of "FALSE" means there is no previous chapter, and an alert is shown
            // instead.
            if (this.bookChapter.prevCid.equals("FALSE")) {
                DialogHelper.INSTANCE.showAlert(this.context, "", getResources().getString(R.string.viewer_chapter_start), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CUDialog) v.getTag()).dismiss();
                    }
                });
            } else if (isDialog) {
                DialogHelper.INSTANCE.showConfirm(this.context, "", getResources().getString(R.string.viewer_chapter_prev), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CUDialog) v.getTag()).dismiss();
                        hideLeftMenu();
                        hideTopBottomMenus();
                        startViewerLog(requestId);
                        loadChapter(bookChapter.prevCid, true);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CUDialog) v.getTag()).dismiss();
                    }
                });
            } else {
                hideLeftMenu();
                hideTopBottomMenus();
                startViewerLog(this.requestId);
                loadChapter(this.bookChapter.prevCid, true);
            }
        }
    }

    public void finishViewer(int errorCode) {
        PrefUtil.putBoolean(this.context, "bool_continuing_read_start", false);
        // For these two codes, the parent screen is not opened when another activity is still on
        // the stack.
        if ((errorCode == 9203 || errorCode == 9915) && ErrorReporter.INSTANCE.getActivityCount() > 1) {
            this.needParentStatus = false;
        }
        // With a chapter known, the book detail opens on its chapter tab with the recommendation
        // fields; otherwise home opens. Both open without a transition animation.
        if (this.needParentStatus) {
            if (this.bookChapter != null) {
                Intent intent = new Intent(this.context, ActivityBookDetail.class);
                intent.putExtra("recommendationPublicId", this.recommendParams.publicId);
                intent.putExtra("recommend_algorithm", this.recommendParams.algorithm);
                intent.putExtra("recommend_location", "last");
                intent.putExtra("recommend_version", this.recommendParams.version);
                intent.putExtra("model_type", this.recommendParams.modelType);
                intent.putExtra("book_code", this.bookChapter.bookCode);
                intent.putExtra("detail_tab_type", "chapter");
                intent.putExtra("need_parent_status", this.needParentStatus);
                intent.putExtra("referrer_root", Analytics.INSTANCE.getReferrer(this.context, ""));
                startActivity(intent);
                overridePendingTransition(0, 0);
            } else {
                Intent homeIntent = new Intent(this.context, ActivityHome.class);
                homeIntent.addFlags(536903680);
                startActivity(homeIntent);
                overridePendingTransition(0, 0);
            }
        }
        finish();
    }

    /**
     * Returns 0 without a pager.
     */
    public int getCurrentPage() {
        if (pagerFragment != null) {
            return pagerFragment.getCurrentPage();
        }
        return 0;
    }

    /**
     * Returns 0 without a pager or adapter.
     */
    public int getPageCount() {
        if (pagerFragment == null || pagerFragment.adapter == null) {
            return 0;
        }
        return pagerFragment.adapter.getItemCount();
    }

    /**
     * Assumes onCreate has already looked up the layout.
     */
    public boolean isLeftMenuShown() {
        return leftMenuLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isSettingMenuShown() {
        return settingMenuLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isTopOrBottomShown() {
        return topMenuLayout.getVisibility() == View.VISIBLE || bottomMenuLayout.getVisibility() == View.VISIBLE;
    }

    public void moveToNextChapter(boolean isDialog) {
        // A nextCid of "FALSE" ends silently, with no alert as at the start.
        if (this.bookChapter != null && !isViewerLogged(this.requestId) && !this.bookChapter.nextCid.equals("FALSE")) {
            if (isDialog) {
                DialogHelper.INSTANCE.showConfirm(this.context, "", getResources().getString(R.string.viewer_chapter_next), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CUDialog) v.getTag()).dismiss();
                        hideLeftMenu();
                        hideTopBottomMenus();
                        startViewerLog(requestId);
                        loadChapter(bookChapter.nextCid, true);
                    }
                }, g2.a);
                return;
            }
            hideLeftMenu();
            hideTopBottomMenus();
            startViewerLog(this.requestId);
            loadChapter(this.bookChapter.nextCid, true);
        }
    }

}
