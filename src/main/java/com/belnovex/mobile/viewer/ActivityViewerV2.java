/*
 * Runs the chapter reader. It takes a chapter or chapter id from the launching intent, a new
 * intent or saved state, resets its fields in restoreState and then walks the ViewerStep sequence
 * in loadStep: it fetches the chapter, then the book detail, then waits for each of the four menu
 * fragments before showContents installs the page fragment and the theme background. The
 * panelVisibility map is the shared progress record that loadStep, onChapterLoaded and onResume
 * read to decide where to continue. Menus slide in and out through animateMenu, whose per-area
 * AnimState drops requests while an area is animating, and a delayed runnable on hideHandler
 * closes the top and bottom menus. The reading position is written to preferences by a background
 * task, a delayed POST reports the chapter's bestIndexId, and a bound service gets play-state
 * messages on resume and pause. Touch and volume-key dispatch are overridden to turn screen edges
 * and volume buttons into paging.
 */
package com.belnovex.mobile.viewer;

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
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsLogger;
import app.auth.ApiRequestHelper;
import app.auth2.UserManager;
import app.base.BaseActivity;
import app.block.BlockDialogs;
import app.booklist.BookListDatabase;
import app.booklist.DatabaseHelper;
import app.booklist2.ListCallback;
import app.booklist2.ViewerSettingFragment;
import app.model.ItemBookContents;
import app.model.PushMessage;
import app.model.ViewerTheme;
import app.net.BooleanCallback;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.DialogRegistry;
import app.popup.GuideDialog;
import app.popup.PopupDialog;
import app.popup.PopupQueue;
import app.popup.RecommendBookDialog;
import app.prefs.ApiRequests;
import app.prefs.BookViewerUtils;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.InputValidator;
import app.util.RequestCounter;
import app.util.SendResultListener;
import app.viewer.dialog.PurchaseDialogHelper;

import com.belnovex.mobile.ActivityHome;
import com.belnovex.mobile.R;
import com.belnovex.mobile.ServiceClipboard;
import com.belnovex.mobile.bookdetail.ActivityBookDetail;
import com.belnovex.mobile.fragment.FragmentViewerMenuTop;
import com.belnovex.mobile.module.ModuleImageList;
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo;
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.StringHelpers;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityViewerV2 extends BaseActivity {
    /**
     * Zero used in several roles: the inSampleSize passed to loadBackground, the frame selected
     * when an animation is released, the array index read in the save task, and the error code
     * finishViewer gets for an ordinary exit, which does not match either code that clears
     * needParentStatus.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * The viewer that is open now, or null; set in onCreate and cleared in onDestroy.
     */
    public static ActivityViewerV2 instance;
    /**
     * Set to true by onChapterLoaded after each successful chapter response; being static, it
     * outlives this activity.
     */
    public static boolean reloadOnStart = false;
    /**
     * The activity itself, assigned in onCreate; preference, dialog and database calls throughout
     * take it, so none of them work before onCreate.
     */
    public Context context;

    // UI Views
    public RelativeLayout viewerLayout;
    /**
     * Made visible by restoreState at the start of every load sequence and hidden only in the last
     * loadStep branch, once the analytics step is done.
     */
    public View loadingCover;
    public View menuBackground;
    /**
     * Holds the AnimationDrawable of an animated theme; loadBackground fills it and
     * releaseAnimation empties it.
     */
    public ImageView animationView;
    /**
     * Their visibility is the state that isLeftMenuShown, isSettingMenuShown and
     * isTopOrBottomShown read without a null check, so those methods rely on onCreate having run.
     */
    public LinearLayout topMenu, bottomMenu, settingMenu, leftMenu;
    /**
     * Non-null only while an animated background is built or running; the posted start runnable
     * checks it because onPause may release it in between.
     */
    public AnimationDrawable animationDrawable;
    public ModuleImageList topBannerList;
    /**
     * Replaced by a new instance on every showContents; volume paging, getCurrentPage and
     * saveContinuingRead all read whichever instance is current.
     */
    public ViewerPageFragment pageFragment;
    /**
     * Fed every touch event in dispatchTouchEvent except the three action values that are consumed
     * first.
     */
    public GestureDetectorCompat gestureDetector;

    // Menu Fragments
    public FragmentViewerMenuLeft menuLeftFragment;
    public FragmentViewerMenuTop menuTopFragment;
    public FragmentViewerMenuBottom menuBottomFragment;
    public ViewerSettingFragment settingFragment;

    // State flag
    public boolean menuFragmentsAdded = false;
    /**
     * Read from the saved bundle in onCreate. When true, onStart does not read the intent and
     * onRestoreInstanceState restores the chapter from the saved bundle instead.
     */
    public boolean saveInstanceStateFlag = false;
    /**
     * Set in onPause and consumed by onResume, which uses it to continue an unfinished step
     * sequence.
     */
    public boolean resumedFromPause = false;
    public boolean settingMenuShown = false;
    /**
     * Set by ContinuingReadSaveTask before it runs and cleared after it finishes;
     * saveContinuingRead does nothing while it is true, so saves do not overlap.
     */
    public boolean saveTaskRunning = false;
    /**
     * True while a saved reading position is being reopened. saveContinuingRead writes nothing
     * while it is set, and loadChapter with isContinuous clears it along with both positions.
     */
    public boolean continuingRead = false;
    public boolean appInfoShown = false;
    /**
     * True from a down near a side edge until an up or a move into the middle band.
     */
    public boolean edgeTouchActive = false;
    /**
     * When true, finishViewer opens the book detail, or the home screen, before finishing.
     */
    public boolean needParentStatus = false;
    public boolean userInteracted = false;

    // Data
    public int requestId = RequestCounter.INSTANCE.getNumber() + 100000;
    /**
     * The chapter on screen; null before the first chapter response and again after each
     * restoreState.
     */
    public ItemBookContents chapter;
    public ItemBookDetailInfo bookDetail;
    /**
     * Cleared by chapterListener once the loaded chapter's cid equals its bookCid.
     */
    public PushMessage favoriteSubscribe;
    /**
     * Created in onCreate; restoreState, saveRunnable and finishViewer read its fields, so all
     * three rely on onCreate having run first.
     */
    public RecommendInfo recommendParams;

    //Dialog
    public RecommendBookDialog recommendDialog;


    //Continueing Read
    public String errorCid = "";
    // Sort number of the chapter a caller asks loadChapter for.
    public int targetSortNo = 0;
    public int sortNo = 0;
    /**
     * A value of -1 means no saved position. chapterListener and restoreState fill both values
     * from preferences, and resetContinuing sets both back to -1.
     */
    public int continuingPaging = -1;
    public int continuingPagingValue = -1;


    // Setting
    public int scrollDelayCode = 2000;
    /**
     * Last code chosen by dispatchKeyEvent for a volume-key page turn, starting from 3000.
     */
    public int volumeKeyCode = 3000;

    // enum
    public Map<ViewerStep, Boolean> panelVisibility;
    /**
     * animateMenu starts an animation only for an area in Idle and moves it to Show or Hide;
     * isMenuAnimating reports whether any area is not Idle.
     */
    public Map<MenuArea, AnimState> animStates;
    /**
     * Records, per area, the view that animateMenu last animated.
     */
    public Map<MenuArea, View> animViews;
    public Map<MenuArea, Animation> showAnimations;
    public Map<MenuArea, Animation> hideAnimations;

    // Referrer
    public String referrerRoot = "";
    /**
     * Filled from previous_screen_name by restoreState; unlike referrerRoot, restoreState does not
     * reset it.
     */
    public String previousScreen = "";

    /**
     * Book detail cached in preferences under sp_key_bookdetail. restoreState loads it, or null
     * when it is empty, and loadBookDetail parses it instead of making a request.
     */
    public JSONObject bookDetailJson;
    /**
     * Built without an explicit looper, so it posts to the thread that creates the activity, the
     * main thread.
     */
    public Handler hideHandler = new Handler();
    /**
     * Hides the top and bottom menus only when neither the left nor the setting menu is open and
     * the menus are not pinned; scheduleAutoHide posts it after a delay.
     */
    public Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isLeftMenuShown() && !isSettingMenuShown() && !menuPinned) {
                if (isTopOrBottomShown()) {
                    hideTopBottomMenus();
                }
            }
        }
    };
    /**
     * While true, the auto-hide leaves the menus open, back finishes the viewer instead of closing
     * the menus, and in paging mode 1 touches between the menus still reach handleEdgeTouch.
     * showContents and restoreState clear it.
     */
    public boolean menuPinned = false;
    /**
     * Handles the response to loadChapter. On success it stores the chapter, restores a saved
     * position, updates the cached chapter list and continues through onChapterLoaded. On failure
     * it stops the indicator and passes six error codes to handleChapterError. Any exception,
     * including an error body that is not JSON, shows the API error dialog, which ends the viewer.
     */
    public ResponseListener chapterListener = new ResponseListener() {
        @Override
        public void OnNetDataComplete(HttpResponse2 result) {
            try {
                if (ResponseHandler2.handleResponse(result, true, true)) {
                    JSONObject chapterJson = new JSONObject(result.body).getJSONObject("chapter");
                    ItemBookContents contents = ItemBookContents.Companion.fromJson(chapterJson);
                    chapter = contents;
                    // errorCid now follows the loaded chapter, so the BookContents step, onResume
                    // and onSaveInstanceState all refer to this cid.
                    errorCid = contents.cid;
                    if (favoriteSubscribe != null && errorCid.equals(favoriteSubscribe.bookCid)) {
                        favoriteSubscribe = null;
                    }
                    // Only a continuing read that has no position yet looks up the per-book keys
                    // that ContinuingReadSaveTask writes, and only when their stored cid is this
                    // chapter. For example, if book B's stored cid is c5 and c6 arrives,
                    // resetContinuing sets both positions to -1 and continuingRead to false, so c6
                    // opens at its start.
                    if (continuingRead && chapter != null && continuingPaging < 0 && continuingPagingValue < 0) {
                        if (PrefsHelper.getString(context, "str_history_continuing_read_cid_prefix_" + chapter.bookCode)
                                .equals(chapter.cid)) {
                            continuingPaging = PrefsHelper.getInt(context,
                                    "int_history_continuing_read_paging_prefix_" + chapter.bookCode);
                            continuingPagingValue = PrefsHelper.getInt(context,
                                    "int_history_continuing_read_paging_value_prefix_" + chapter.bookCode);
                        } else {
                            resetContinuing();
                        }
                    }
                    // Mark the opened chapter as read in the cached chapter list
                    if (bookDetail != null) {
                        // The matching entry gets set_buy(true) and a paid value of -1; only the
                        // first entry with the same cid is changed, and set(i, item) stores the
                        // same object back.
                        List<ItemBookChapterInfo> chapterList = bookDetail.getChapter();
                        for (int i = 0; i < chapterList.size(); i++) {
                            ItemBookChapterInfo item = chapterList.get(i);
                            if (chapter.cid.equals(item.getCid())) {
                                item.set_buy(true);
                                item.setPaid_value(-1);
                                bookDetail.getChapter().set(i, item);
                                break;
                            }
                        }
                    }
                    // For a blocked book the continuing-read start flag is turned off, and
                    // onChapterLoaded is only handed to the unblock dialog as its runnable, so the
                    // sequence goes on only when the dialog runs it.
                    if (contents.isBlockedBook()) {
                        PrefsHelper.putBoolean(context, "bool_continuing_read_start", false);
                        BlockDialogs.INSTANCE.showUnblockBookDialog(context, contents.bookCode, contents.subject, new Runnable() {
                            @Override
                            public void run() {
                                onChapterLoaded(ActivityViewerV2.this);
                            }
                        }, true);
                    } else {
                        onChapterLoaded(ActivityViewerV2.this);
                    }
                } else {
                    // The response failed the handler check; the indicator is stopped before the
                    // error body is examined, so a code outside the list below leaves the viewer
                    // with no further action.
                    stopViewerLog(requestId);
                    if (result != null) {
                        // The error body is parsed again here; a body that is not JSON throws and
                        // falls to the catch below, which shows the error dialog.
                        JSONObject errorJson = new JSONObject(result.body);
                        if (errorJson.has("error_code")) {
                            int errorCode = AppUtils.optIntSafe("error_code", errorJson);
                            String cid = AppUtils.optStringSafe("cid", errorJson);
                            int sortNo = AppUtils.optIntSafe("sortno", errorJson);
                            if (errorCode == 9917 || errorCode == 9925 || errorCode == 9934 || errorCode == 9922
                                    || errorCode == 9929 || errorCode == 9930) {
                                handleChapterError(ActivityViewerV2.this, errorCode, cid, sortNo, errorJson);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                stopViewerLog(requestId);
                // The dialog opens on DialogManager.context rather than this activity; its
                // listener calls onExceptionResultSent whatever isSent is, so the viewer finishes
                // in both cases.
                AppUtils.showApiErrorDialog(DialogManager.context, new SendResultListener(new InputValidator() {
                    @Override
                    public void OnSendExceptionResult(boolean isSent) {
                        onExceptionResultSent();
                    }
                }));
            }
        }
    };
    /**
     * On success the detail becomes bookDetail and the BookDetailInfo step continues. Failure only
     * hides the progress indicator.
     */
    public ResponseListener bookListener = new ResponseListener() {
        // On success the detail is parsed from the book object, and coupon_rent_data is stored on
        // it as a JSON string before the BookDetailInfo step is marked done and the sequence goes
        // on.
        @Override
        public void OnNetDataComplete(HttpResponse2 result) {
            try {
                if (ResponseHandler2.handleResponse(result, true, true)) {
                    JSONObject responseJson = new JSONObject(result.body);
                    JSONObject bookJson = responseJson.getJSONObject("book");
                    bookDetail = ItemBookDetailInfo.getParseData(bookJson);
                    JSONObject rentJson = AppUtils.optJsonObjectSafe("coupon_rent_data", responseJson);
                    bookDetail.setCoupon_rent_data(rentJson.toString());
                    loadStep(ViewerStep.BookDetailInfo, true, true);
                } else {
                    stopViewerLog(requestId);
                }
            } catch (Exception e) {
                stopViewerLog(requestId);
                AppUtils.showApiErrorDialog(DialogManager.context, new SendResultListener(new InputValidator() {
                    @Override
                    public void OnSendExceptionResult(boolean isSent) {
                        onExceptionResultSent();
                    }
                }));
            }
        }
    };
    /**
     * Image URL of the chapter's own theme; showContents sets it, and loadBackground loads it in
     * place of the selected theme when it is set.
     */
    public String backgroundUrl = null;
    /**
     * Frames keyed "0" to "n-1", each holding one entry of the theme's imageInfos; loadBackground
     * parses each entry as JSON with url and duration.
     */
    public JSONObject animationFrames = null;
    /**
     * True while saveRunnable is posted; scheduleSave and onPause use it to remove the pending
     * post first.
     */
    public boolean saveScheduled = false;
    public Handler saveHandler = new Handler();
    /**
     * Runs 30 seconds after the last scheduleSave. It posts the chapter's bestIndexId with the
     * book code, a fixed ul value and whichever recommendation fields are non-empty; the response
     * is ignored. Each run takes a new request code from RequestCounter.
     */
    public Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            if (chapter == null) return;
            saveScheduled = false;
            int requestCode = RequestCounter.INSTANCE.getNumber() + 4000000;
            String bid = chapter.bestIndexId;
            RecommendInfo recommend = recommendParams;
            // The loaded book detail supplies the book code when present; otherwise the chapter's
            // own bookCode is used.
            String bookCode = bookDetail != null ? bookDetail.getBook_code() : chapter.bookCode;
            HttpRequest request = new HttpRequest();
            request.method = "POST";
            ApiRequestHelper.applyApiRule(ServerConfig.INSTANCE, "api_book_best_index", ServerConfig.getString("api_host"), request, context, context);
            request.addParam("bid", bid);
            if (recommend != null) {
                if (!AppUtils.isEmpty2(recommend.algorithm)) {
                    request.addParam("recommend_algorithm", recommend.algorithm);
                }
                if (!AppUtils.isEmpty2(recommend.publicId)) {
                    request.addParam("recommendationPublicId", recommend.publicId);
                }
                if (!AppUtils.isEmpty2(recommend.location)) {
                    request.addParam("recommendationLocation", recommend.location);
                }
                if (!AppUtils.isEmpty2(recommend.version)) {
                    request.addParam("recommend_version", recommend.version);
                }
                if (!AppUtils.isEmpty2(recommend.modelType)) {
                    request.addParam("recommend_model_type", recommend.modelType);
                }
            }
            request.addParam("book_code", bookCode);
            request.addParam("ul", "ko");
            getNetManager().enqueue(requestCode, request, new ResponseListener() {
                @Override
                public void OnNetDataComplete(HttpResponse2 response) {
                }
            }, false);
        }
    };
    /**
     * Messenger over the ServiceClipboard binder; sendPlayState sends only while it is non-null.
     */
    public Messenger serviceMessenger;
    public boolean serviceBound = false;
    /**
     * Set as soon as bindService is called, before the connection exists, so onDestroy unbinds
     * even if onServiceConnected never ran.
     */
    private boolean serviceBindRequested = false;
    /**
     * The last play state asked for before the service was bound, as "true" or "false"; an empty
     * string means none.
     */
    public String pendingServiceState = "";
    public ServiceConnection serviceConnection = new ServiceConnection() {
        // On connection the messenger is stored and a play state recorded while unbound is sent,
        // so the service learns the current state even when onResume ran before binding finished.
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            serviceMessenger = new Messenger(binder);
            serviceBound = true;
            if (AppUtils.hasText(pendingServiceState)) {
                sendPlayState(Boolean.parseBoolean(pendingServiceState));
            }
        }

        // The messenger is dropped but serviceBound stays true, so sendPlayState then neither
        // sends nor records a pending state.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
        }
    };

    /**
     * Called after each successful chapter response. When all eight steps are already marked
     * shown, the viewer is set up and only showContents runs; otherwise the sequence starts with
     * BookContents marked done. For example, on a first open the map holds eight entries with
     * BookContents false, so allShown is false and loadStep moves on to the book detail.
     */
    public static void onChapterLoaded(ActivityViewerV2 activity) {
        boolean allShown = false;
        // The 8 must equal the number of ViewerStep values. Adding a panel without updating it
        // makes allShown always false, and every chapter load then reruns the whole sequence.
        if (activity.panelVisibility.size() == 8) {
            allShown = true;
            for (ViewerStep panel : ViewerStep.values()) {
                if (activity.panelVisibility.containsKey(panel) && !activity.panelVisibility.get(panel)) {
                    allShown = false;
                    break;
                }
            }
        }
        if (allShown) {
            activity.showContents();
        } else {
            activity.loadStep(ViewerStep.BookContents, true, true);
        }
        reloadOnStart = true;
    }

    public static void handleChapterError(ActivityViewerV2 activity, int errorCode, String cid, int sortNo,
            JSONObject errorJson) {
        // The rent-coupon and purchase dialogs come from PurchaseDialogHelper, which reads the
        // book detail first. Only 9929 and 9930 carry the book code in their data.
        JSONObject data = AppUtils.optJsonObjectSafe("data", errorJson);
        // The book code comes from the loaded detail when there is one, otherwise from the top
        // level of the error body; for 9929 and 9930 the data object's book_code replaces either.
        String bookCode = activity.bookDetail != null ? activity.bookDetail.getBook_code() : AppUtils.optStringSafe("book_code", errorJson);
        if (errorCode == 9929 || errorCode == 9930) {
            bookCode = AppUtils.optStringSafe("book_code", data);
        }
        new PurchaseDialogHelper(activity).requestBookDetail(errorCode, sortNo, bookCode, cid, data);
    }

    /**
     * Returns true while any area is not Idle. It relies on animStates holding every MenuArea,
     * which onCreate ensures; a missing area would read as null and count as animating.
     */
    public static boolean isMenuAnimating(ActivityViewerV2 activity) {
        for (MenuArea target : MenuArea.values()) {
            if (activity.animStates.get(target) != AnimState.Idle) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the viewer: restores the saved-state flag, secures the window, binds the service,
     * seeds default settings, finds the views, builds the menu animations and starts the loading
     * indicator. The chapter itself is not loaded here; onStart or onRestoreInstanceState starts
     * that.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_viewer_v2);
        context = this;
        instance = this;

        // With a valid token at start, appInfoShown is set; without one, onResume reloads the
        // chapter the first time a valid token appears.
        if (UserManager.hasValidToken(this)) {
            appInfoShown = true;
        }

        if (bundle != null && bundle.containsKey("save_instance_state")) {
            saveInstanceStateFlag = bundle.getBoolean("save_instance_state");
        }

        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // Binding uses BIND_AUTO_CREATE, so the service is started if needed; the bind request is
        // recorded at once for onDestroy.
        if (!serviceBound) {
            Intent intent = new Intent(context, ServiceClipboard.class);
            context.bindService(intent, serviceConnection, BIND_AUTO_CREATE);
            serviceBindRequested = true;
        }

        // Must exist before restoreState, which fills its fields from the intent.
        recommendParams = new RecommendInfo();

        // Default viewer settings on first launch
        Context context = this;
        // Each setting that reads as -1 gets a default, and any other stored value is kept.
        // PrefsHelper.putInt takes the value before the key. A paging value of 0 makes
        // showContents use the 1010 page mode.
        if (PrefsHelper.getInt(context, "int_viewer_setting_font_type") == -1)
            PrefsHelper.putInt(context, 1, "int_viewer_setting_font_type");
        if (PrefsHelper.getInt(context, "int_viewer_setting_font_size") == -1)
            PrefsHelper.putInt(context, 8, "int_viewer_setting_font_size");
        if (PrefsHelper.getInt(context, "int_viewer_setting_line_spacing") == -1)
            PrefsHelper.putInt(context, 5, "int_viewer_setting_line_spacing");
        if (PrefsHelper.getInt(context, "int_viewer_setting_lr_margins") == -1)
            PrefsHelper.putInt(context, 1, "int_viewer_setting_lr_margins");
        if (PrefsHelper.getInt(context, "int_viewer_setting_paging") == -1)
            PrefsHelper.putInt(context, 0, "int_viewer_setting_paging");


        // The color presets are seeded only when the stored preset JSON is empty. Each color is
        // stored as the string of its int value under its index, "0", "1" and so on. The
        // background block needs at least two colors, as it selects index 1.
        if (PrefsHelper.getJsonLength(context, "json_viewer_setting_bg_color_preset") <= 0) {
            int colorRes;
            int i;
            int loopCount = BookViewerUtils.viewerBackgroundColors.length;
            if (loopCount > 0) {
                for (i = 0; i < loopCount; ++i) {
                    colorRes = context.getResources().getColor(BookViewerUtils.viewerBackgroundColors[i]);
                    PrefsHelper.putJsonValue(context, "json_viewer_setting_bg_color_preset", Integer.toString(i), Integer.toString(colorRes));
                }
                PrefsHelper.putInt(context, 1, "int_viewer_setting_bg_color_preset_selected");
                PrefsHelper.putInt(context, context.getResources().getColor(BookViewerUtils.viewerBackgroundColors[1]), "int_viewer_setting_bg_color");
                // The background theme is cleared here, so when this block has run the text-color
                // block below finds no theme and picks text preset 0.
                PrefsHelper.putString(context, "str_viewer_setting_bg_theme", "");
                PrefsHelper.putString(context, "str_viewer_setting_bg_theme_thumbnail", "");
                PrefsHelper.putBoolean(context, "bool_viewer_setting_bg_theme_is_dark", false);
                PrefsHelper.putInt(context, -1, "int_viewer_setting_bg_theme_font_color");
                PrefsHelper.putInt(context, -1, "int_viewer_setting_bg_theme_font_color_preset_selected");
                PrefsHelper.putJsonObject(context, "json_viewer_setting_bg_theme_animation", new JSONObject());
            }
            loopCount = BookViewerUtils.viewerTextColors.length;
            if (loopCount > 0) {
                for (i = 0; i < loopCount; ++i) {
                    colorRes = context.getResources().getColor(BookViewerUtils.viewerTextColors[i]);
                    PrefsHelper.putJsonValue(context, "json_viewer_setting_font_color_preset", Integer.toString(i), Integer.toString(colorRes));
                }
                // With a theme still stored, which happens only when the background color list is
                // empty and the block above was skipped, the font color follows the theme's dark
                // flag and no text preset is selected.
                if (AppUtils.hasText(PrefsHelper.getString(context, "str_viewer_setting_bg_theme"))) {
                    if (PrefsHelper.getBoolean(context, "bool_viewer_setting_bg_theme_is_dark")) {
                        PrefsHelper.putInt(context, Color.parseColor("#FEFEFE"), "int_viewer_setting_bg_theme_font_color");
                    } else {
                        PrefsHelper.putInt(context, Color.parseColor("#333333"), "int_viewer_setting_bg_theme_font_color");
                    }
                    PrefsHelper.putInt(context, -1, "int_viewer_setting_bg_theme_font_color_preset_selected");
                } else {
                    PrefsHelper.putInt(context, 0, "int_viewer_setting_font_color_preset_selected");
                    PrefsHelper.putInt(context, context.getResources().getColor(BookViewerUtils.viewerTextColors[0]), "int_viewer_setting_font_color");
                }
            }
        }

        // Registers requestId with PopupQueue before any loading begins; each loadStep path ends
        // by removing it again.
        startViewerLog(requestId);

        topBannerList = findViewById(R.id.moduleimagelist_top_banner);
        viewerLayout = findViewById(R.id.rlayout_viewer);
        animationView = findViewById(R.id.iview_viewer_animation);
        menuBackground = findViewById(R.id.v_viewer_menu_bg);
        topMenu =  findViewById(R.id.llayout_viewer_menu_top);
        // Each menu panel consumes its touches through MenuTouchListener, so taps on a menu do not
        // reach the page below.
        topMenu.setOnTouchListener(new MenuTouchListener());
        bottomMenu =  findViewById(R.id.llayout_viewer_menu_bottom);
        bottomMenu.setOnTouchListener(new MenuTouchListener());
        settingMenu =  findViewById(R.id.llayout_viewer_menu_setting);
        settingMenu.setOnTouchListener(new MenuTouchListener());
        leftMenu =  findViewById(R.id.llayout_viewer_menu_left);
        leftMenu.setOnTouchListener(new MenuTouchListener());
        loadingCover =  findViewById(R.id.v_viewer_loading_cover);

        // backgroundUrl is still null here, so this draws the user's selected theme until a
        // chapter theme is known.
        loadBackground();

        // The maps are built once per instance. Each area gets its show and hide animation, and
        // each animation gets a MenuAnimationListener for that area.
        if (animStates == null || animViews == null || showAnimations == null || hideAnimations == null) {
            animStates = new HashMap<>();
            animViews = new HashMap<>();
            showAnimations = new HashMap<>();
            hideAnimations = new HashMap<>();
            for (MenuArea target : MenuArea.values()) {
                animStates.put(target, AnimState.Idle);
                animViews.put(target, null);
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
        // Called last in onCreate, after the views and animation maps are ready.
        setToken(Boolean.TRUE);
    }

    /**
     * On the first start the four menu fragments replace their containers, and then, unless saved
     * state is being restored, the intent extras start the load. A nested bundle_group replaces
     * the plain extras. Exceptions are swallowed, and null extras reach restoreState, which shows
     * the intent error.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!menuFragmentsAdded) {
            menuTopFragment = new FragmentViewerMenuTop();
            getSupportFragmentManager().beginTransaction().replace(R.id.llayout_viewer_menu_top, menuTopFragment)
                    .commit();
            menuBottomFragment = new FragmentViewerMenuBottom();
            getSupportFragmentManager().beginTransaction().replace(R.id.llayout_viewer_menu_bottom, menuBottomFragment)
                    .commit();
            settingFragment = new ViewerSettingFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.llayout_viewer_menu_setting, settingFragment)
                    .commit();
            menuLeftFragment = new FragmentViewerMenuLeft();
            getSupportFragmentManager().beginTransaction().replace(R.id.llayout_viewer_menu_left, menuLeftFragment)
                    .commit();
            menuFragmentsAdded = true;

            if (!saveInstanceStateFlag) {
                try {
                    Bundle extras = getIntent().getExtras();
                    try {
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

    /**
     * An intent for the chapter already shown is ignored. Otherwise restoreState resets the viewer
     * and starts a new sequence with the new extras.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (intent.hasExtra("bundle_group")) {
            extras = intent.getBundleExtra("bundle_group");
        }
        if (extras != null) {
            // Ignore the intent when it opens the chapter that is already shown
            if (extras.containsKey("book_cid")) {
                if (this.chapter != null && this.chapter.cid.equals(extras.getString("book_cid"))) {
                    return;
                }
            } else if (extras.containsKey("book_chapter_contents") && this.chapter != null) {
                ItemBookContents contents = (ItemBookContents) extras.getParcelable("book_chapter_contents");
                if (this.chapter.cid.equals(contents.cid)) {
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
        // Open menus are hidden and unpinned first, so the new chapter starts with all menus
        // closed.
        if (isLeftMenuShown()) {
            hideLeftMenu();
        }
        if (isSettingMenuShown()) {
            hideSettingMenu();
        }
        if (isTopOrBottomShown()) {
            hideTopBottomMenus();
        }
        if (menuPinned) {
            menuPinned = false;
        }

        // Without a chapter only the menus are reset.
        if (this.chapter == null) {
            return;
        }
        int i;
        // A bookmark is stored only for a favorite at its last chapter; for example, a
        // chapterCount of 12 and a sortNo of 12 write both values to preferences and the book list
        // database.
        if (this.chapter.isFavorite && this.chapter.chapterCount == this.chapter.sortNo) {
            PrefsHelper.putJsonValue(this.context, "str_user_local_bookmark_info_sort_no", this.chapter.bookCode, Integer.toString(this.chapter.sortNo));
            PrefsHelper.putJsonValue(this.context, "str_user_local_bookmark_info_cnt_chapter", this.chapter.bookCode, Integer.toString(this.chapter.chapterCount));

            BookListDatabase.INSTANCE.updateBookField(this.context, this.chapter.bookCode, "bookmark_sortno", this.chapter.sortNo);
            BookListDatabase.INSTANCE.updateBookField(this.context, this.chapter.bookCode, "cnt_chapter", this.chapter.chapterCount);
            BookListDatabase.INSTANCE.updateRecentlyRead(this.context, this.chapter.bookCode);
        }

        // The paging setting picks the fragment mode: 1 gives 1020, 2 gives 1030, and any other
        // value, including the default 0, gives 1010.
        if (PrefsHelper.getInt(this.context, "int_viewer_setting_paging") == 1) {
            this.pageFragment = ViewerPageFragment.newInstance(this.chapter, 1020);
        } else if (PrefsHelper.getInt(this.context, "int_viewer_setting_paging") == 2) {
            this.pageFragment = ViewerPageFragment.newInstance(this.chapter, 1030);
        } else {
            this.pageFragment = ViewerPageFragment.newInstance(this.chapter, 1010);
        }
        // onFetchStarted removes the loading indicator, and onFetchFinished(true) fills the page
        // view with the chapter.
        this.pageFragment.setCallback(new ListCallback() {
            @Override
            public void onFetchStarted() {
                stopViewerLog(requestId);
            }

            @Override
            public void onFetchFinished(boolean _created) {
                if (_created) {
                    ActivityViewerV2.this.pageFragment.setViewData();
                }
            }
        });
        // Calls the listener directly when the new fragment already reports created, so setViewData
        // runs whether creation happened before or after the listener was set.
        if (this.pageFragment.getViewReady()) {
            this.pageFragment.getCallback().onFetchFinished(this.pageFragment.getViewReady());
        }
        // commitAllowingStateLoss lets the replace run even after state has been saved, at the
        // cost of the change being lost if the activity is later recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.llayout_viewer_page, this.pageFragment).commitAllowingStateLoss();
        // Menu fragments that already have views get the new chapter here; ones without views are
        // filled by their loadStep step.
        if (this.menuTopFragment != null && this.menuTopFragment.viewCreated) {
            this.menuTopFragment.setViewData();
        }
        if (this.menuBottomFragment != null && this.menuBottomFragment.viewCreated) {
            this.menuBottomFragment.setViewData();
        }
        if (this.menuLeftFragment != null && this.menuLeftFragment.viewCreated) {
            this.menuLeftFragment.setViewData();
        }
        // Both are reset, so when the chapter has no theme row loadBackground falls back to the
        // selected theme.
        this.backgroundUrl = null;
        this.animationFrames = null;
        // A skinId of -1 skips the whole block, so loadBackground is not called here and the
        // current background stays.
        if (this.chapter.skinId != -1) {
            Cursor cursor = null;
            ViewerTheme viewerTheme = null;
            DatabaseHelper.init(this.context);
            SQLiteDatabase database = DatabaseHelper.open();
            if (database != null) {
                try {
                    // The getter indexes below follow this SELECT list, so a new column must go at
                    // its end or every index after it must shift. Column 2, _theme_name, is stored
                    // in colorValue.
                    cursor = database.rawQuery((("SELECT _id, _theme_id, _theme_name, _theme_thumb_url, _theme_origin_url, _theme_animation_url, _theme_dark, _theme_seq, _theme_created, _theme_text_color, _theme_kind, _theme_selected") + " FROM ViewerThemeList") + " WHERE _theme_id = " + Integer.toString(this.chapter.skinId), null);
                    if (cursor != null && cursor.getCount() > 0) {
                        // Only the first matching row is read.
                        cursor.moveToFirst();
                        viewerTheme = new ViewerTheme();
                        viewerTheme.id = cursor.getInt(0);
                        viewerTheme.themeId = cursor.getInt(1);
                        viewerTheme.colorValue = StringHelpers.decodeFromStorage(cursor.getString(2));
                        viewerTheme.thumbUrl = StringHelpers.decodeFromStorage(cursor.getString(3));
                        viewerTheme.imageUrl = StringHelpers.decodeFromStorage(cursor.getString(4));
                        viewerTheme.imageInfos = AppUtils.parseJsonStringArray(StringHelpers.decodeFromStorage(cursor.getString(5)));
                        viewerTheme.dark = Boolean.parseBoolean(StringHelpers.decodeFromStorage(cursor.getString(6)));
                        viewerTheme.seq = cursor.getInt(7);
                        viewerTheme.created = StringHelpers.decodeFromStorage(cursor.getString(8));
                        viewerTheme.textColor = StringHelpers.decodeFromStorage(cursor.getString(9));
                        viewerTheme.type = cursor.getInt(10);
                        viewerTheme.selected = Boolean.parseBoolean(StringHelpers.decodeFromStorage(cursor.getString(11)));
                    }
                } catch (SQLException e) {
                    // Any query error is logged and leaves viewerTheme null, so no background
                    // change follows.
                    AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
                } catch (Exception e3) {
                    AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e3);
                } finally {
                    try {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (SQLException e4) {
                                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e4);
                            } catch (Exception e5) {
                                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e5);
                            }
                        }
                    } finally {
                        // The database is released in a finally block once it has been opened,
                        // even when the query throws.
                        DatabaseHelper.init(this.context);
                        DatabaseHelper.release();
                    }
                }
            }
            // With a theme row, its image becomes backgroundUrl. When all frame images are cached,
            // frames are built at once; otherwise they are downloaded first, and a theme without
            // frames loads only its image.
            if (viewerTheme != null) {
                this.backgroundUrl = viewerTheme.imageUrl;
                this.animationFrames = null;
                if (viewerTheme.imageInfos != null) {
                    if (viewerTheme.imageInfos.length > 0) {
                        if (getNetManager().allCached(AppUtils.getImageUrlArray(viewerTheme))) {
                            try {
                                this.animationFrames = new JSONObject();
                                for (i = 0; i < viewerTheme.imageInfos.length; i++) {
                                    // Each frame string goes in under its index, in the theme's
                                    // order, which sets the order in which loadBackground adds the
                                    // frames.
                                    this.animationFrames.put(Integer.toString(i), viewerTheme.imageInfos[i]);
                                }
                                loadBackground();
                            } catch (JSONException e6) {
                                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e6);
                            }
                        } else {
                            final ViewerTheme downloadTheme = viewerTheme;
                            // When loading reports false, nothing is changed and the background
                            // drawn before stays.
                            AppUtils.loadImagesWithLoader(getNetManager(), viewerTheme, new BooleanCallback() {
                                @Override
                                public void onResult(boolean loaded) {
                                    // Once the files are stored, the frames are built as above.
                                    if (loaded) {
                                        try {
                                            animationFrames = new JSONObject();
                                            for (int k = 0; k < downloadTheme.imageInfos.length; k++) {
                                                animationFrames.put(Integer.toString(k), downloadTheme.imageInfos[k]);
                                            }
                                            loadBackground();
                                        } catch (JSONException e7) {
                                            AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e7);
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        loadBackground();
                    }
                } else {
                    loadBackground();
                }
            }
        }
        // After the chapter is shown: its position is saved unless a continuing read is still
        // open, the index report is rescheduled, and the recent-read and last-read records are
        // updated.
        saveContinuingRead();
        scheduleSave();
        BookListDatabase.INSTANCE.updateRecentlyRead(this.context, this.chapter.bookCode);
        BookListDatabase.INSTANCE.updateBookField(this.context, this.chapter.bookCode, "history_sortno", this.chapter.sortNo);
        PrefsHelper.putString(this.context, "str_last_read_contents_title", this.chapter.subject);
        PrefsHelper.putString(this.context, "str_last_read_contents_book_code", this.chapter.bookCode);
    }

    /**
     * Draws the viewer background. It loads backgroundUrl when set, otherwise the selected theme:
     * a type 2 theme loads its image and may run a frame animation, and any other type parses
     * colorValue as an int color. For example, a colorValue of "-1" gives 0xFFFFFFFF, opaque
     * white. Any running animation is released first.
     */
    public void loadBackground() {
        if (this.viewerLayout != null) {
            releaseAnimation();
            Bundle args = new Bundle();
            // The arguments ask for a PNG that is kept on disk under a file name taken from the
            // URL.
            args.putInt("inSampleSize", DEFAULT_VALUE);
            args.putSerializable("imgFormat", Bitmap.CompressFormat.PNG);
            args.putBoolean("preservation", true);
            String imageUrl;
            // With a chapter theme only the still image is loaded; the frame animation below runs
            // only on the selected-theme path.
            if (this.backgroundUrl != null) {
                imageUrl = this.backgroundUrl;
                args.putString("url", imageUrl);
                args.putString("savename", StringHelpers.fileNameOfUrl(imageUrl));
                getNetManager().loadBackground(this.viewerLayout, args);
            } else {
                ViewerTheme viewerTheme = BookListDatabase.INSTANCE.loadSelectedTheme(this.context);
                if (viewerTheme != null) {
                    if (viewerTheme.type == 2) {
                        imageUrl = viewerTheme.imageUrl;
                        args.putString("url", imageUrl);
                        args.putString("savename", StringHelpers.fileNameOfUrl(imageUrl));
                        getNetManager().loadBackground(this.viewerLayout, args);
                    } else {
                        this.viewerLayout.setBackgroundColor(Integer.parseInt(viewerTheme.colorValue));
                    }
                    if (viewerTheme.type == 2 && this.animationView != null) {
                        // An AnimationDrawable still attached to the view is kept, and only restarted
                        // instead of rebuilding the frames.
                        if (this.animationView.getDrawable() instanceof AnimationDrawable) {
                            this.animationView.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((AnimationDrawable) animationView.getDrawable()).start();
                                }
                            });
                            return;
                        }
                        int i;
                        // Frames come from animationFrames when showContents built them, otherwise
                        // from the selected theme read again from the database.
                        releaseAnimation();
                        JSONObject animationFrames = new JSONObject();
                        if (this.animationFrames != null) {
                            animationFrames = this.animationFrames;
                        } else {
                            viewerTheme = BookListDatabase.INSTANCE.loadSelectedTheme(this.context);
                            if (viewerTheme != null && viewerTheme.imageInfos.length > 0) {
                                try {
                                    for (i = 0; i < viewerTheme.imageInfos.length; i++) {
                                        animationFrames.put(Integer.toString(i), viewerTheme.imageInfos[i]);
                                    }
                                } catch (JSONException e) {
                                    AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
                                }
                            }
                        }
                        if (animationFrames.length() > 0) {
                            try {
                                this.animationDrawable = new AnimationDrawable();
                                // Frames are read only from disk; a frame whose file is not there
                                // is skipped, so the animation has only the frames on disk, each
                                // with its duration in milliseconds.
                                for (i = 0; i < animationFrames.length(); i++) {
                                    JSONObject frameObject = new JSONObject(animationFrames.getString(Integer.toString(i)));
                                    BitmapDrawable drawable = getNetManager().loadFromDisk(1000000, StringHelpers.fileNameOfUrl(frameObject.getString("url")));
                                    if (drawable != null) {
                                        this.animationDrawable.addFrame(drawable, frameObject.getInt("duration"));
                                    }
                                }
                                // The animation loops and is started from a posted runnable, after
                                // the drawable is set on the view; the runnable checks for null
                                // because releaseAnimation may run first.
                                this.animationDrawable.setOneShot(false);
                                this.animationView.setScaleType(ImageView.ScaleType.FIT_START);
                                this.animationView.setImageDrawable(this.animationDrawable);
                                this.animationView.setVisibility(View.VISIBLE);
                                this.animationView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (animationDrawable != null) {
                                            animationDrawable.start();
                                        }
                                    }
                                });
                                return;
                            }  catch (JSONException e2) {
                                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e2);
                                return;
                            }
                        }
                        // No frames were found, so nothing is animated.
                        releaseAnimation();
                    }
                }
            }
        }
    }

    /**
     * Stops the animation, selects frame 0, drops the reference and clears the view. It does
     * nothing when no animation is held, so calling it twice is harmless.
     */
    public final void releaseAnimation() {
        if (this.animationDrawable != null) {
            if (this.animationDrawable.isRunning()) {
                this.animationDrawable.stop();
            }
            this.animationDrawable.selectDrawable(DEFAULT_VALUE);
            this.animationDrawable = null;
            if (this.animationView != null) {
                this.animationView.setImageDrawable(null);
            }
        }
    }

    /**
     * A loading indicator still registered is removed. Clearing the last recommended cid lets the
     * recommendation dialog show again for the same chapter on a later open.
     */
    @Override
    public void onStop() {
        if (isViewerLogged(requestId)) {
            stopViewerLog(requestId);
        }
        PrefsHelper.remove(this.context, "str_app_info_show_viewer_recommend_last_cid");
        super.onStop();
    }

    /**
     * State is saved only once a chapter and a page fragment exist. The saved flags make onCreate
     * set saveInstanceStateFlag, and continuing_read_status makes restoreState take the position
     * from the int_continuing_read preferences that ContinuingReadSaveTask writes.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.chapter != null && this.pageFragment != null) {
            outState.putString("book_cid", this.errorCid);
            outState.putBoolean("need_parent_status", this.needParentStatus);
            outState.putBoolean("continuing_read_status", true);
            outState.putInt("int_continuing_read_paging", PrefsHelper.getInt(this.context, "int_viewer_setting_paging"));
            outState.putInt("int_continuing_read_paging_value", this.pageFragment.getFirstVisiblePosition());
            outState.putBoolean("favorite_continuing_read_status", false);
            outState.putBoolean("save_instance_state", true);
        }
    }

    /**
     * Runs only when onCreate found the saved flag; onStart skipped the intent in that case, so
     * this is the single restore.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (this.saveInstanceStateFlag && savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    /**
     * Removes the loading indicator and shows a one-button dialog. The clicked view carries the
     * PopupDialog as its tag, and the click dismisses it and leaves the viewer with code 0.
     */
    public final void showIntentError() {
        stopViewerLog(this.requestId);
        DialogRegistry.INSTANCE.showTagged(this.context, "", getResources().getString(R.string.intent_error_value), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PopupDialog) v.getTag()).dismiss();
                finishViewer(DEFAULT_VALUE);
            }
        });
    }

    /**
     * Tells the service playback resumed, restarts the 30 second report timer and marks a
     * continuing read as started. After a pause with an unfinished step, dialogs are dismissed and
     * the first step still false is entered again with false, which restarts the sequence there.
     * For example, pausing while MenuLeft waited calls loadStep(MenuLeft, false, true).
     */
    @Override
    public void onResume() {
        super.onResume();

        sendPlayState(true);

        scheduleSave();

        PrefsHelper.putBoolean(this.context, "bool_continuing_read_start", true);

        if (this.resumedFromPause) {
            // Resume the panel sequence if any panel is not shown yet
            boolean hasHiddenPanel = false;
            if (this.panelVisibility != null) {
                hasHiddenPanel = false;
                if (this.panelVisibility.size() > 0) {
                    for (ViewerStep panel : ViewerStep.values()) {
                        if (!this.panelVisibility.get(panel)) {
                            hasHiddenPanel = true;
                            break;
                        }
                    }
                }
            }
            if (hasHiddenPanel) {
                this.resumedFromPause = false;
                DialogRegistry.INSTANCE.dismissFor(this.context);
                if (this.panelVisibility.size() > 0) {
                    for (ViewerStep panel : ViewerStep.values()) {
                        if (!this.panelVisibility.get(panel)) {
                            loadStep(panel, false, true);
                            break;
                        }
                    }
                }
            }
        }
        // Reloads the current chapter once when a valid token appears after the viewer opened
        // without one.
        if (!this.appInfoShown && UserManager.hasValidToken(this.context)) {
            this.appInfoShown = true;
            loadChapter(this.errorCid, false);
        }
    }

    /**
     * The pending index report is dropped rather than sent, and the animation, auto-hide timer and
     * recommendation dialog are all stopped before the pause.
     */
    @Override
    public void onPause() {
        this.resumedFromPause = true;
        sendPlayState(false);

        if (chapter != null && saveScheduled) {
            saveHandler.removeCallbacks(saveRunnable);
            saveScheduled = false;
        }
        releaseAnimation();
        cancelHideMenus();
        if (recommendDialog != null && recommendDialog.isVisible()) {
            recommendDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Back closes one layer at a time: the left menu, then the setting menu, then the top and
     * bottom menus, and only then the viewer. With the menus pinned, back leaves directly.
     */
    @Override
    public void onBackPressed() {
        if (isLeftMenuShown()) {
            hideLeftMenu();
        } else if (isSettingMenuShown()) {
            hideSettingMenu();
            // Closing the settings with back rebuilds the fragment's settings from a new
            // ViewerSettings and sets up its theme pager again.
            if (settingFragment != null) {
                settingFragment.setSettings(settingFragment.new ViewerSettings(this));
                settingFragment.setupThemePager();
            }
        } else if (isTopOrBottomShown()) {
            if (menuPinned) {
                finishViewer(DEFAULT_VALUE);
            } else {
                hideTopBottomMenus();
            }
        } else {
            finishViewer(DEFAULT_VALUE);
        }
    }

    /**
     * Records that the user touched or typed since the activity was created.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        userInteracted = true;
    }

    @Override
    public void onDestroy() {
        // Unbinds if binding was requested; the flags stop a second unbind.
        if (serviceBound || serviceBindRequested) {
            context.unbindService(serviceConnection);
            serviceBound = false;
            serviceBindRequested = false;
        }
        // The static is cleared only when it still points here, so a newer viewer set in its own
        // onCreate keeps its reference.
        if (instance == this) {
            instance = null;
        }

        super.onDestroy();
    }

    /**
     * Gaining focus starts a 3 second auto-hide of the menus; losing it cancels any pending hide.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            scheduleAutoHide(3000);
        } else {
            cancelHideMenus();
        }
    }

    /**
     * Requests a chapter by cid and handles the answer in chapterListener. isContinuous is true
     * for moves between chapters and clears the continuing-read state, so the new chapter opens at
     * its start and its position can be saved.
     */
    public void loadChapter(String cid, boolean isContinuous) {
        if (isContinuous) {
            resetContinuing();
        }
        HttpRequest selectionRequest = ApiRequests.getChapterContents(this, cid);
        getNetManager().enqueue(RequestCounter.INSTANCE.getNumber() + 1000000, selectionRequest, chapterListener, true);
    }

    public void loadBookDetail(String bookCode) {
        // The book detail JSON cached in preferences is used once and then cleared; the next step
        // is posted to the main looper. Without it, the detail is fetched from the network.
        if (bookDetailJson != null) {
            JSONObject detailJson = bookDetailJson;
            bookDetail = ItemBookDetailInfo.getParseData(detailJson);
            JSONObject rentObj = AppUtils.optJsonObjectSafe("coupon_rent_data", detailJson);
            bookDetail.setCoupon_rent_data(rentObj.toString());
            // The next step is posted rather than called, so it runs after this method returns
            // instead of nesting inside it.
            Handler h = new Handler(Looper.getMainLooper());

            h.post(new Runnable() {
                @Override
                public void run() {
                    loadStep(ViewerStep.BookDetailInfo, true, true);
                }
            });

            PrefsHelper.clear(this, "sp_key_bookdetail");
        } else {
            HttpRequest detailRequest = ApiRequests.getBookDetailList(this, bookCode, "");
            getNetManager().enqueue(RequestCounter.INSTANCE.getNumber() + 1000000, detailRequest, bookListener, true);
        }
    }

    /**
     * Shorthand that always continues the sequence after recording the value.
     */
    public void loadStep(ViewerStep panel, boolean value) {
        loadStep(panel, value, true);
    }

    /**
     * Marks a panel as ready and, when requested, continues with the next panel
     * that is not ready yet until the chapter contents can be shown.
     */
    public void loadStep(ViewerStep panel, boolean value, boolean isMain) {
        // The map is created on first use with every step false; restoreState also recreates it at
        // the start of each load.
        if (this.panelVisibility == null) {
            this.panelVisibility = new HashMap<>();
            for (ViewerStep temp : ViewerStep.values()) {
                this.panelVisibility.put(temp, false);
            }
        }
        // The value is recorded before moving on; passing false for a step already done makes the
        // sequence run that step again.
        this.panelVisibility.put(panel, value);
        if (isMain) {
            // Steps run in ViewerStep order: chapter, book detail, then top, bottom, left and
            // setting menus. Each step returns after starting work and re-enters loadStep when
            // done, so only one step runs at a time. When the data or fragment is already present,
            // the next step is entered by direct recursion.
            if (!this.panelVisibility.get(ViewerStep.BookContents)) {
                // No chapter yet: it is fetched by errorCid, and chapterListener re-enters the
                // sequence through onChapterLoaded.
                if (this.chapter == null) {
                    loadChapter(this.errorCid, false);
                    return;
                } else {
                    // A chapter handed in by the intent is used as is, and errorCid takes its cid.
                    this.errorCid = this.chapter.cid;
                    loadStep(ViewerStep.BookContents, true, true);
                    return;
                }
            } else if (!this.panelVisibility.get(ViewerStep.BookDetailInfo)) {
                // bookListener or the posted runnable in loadBookDetail re-enters the sequence
                // once the detail is parsed.
                if (this.bookDetail == null) {
                    loadBookDetail(this.chapter.bookCode);
                    return;
                } else {
                    loadStep(ViewerStep.BookDetailInfo, true, true);
                    return;
                }
            } else if (!this.panelVisibility.get(ViewerStep.MenuTop)) {
                if (this.menuTopFragment.viewCreated) {
                    this.menuTopFragment.setViewData();
                    // A ready menu is filled and set to GONE, so it starts closed until the user
                    // opens it.
                    this.topMenu.setVisibility(View.GONE);
                    loadStep(ViewerStep.MenuTop, true, true);
                    return;
                }
                // The fragment is not created yet, so this step resumes from its onFetchFinished
                // callback. The listener replaces any earlier listener on this fragment.
                ListCallback createListener_ = new MenuTopVisibilityListener(this);
                this.menuTopFragment.visibilityListener = createListener_;
                if (this.menuTopFragment.viewCreated) {
                    createListener_.onFetchFinished(this.menuTopFragment.viewCreated);
                }
            } else if (!this.panelVisibility.get(ViewerStep.MenuBottom)) {
                if (this.menuBottomFragment.viewCreated) {
                    this.menuBottomFragment.setViewData();
                    this.bottomMenu.setVisibility(View.GONE);
                    loadStep(ViewerStep.MenuBottom, true, true);
                    return;
                }
                ListCallback createListener_ = new MenuBottomVisibilityListener(this);
                this.menuBottomFragment.updateListener = createListener_;
                if (this.menuBottomFragment.viewCreated) {
                    createListener_.onFetchFinished(this.menuBottomFragment.viewCreated);
                }
            } else if (!this.panelVisibility.get(ViewerStep.MenuLeft)) {
                if (this.menuLeftFragment.viewCreated) {
                    this.menuLeftFragment.setViewData();
                    this.leftMenu.setVisibility(View.GONE);
                    loadStep(ViewerStep.MenuLeft, true, true);
                    return;
                }
                ListCallback createListener_ = new MenuLeftVisibilityListener(this);
                this.menuLeftFragment.menuListener = createListener_;
                if (this.menuLeftFragment.viewCreated) {
                    createListener_.onFetchFinished(this.menuLeftFragment.viewCreated);
                }
            } else if (!this.panelVisibility.get(ViewerStep.MenuSetting)) {
                // For the settings, getLoading plays the part the other fragments' viewCreated
                // plays.
                if (this.settingFragment.getLoading()) {
                    this.settingFragment.syncViewsWithSettings();
                    this.settingMenu.setVisibility(View.GONE);
                    loadStep(ViewerStep.MenuSetting, true, true);
                    return;
                }
                ListCallback createListener_ = new MenuSettingVisibilityListener(this);
                this.settingFragment.setLoadingCallback(createListener_);
                if (this.settingFragment.getLoading()) {
                    createListener_.onFetchFinished(this.settingFragment.getLoading());
                }
            } else if (this.panelVisibility.get(ViewerStep.ShowContents)) {
                if (!this.panelVisibility.get(ViewerStep.FirebaseAnalytics)) {
                    // The view_book event with the book code and referrer is logged once per
                    // sequence, and the step is then marked so the next pass takes the else
                    // branch.
                    Bundle eventBundle = new Bundle();
                    eventBundle.putString("book_code", this.chapter.bookCode);
                    eventBundle.putString("referrer", referrerRoot);
                    AnalyticsLogger.INSTANCE.logEvent(this.context, "view_book", eventBundle);
                    loadStep(ViewerStep.FirebaseAnalytics, true, true);
                } else {
                    // Final pass: the cover is hidden and the indicator removed, the guide shows
                    // while its preference flag is false, and the recommendation dialog appears
                    // only for a user without a valid token when the app-info flag is "Y" and the
                    // detail is loaded.
                    this.loadingCover.setVisibility(View.GONE);
                    stopViewerLog(this.requestId);
                    if (!PrefsHelper.getBoolean(this.context, "bool_viewer_guide_status")) {
                        new GuideDialog(this.context,
                                PrefsHelper.getInt(this.context, "int_viewer_setting_paging")).show();
                    }
                    if (!UserManager.hasValidToken(this.context)
                            && "Y".equals(PrefsHelper.getString(this.context, "str_app_info_show_viewer_recommend"))
                            && this.bookDetail != null) {
                        String lastCid = PrefsHelper.getString(this.context, "str_app_info_show_viewer_recommend_last_cid");
                        // The recommendation is shown at most once per cid: the cid is stored when
                        // shown, and onStop clears it.
                        if (!this.errorCid.equals(lastCid) || AppUtils.isEmpty2(lastCid)) {
                            if (this.recommendDialog != null) {
                                if (this.recommendDialog.isVisible()) {
                                    this.recommendDialog.dismiss();
                                }
                            }
                                if (LoaderManager.getInstance(this) != null) {
                                    PrefsHelper.putString(this.context, "str_app_info_show_viewer_recommend_last_cid",
                                            this.errorCid);
                                    Bundle args = new Bundle();
                                    args.putString("book_code", this.bookDetail.getBook_code());
                                    args.putString("book_subject", this.bookDetail.getSubject());
                                    RecommendBookDialog dialog = new RecommendBookDialog();
                                    dialog.setArguments(args);
                                    this.recommendDialog = dialog;
                                    dialog.show(getSupportFragmentManager(), "Viewer");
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
     * Sets the fragment's page index, then scrolls to it.
     */
    public void setPage(int pageIndex) {
        if (pageFragment != null) {
            pageFragment.setPageIndex(pageIndex);
            pageFragment.scrollToPage(pageIndex, false);
        }
    }

    /**
     * Hides the left menu together with its dim background and restarts the auto-hide timer, so
     * the top and bottom menus close 3 seconds later.
     */
    public void hideLeftMenu() {
        if (leftMenu != null && leftMenu.getVisibility() == View.VISIBLE) {
            animateMenu(menuBackground, MenuArea.Background, AnimState.Hide);
            animateMenu(leftMenu, MenuArea.LeftChapterList, AnimState.Hide);
            scheduleAutoHide(3000);
        }
    }

    /**
     * settingMenuShown is cleared at once, before the fade-out finishes; the view stays VISIBLE
     * until then.
     */
    public void hideSettingMenu() {
        if (settingMenu != null && settingMenu.getVisibility() == View.VISIBLE) {
            settingMenuShown = false;
            animateMenu(settingMenu, MenuArea.SettingMenu, AnimState.Hide);
            scheduleAutoHide(3000);
        }
    }

    /**
     * Acts only when both menus are VISIBLE, and cancels the pending auto-hide because nothing is
     * left for it to hide.
     */
    public void hideTopBottomMenus() {
        if (topMenu != null && bottomMenu != null && topMenu.getVisibility() == View.VISIBLE && bottomMenu.getVisibility() == View.VISIBLE) {
            animateMenu(topMenu, MenuArea.TopMenu, AnimState.Hide);
            animateMenu(bottomMenu, MenuArea.BottomMenu, AnimState.Hide);
            cancelHideMenus();
        }
    }

    /**
     * Starts a show or hide animation for one area. A request for an area that is not Idle is
     * dropped, so a second tap during an animation does nothing. Any animation left on the view is
     * cleared first.
     */
    public final void animateMenu(View menuView, MenuArea target, AnimState animState) {
        if (menuView != null && animStates.get(target) == AnimState.Idle) {
            animStates.put(target, animState);
            menuView.clearAnimation();
            animViews.put(target, menuView);
            if (animState == AnimState.Show) {
                if (showAnimations.get(target) != null) {
                    menuView.startAnimation(showAnimations.get(target));
                }
            } else if (hideAnimations.get(target) != null) {
                menuView.startAnimation(hideAnimations.get(target));
            }
        }
    }

    /**
     * Removes a pending auto-hide, if any.
     */
    public void cancelHideMenus() {
        hideHandler.removeCallbacks(autoHideRunnable);
    }

    /**
     * Each call replaces the pending hide, so only the last call counts; calls at 0 and 2000 ms
     * with 3000 hide the menus at 5000 ms.
     */
    public void scheduleAutoHide(int delayMs) {
        hideHandler.removeCallbacks(autoHideRunnable);
        hideHandler.postDelayed(autoHideRunnable, (long) delayMs);
    }

    /**
     * Each call restarts the 30 second delay, so the report is sent 30 seconds after the last
     * call. For example, a resume at 0 s and showContents at 10 s send it at 40 s. Nothing is
     * scheduled without a chapter.
     */
    public final void scheduleSave() {
        if (chapter != null) {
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

    /**
     * Refreshes the page indicator and saves the current position.
     */
    public void resetBottomMenu() {
        if (menuBottomFragment != null) menuBottomFragment.updatePageIndicator();
        saveContinuingRead();
    }

    /**
     * Both menus must be GONE; if either is still VISIBLE, for example during a hide animation,
     * nothing happens.
     */
    public void showMenus() {
        if (topMenu != null && bottomMenu != null && topMenu.getVisibility() == View.GONE && bottomMenu.getVisibility() == View.GONE) {
            animateMenu(topMenu, MenuArea.TopMenu, AnimState.Show);
            animateMenu(bottomMenu, MenuArea.BottomMenu, AnimState.Show);
            scheduleAutoHide(3000);
        }
    }

    /**
     * Tracks touches that start on the left or right 15% edge of the viewer.
     */
    public final boolean handleEdgeTouch(MotionEvent event) {
        // A down within 15% of
        // either side marks an edge touch. For example, a 1080 px width gives 162 px, so x < 162
        // or x > 918 qualifies.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The edge band is 15% of the viewer width, truncated to an int before each
            // comparison.
            double x = this.viewerLayout.getWidth();
            Double.isNaN(x);
            x *= 0.15d;
            Double.isNaN(x);
            if (((int) x) > event.getX()) {
                this.edgeTouchActive = true;
            } else if (this.viewerLayout.getWidth() - ((int) x) < event.getX()) {
                this.edgeTouchActive = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            double x2 = this.viewerLayout.getWidth();
            Double.isNaN(x2);
            x2 *= 0.15d;
            Double.isNaN(x2);
            // A move from an edge into the middle band ends the edge touch. The event is changed
            // to ACTION_DOWN, which the caller dispatches so the views see a fresh gesture start.
            if (((int) x2) < event.getX() && this.viewerLayout.getWidth() - ((int) x2) > event.getX() && this.edgeTouchActive) {
                this.edgeTouchActive = false;
                event.setAction(MotionEvent.ACTION_DOWN);
                return false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && this.edgeTouchActive) {
            this.edgeTouchActive = false;
        }
        // Returns true while an edge touch is active.
        if (this.edgeTouchActive) {
            return true;
        }
        return false;
    }

    /**
     * Events with action values 211, 212 or 213 are consumed without reaching the gesture detector
     * or any view. In paging mode 1 edge tracking runs while the menus are closed, and while they
     * are pinned only between them. For example, a 150 px top menu and a 60 px status bar give
     * 210, and a 2000 px layout with a 180 px bottom menu gives 1760, so only y between 210 and
     * 1760 counts.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == 211 || ev.getAction() == 212 || ev.getAction() == 213) {
            return true;
        }
        if (this.gestureDetector != null) {
            this.gestureDetector.onTouchEvent(ev);
        }
        if (PrefsHelper.getInt(this.context, "int_viewer_setting_paging") == 1) {
            if (!isTopOrBottomShown()) {
                handleEdgeTouch(ev);
            } else if (this.menuPinned && this.viewerLayout != null && this.topMenu != null && this.bottomMenu != null) {
                int top = this.topMenu.getHeight() + AppUtils.getStatusBarHeight(this.context);
                int bottom = (this.viewerLayout.getHeight() - AppUtils.getStatusBarHeight(this.context)) - this.bottomMenu.getHeight();
                if (((float) top) < ev.getY() && ((float) bottom) > ev.getY()) {
                    handleEdgeTouch(ev);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * With the volume-key setting on, the volume keys turn pages: in paging modes 1 and 2 they
     * move one page, and at either end they move to the adjacent chapter. The confirm dialog is
     * asked for only when continuous reading is off.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean processed = false;
        if (PrefsHelper.getBoolean(this.context, "bool_viewer_setting_volumn_btn")) {
            int keyCode = event.getKeyCode();
            // Only the volume keys are handled, and only when the volume-key setting is on. They
            // are consumed even on ACTION_UP or without a pager, so the system volume never
            // changes while the setting is on.
            if (!(keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)) {
                if (this.pageFragment != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Paging modes other than 1 and 2 scroll the page list by its own height and do
                    // no page arithmetic here.
                    if (!(PrefsHelper.getInt(this.context, "int_viewer_setting_paging") == 1 || PrefsHelper.getInt(this.context, "int_viewer_setting_paging") == 2)) {
                        processed = true;
                    }
                    if (processed) {
                        // The list is scrolled by one view height, up or down by key, from a
                        // posted runnable.
                        final ViewGroup viewGroup = this.pageFragment.getRecyclerView();
                        final int scrollKey = keyCode;
                        if (viewGroup != null) {
                            viewGroup.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((RecyclerView) viewGroup).smoothScrollBy(0, scrollKey == KeyEvent.KEYCODE_VOLUME_UP ? -viewGroup.getHeight() : viewGroup.getHeight());
                                }
                            });
                        }
                    } else {
                        this.pageFragment.setUserScrolled(true);
                        // volumeKeyCode takes one of four values set by key and mode. Mode 1
                        // gives 3020 for up and 3021 for down; mode 2 gives 3011 for up and 3010
                        // for down.
                        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                            if (!(PrefsHelper.getInt(this.context, "int_viewer_setting_paging") == 0 || PrefsHelper.getInt(this.context, "int_viewer_setting_paging") == 2)) {
                                processed = true;
                            }
                            if (processed) {
                                this.volumeKeyCode = 3020;
                            } else {
                                this.volumeKeyCode = 3011;
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                            if (!(PrefsHelper.getInt(this.context, "int_viewer_setting_paging") == 0 || PrefsHelper.getInt(this.context, "int_viewer_setting_paging") == 2)) {
                                processed = true;
                            }
                            if (processed) {
                                this.volumeKeyCode = 3021;
                            } else {
                                this.volumeKeyCode = 3010;
                            }
                        }
                        // Page arithmetic: with 10 pages the last index is 9, so a down key on
                        // page 9, or an up key on page 0, moves to the adjacent chapter instead of
                        // a page.
                        int prevPagerIndex = getCurrentPage();
                        int lastPagerIndex = getPageCount() - 1;
                        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                            if (prevPagerIndex > 0) {
                                this.pageFragment.scrollToPage(prevPagerIndex - 1, false);
                            } else {
                                moveToPrevChapter(!PrefsHelper.getBoolean(this.context, "bool_viewer_setting_continuous"));
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                            if (prevPagerIndex < lastPagerIndex) {
                                this.pageFragment.scrollToPage(prevPagerIndex + 1, false);
                            } else {
                                moveToNextChapter(!PrefsHelper.getBoolean(this.context, "bool_viewer_setting_continuous"));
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
     * Sends message 1001 with the Boolean state once bound; before binding the state is kept as a
     * string for onServiceConnected. A RemoteException is logged and otherwise ignored.
     */
    public final void sendPlayState(boolean playing) {
        if (serviceBound) {
            if (serviceMessenger != null) {
                try {
                    Message msg = Message.obtain(null, 1001);
                    msg.obj = Boolean.valueOf(playing);
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
                }
            }
        } else {
            pendingServiceState = Boolean.toString(playing);
        }
    }

    /**
     * requestId is drawn once per activity from RequestCounter plus 100000. The id is added to
     * PopupQueue only if absent, so repeated calls register one entry.
     */
    public final void startViewerLog(int requestId) {
        PopupQueue logger = PopupQueue.INSTANCE;
        if (!logger.containsId(requestId)) {
            logger.showFor(this.context, requestId);
        }
    }

    /**
     * Removing an id that is absent does nothing, so every failure and finish path can call this
     * freely.
     */
    public final void stopViewerLog(int requestId) {
        PopupQueue logger = PopupQueue.INSTANCE;
        if (logger.containsId(requestId)) {
            logger.removeId(requestId);
        }
    }

    /**
     * Chapter moves check this and do nothing while the id is registered, so a move cannot start
     * during another load.
     */
    public final boolean isViewerLogged(int requestId) {
        return PopupQueue.INSTANCE.containsId(requestId);
    }

    /**
     * Drops any saved position to be reopened, so the next chapter opens at its start.
     */
    public final void resetContinuing() {
        continuingRead = false;
        continuingPaging = -1;
        continuingPagingValue = -1;
    }

    /**
     * Idle means the area is free for animateMenu; Show and Hide mark the animation running in
     * that direction.
     */
    public enum AnimState {
        Idle,
        Show,
        Hide;

    }

    /**
     * Records the current chapter and first visible position for later reopening. It does nothing
     * during a continuing read, while a save is running, or without a chapter or page fragment.
     * The write happens on a background thread.
     */
    public void saveContinuingRead() {
        if (continuingRead || saveTaskRunning || this.chapter == null || pageFragment == null) return;
        ContinuingReadInfo params = new ContinuingReadInfo();
        params.bookCode = this.chapter.bookCode;
        params.cid = this.chapter.cid;
        params.title = this.chapter.subject;
        params.sortNo = this.chapter.sortNo;
        params.paging = PrefsHelper.getInt(this.context, "int_viewer_setting_paging");
        params.pagingValue = pageFragment.getFirstVisiblePosition();
        new ContinuingReadSaveTask(this).execute(new ContinuingReadInfo[]{params});
    }

    /**
     * Writes the position both to global keys and to keys suffixed with the book code; the
     * suffixed keys are the ones chapterListener reads. For example, book B1 at cid c7 stores c7
     * under str_history_continuing_read_cid_prefix_B1.
     */
    public static class ContinuingReadSaveTask extends AsyncTask {
        /**
         * A weak reference, so a pending task does not keep a finished activity alive; if it is
         * gone, nothing is written.
         */
        public WeakReference<ActivityViewerV2> activityRef;

        public ContinuingReadSaveTask(ActivityViewerV2 activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Runs off the main thread and reads only the ContinuingReadInfo it was given, so later
         * changes to the viewer do not affect what is written.
         */
        @Override
        public Object doInBackground(Object[] params) {
            ContinuingReadInfo[] arr = (ContinuingReadInfo[]) params;
            ActivityViewerV2 activity = this.activityRef.get();
            if (activity != null) {
                ContinuingReadInfo saveState = arr[DEFAULT_VALUE];
                PrefsHelper.putString(activity, "str_continuing_read_cid", saveState.cid);
                PrefsHelper.putString(activity, "str_continuing_read_title", saveState.title);
                PrefsHelper.putInt(activity, saveState.sortNo, "int_continuing_read_sort_no");
                PrefsHelper.putInt(activity, saveState.paging, "int_continuing_read_paging");
                PrefsHelper.putInt(activity, saveState.pagingValue, "int_continuing_read_paging_value");
                // The history list maps the book code to today's date as yyyyMMdd, replacing any
                // earlier date for that book.
                String currentYmd = AppUtils.getCurrentDate("yyyyMMdd");
                PrefsHelper.putJsonValue(activity, "json_history_continuing_read_list", saveState.bookCode, currentYmd);

                PrefsHelper.putString(activity, "str_history_continuing_read_cid_prefix_" + saveState.bookCode, saveState.cid);
                PrefsHelper.putInt(activity, saveState.sortNo, "int_history_continuing_read_sortno_prefix_" + saveState.bookCode);
                PrefsHelper.putInt(activity, saveState.paging, "int_history_continuing_read_paging_prefix_" + saveState.bookCode);
                PrefsHelper.putInt(activity, saveState.pagingValue, "int_history_continuing_read_paging_value_prefix_" + saveState.bookCode);
            }
            return null;
        }

        /**
         * Runs on the main thread during execute, so saveTaskRunning is set before
         * saveContinuingRead can be called again.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ActivityViewerV2 activity = activityRef.get();
            if (activity != null) {
                activity.saveTaskRunning = true;
            }
        }

        /**
         * Clears saveTaskRunning on the main thread, allowing the next save.
         */
        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute((Void) o);
            ActivityViewerV2 activity = activityRef.get();
            if (activity != null) {
                activity.saveTaskRunning = false;
            }
        }
    }

    /**
     * One entry per animated panel, each with a show and a hide animation; Background is the dim
     * layer behind the left menu.
     */
    public enum MenuArea {
        TopMenu,
        BottomMenu,
        SettingMenu,
        LeftChapterList,
        Background;

    }

    /**
     * The order matters: loadStep visits the steps in this order, and onChapterLoaded compares
     * the map size with the number of values.
     */
    public enum ViewerStep {
        BookContents,
        BookDetailInfo,
        MenuTop,
        MenuBottom,
        MenuLeft,
        MenuSetting,
        ShowContents,
        FirebaseAnalytics
    }

    /**
     * Starts a new load from a bundle. It dismisses dialogs, resets every field to its empty
     * state, shows the loading cover, reads the cached detail and then the bundle keys, and begins
     * the step sequence. A null bundle shows the intent error.
     */
    public final void restoreState(Bundle bundle) {
        if (bundle != null) {
            DialogRegistry.INSTANCE.dismissFor(this.context);
            this.panelVisibility = new HashMap<>();
            ViewerStep[] panels = ViewerStep.values();
            for (ViewerStep panelValue : panels) {
                this.panelVisibility.put(panelValue, false);
            }
            this.needParentStatus = false;
            this.continuingRead = false;
            this.continuingPaging = -1;
            this.continuingPagingValue = -1;
            this.favoriteSubscribe = null;
            this.referrerRoot = "";
            this.errorCid = "";
            this.chapter = null;
            this.bookDetail = null;
            this.menuPinned = false;
            if (this.loadingCover != null) {
                this.loadingCover.setVisibility(View.VISIBLE);
            }
            this.bookDetailJson = PrefsHelper.getJsonObject(this.context, "sp_key_bookdetail");
            // An empty cached detail counts as none, so loadBookDetail makes a network request.
            if (this.bookDetailJson.length() == 0) {
                this.bookDetailJson = null;
            }
            if (bundle.containsKey("need_parent_status")) {
                this.needParentStatus = bundle.getBoolean("need_parent_status");
            }
            if (bundle.containsKey("continuing_read_status")) {
                this.continuingRead = bundle.getBoolean("continuing_read_status");
                if (this.continuingRead) {
                    // A continuing read takes its position from the global keys the save task
                    // writes.
                    this.continuingPaging = PrefsHelper.getInt(this.context, "int_continuing_read_paging");
                    this.continuingPagingValue = PrefsHelper.getInt(this.context, "int_continuing_read_paging_value");
                }
            }
            if (bundle.containsKey("favorite_continuing_read_status") && !this.continuingRead) {
                this.continuingRead = bundle.getBoolean("favorite_continuing_read_status");
                // chapter was reset above and is assigned only further down, so the per-book
                // position lookup is left to chapterListener. That listener repeats the lookup
                // when the chapter arrives and both paging values are still negative.
                if (this.continuingRead && this.chapter != null && this.continuingPaging < 0 && this.continuingPagingValue < 0) {
                    if (PrefsHelper.getString(this.context, new StringBuilder().append("str_history_continuing_read_cid_prefix_").append(this.chapter.bookCode).toString()).equals(this.chapter.cid)) {
                        this.continuingPaging = PrefsHelper.getInt(this.context, new StringBuilder().append("int_history_continuing_read_paging_prefix_").append(this.chapter.bookCode).toString());
                        this.continuingPagingValue = PrefsHelper.getInt(this.context, new StringBuilder().append("int_history_continuing_read_paging_value_prefix_").append(this.chapter.bookCode).toString());
                    } else {
                        resetContinuing();
                    }
                }
            }
            // The intent keys recommend_location and model_type fill location and modelType;
            // recommendationPublicId keeps its own name.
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
                this.favoriteSubscribe = (PushMessage) bundle.getParcelable("book_chapter_favorite_subscribe");
            }
            if (bundle.containsKey("referrer_root")) {
                this.referrerRoot = bundle.getString("referrer_root");
            }
            if (bundle.containsKey("previous_screen_name")) {
                this.previousScreen = bundle.getString("previous_screen_name");
            }
            if (bundle.containsKey("book_cid")) {
                this.errorCid = bundle.getString("book_cid");
            }
            if (bundle.containsKey("book_chapter_contents")) {
                this.chapter = (ItemBookContents) bundle.getParcelable("book_chapter_contents");
            }
            // The condition comes down to no chapter and no cid. With a null chapter and an empty
            // cid the error is shown; with a null chapter and cid c3 the sequence fetches c3.
            if (this.chapter == null && (this.chapter != null || !AppUtils.hasText(this.errorCid))) {
                showIntentError();
            } else {
                // BookContents is marked false, so the first loadStep pass fetches or adopts the
                // chapter.
                loadStep(ViewerStep.BookContents, false, true);
            }
        } else {
            showIntentError();
        }
    }

    /**
     * A prevCid of "FALSE" means there is no previous chapter and shows a one-button notice.
     * Otherwise, with isDialog a confirm dialog runs the move on OK, and without it the move runs
     * at once; the move closes the menus, registers the indicator and loads the previous chapter.
     */
    public void moveToPrevChapter(boolean isDialog) {
        if (this.chapter != null && !isViewerLogged(this.requestId)) {
            if (this.chapter.prevCid.equals("FALSE")) {
                DialogRegistry.INSTANCE.showTagged(this.context, "", getResources().getString(R.string.viewer_chapter_start), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((PopupDialog) v.getTag()).dismiss();
                    }
                });
            } else if (isDialog) {
                DialogRegistry.INSTANCE.showConfirm(this.context, "", getResources().getString(R.string.viewer_chapter_prev), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((PopupDialog) v.getTag()).dismiss();
                        hideLeftMenu();
                        hideTopBottomMenus();
                        startViewerLog(requestId);
                        loadChapter(chapter.prevCid, true);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((PopupDialog) v.getTag()).dismiss();
                    }
                });
            } else {
                hideLeftMenu();
                hideTopBottomMenus();
                startViewerLog(this.requestId);
                loadChapter(this.chapter.prevCid, true);
            }
        }
    }

    /**
     * Leaves the viewer. With codes 9203 or 9915 and more than one activity open, no parent screen
     * is opened. With needParentStatus, a loaded chapter opens its book detail on the chapter tab
     * with location "last", and no chapter opens the home screen with CLEAR_TASK. Transitions are
     * turned off in both cases, and finish runs in every case.
     */
    public void finishViewer(int errorCode) {
        PrefsHelper.putBoolean(this.context, "bool_continuing_read_start", false);
        if ((errorCode == 9203 || errorCode == 9915) && DialogManager.getActivityCount() > 1) {
            this.needParentStatus = false;
        }
        if (this.needParentStatus) {
            if (this.chapter != null) {
                Intent intent = new Intent(this.context, ActivityBookDetail.class);
                intent.putExtra("recommendationPublicId", this.recommendParams.publicId);
                intent.putExtra("recommend_algorithm", this.recommendParams.algorithm);
                intent.putExtra("recommend_location", "last");
                intent.putExtra("recommend_version", this.recommendParams.version);
                intent.putExtra("model_type", this.recommendParams.modelType);
                intent.putExtra("book_code", this.chapter.bookCode);
                intent.putExtra("detail_tab_type", "chapter");
                intent.putExtra("need_parent_status", this.needParentStatus);
                intent.putExtra("referrer_root", AnalyticsLogger.buildEventName(this.context, ""));
                startActivity(intent);
                overridePendingTransition(0, 0);
            } else {
                Intent homeIntent = new Intent(this.context, ActivityHome.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(homeIntent);
                overridePendingTransition(0, 0);
            }
        }
        finish();
    }

    /**
     * Returns the first visible position, or 0 without a page fragment.
     */
    public int getCurrentPage() {
        if (pageFragment != null) {
            return pageFragment.getFirstVisiblePosition();
        }
        return 0;
    }

    /**
     * Returns 0 without a fragment or adapter, which makes the last index -1 in dispatchKeyEvent.
     */
    public int getPageCount() {
        if (pageFragment == null || pageFragment.getAdapter() == null) {
            return 0;
        }
        return pageFragment.getAdapter().getItemCount();
    }

    /**
     * VISIBLE only; during a hide animation the view can still count as shown.
     */
    public boolean isLeftMenuShown() {
        return leftMenu.getVisibility() == View.VISIBLE;
    }

    public boolean isSettingMenuShown() {
        return settingMenu.getVisibility() == View.VISIBLE;
    }

    /**
     * True when either menu is VISIBLE, whereas hideTopBottomMenus needs both.
     */
    public boolean isTopOrBottomShown() {
        return topMenu.getVisibility() == View.VISIBLE || bottomMenu.getVisibility() == View.VISIBLE;
    }

    /**
     * A nextCid of "FALSE" ends the book, and unlike moveToPrevChapter nothing is shown. With
     * isDialog the move waits for the confirm dialog's OK; otherwise it runs at once.
     */
    public void moveToNextChapter(boolean isDialog) {
        if (this.chapter != null && !isViewerLogged(this.requestId) && !this.chapter.nextCid.equals("FALSE")) {
            if (isDialog) {
                DialogRegistry.INSTANCE.showConfirm(this.context, "", getResources().getString(R.string.viewer_chapter_next), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((PopupDialog) v.getTag()).dismiss();
                        hideLeftMenu();
                        hideTopBottomMenus();
                        startViewerLog(requestId);
                        loadChapter(chapter.nextCid, true);
                    }
                }, new DismissDialogClickListener());
                return;
            }
            hideLeftMenu();
            hideTopBottomMenus();
            startViewerLog(this.requestId);
            loadChapter(this.chapter.nextCid, true);
        }
    }

    /**
     * Leaves the viewer as an ordinary exit with code 0.
     */
    public void exitViewer() {
        finishViewer(DEFAULT_VALUE);
    }

    /**
     * False until a chapter has been loaded; the purchase dialogs leave the viewer on cancel then.
     */
    public boolean getChapterLoaded() {
        return chapter != null;
    }

    /**
     * Same 3 second auto-hide as the menu hide methods use.
     */
    public void scheduleHideMenus() {
        scheduleAutoHide(3000);
    }

    /**
     * Called once the error report of the failed-load dialog is done; the viewer is left.
     */
    public void onExceptionResultSent() {
        finishViewer(DEFAULT_VALUE);
    }

    // The names other callers use for the members above.
    public ItemBookContents getBook() {
        return chapter;
    }

    public boolean getKeepViewerOpen() {
        return getChapterLoaded();
    }

    public void closeViewer() {
        exitViewer();
    }

    public void resetViewer() {
        hideTopBottomMenus();
    }

    public void resetViewerState() {
        hideTopBottomMenus();
    }

    /**
     * Holder handed to the error dialog's listener, which tells the viewer when it is done.
     */
    public static final class Callback {
        public final ActivityViewerV2 viewer;

        public Callback(ActivityViewerV2 viewer) {
            this.viewer = viewer;
        }
    }

    /**
     * Recommendation fields that arrive with the intent and go along with the save and detail
     * requests.
     */
    public static final class RecommendInfo {
        public String algorithm;
        public String publicId;
        /**
         * Filled from recommend_location and sent as recommendationLocation; finishViewer sends
         * "last" instead.
         */
        public String location;
        public String version;
        /**
         * Filled from the model_type extra and sent as recommend_model_type.
         */
        public String modelType;
    }

    /**
     * One reading position handed to ContinuingReadSaveTask.
     */
    public static final class ContinuingReadInfo {
        public String bookCode;
        public String cid;
        public String title;
        /**
         * The chapter's sort number, stored under both the global and the per-book keys.
         */
        public int sortNo;
        /**
         * The paging setting at save time, compared with nothing on reopen; chapterListener copies
         * it into continuingPaging.
         */
        public int paging;
        /**
         * The first visible position of the page list when the save was requested.
         */
        public int pagingValue;
    }

    /**
     * Keeps touches on a menu panel from reaching the page below it.
     */
    public static final class MenuTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes every event on the panel.
            return true;
        }
    }

}
