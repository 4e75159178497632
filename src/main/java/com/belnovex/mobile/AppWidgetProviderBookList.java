/*
 * Drives a home-screen widget that shows a book list with three tabs (new, best and favorites), a
 * refresh button and tappable rows. onUpdate builds each widget's RemoteViews once, wiring the
 * refresh and tab buttons to broadcasts back to this provider and the list to
 * AppWidgetServiceBookList. It caches those views in ViewInflater.widgetViews keyed by widget id,
 * and onDeleted and onRestored keep that map in step with the ids. onReceive turns the broadcasts
 * into a tab switch, a refresh, a login screen or a book screen, and re-runs refreshes deferred
 * while offline. refreshWidget sets a per-widget refreshing flag, shows the progress view and
 * starts RefreshTask on a new thread; that task fetches the current tab's list, stores the body
 * and posts RefreshSuccessTask or RefreshFailureTask to the main looper, either of which hides the
 * progress view and clears the flag that blocks further refreshes and taps.
 */
package com.belnovex.mobile;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.auth.ViewInflater;
import app.net.HttpClient;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.util.AppUtils;

import com.belnovex.mobile.hybrid.HybridActivity;
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPushData;
import com.belnovex.mobile.view.login.ActivityLogIn;

import java.util.HashMap;

public class AppWidgetProviderBookList extends AppWidgetProvider {
    /**
     * Zero, used as the length threshold: each "length > DEFAULT_VALUE" check below just means the
     * array is not empty.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Builds and caches views for each widget that has none yet, pushes them, then starts a data
     * refresh for each id; widgets whose views are already cached are only pushed again and
     * refreshed.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // While offline the ids are remembered so the CONNECTIVITY_ACTION branch of onReceive can
        // refresh them later; the views below are still built and a refresh is still started.
        if (!AppUtils.isNetworkConnected(context)) {
            // 네트워크 연결이 되었을 때 다시 요청하기 위해 구분값을 저장해 놓는다.
            if (appWidgetIds.length > DEFAULT_VALUE) {
                // Joins the ids with commas, e.g. ids {5, 9} give "5,9", which onReceive splits
                // back apart; each offline update replaces the list stored by the previous one.
                String mIdsStr = "";
                for (int i = 0; i < appWidgetIds.length; i++) {
                    if (i == 0) {
                        mIdsStr = Integer.toString(appWidgetIds[i]);
                    } else {
                        mIdsStr = mIdsStr + "," + Integer.toString(appWidgetIds[i]);
                    }
                }

                PrefsHelper.putString(context, "str_app_widget_wait_net_ids", mIdsStr);
            }
        }

        if (appWidgetIds.length > DEFAULT_VALUE) {
            for (int i = 0; i < appWidgetIds.length; i++) {
                // Setup runs only when ViewInflater has no views for this id, so the
                // PendingIntents and adapter are wired once per widget and later updates reuse the
                // cached object.
                RemoteViews rViews = ViewInflater.getViews(appWidgetIds[i]);
                if (rViews == null) {
                    rViews = new RemoteViews(AppUtils.getPackageNameOrDefault(context), R.layout.appwidget_booklist);

                    // RemoteViewsService 를 통해 ListView 를 설정한다.
                    Intent intent = new Intent(context, AppWidgetServiceBookList.class);
                    // The data URI makes each widget's adapter intent distinct, since intent
                    // matching ignores extras; without it widgets could share one list factory.
                    // Widget 12 gives index_appwidget:12.
                    intent.setData(Uri.fromParts("index_appwidget", String.valueOf(appWidgetIds[i]), null));
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);

                    rViews.setRemoteAdapter(R.id.contents_view, intent);

                    // 비어있을 때
                    rViews.setEmptyView(R.id.contents_view, R.id.empty_view);

                    // The refresh and three tab buttons share this component and use the widget id
                    // as request code, so only their differing URI schemes keep them apart; with
                    // one shared URI they would resolve to a single PendingIntent.
                    Intent refreshIntent = new Intent(context, AppWidgetProviderBookList.class);
                    refreshIntent.setAction("com.belnovex.mobile.pending_action.refresh");
                    refreshIntent.setData(Uri.fromParts("index_refresh", String.valueOf(appWidgetIds[i]), null));
                    refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);

                    PendingIntent refreshPendingIntent = null;
                    // From Build.VERSION_CODES.S on, a PendingIntent must declare its mutability,
                    // so the mutable flag is passed there; older versions take flags 0.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        refreshPendingIntent = PendingIntent.getBroadcast(context, appWidgetIds[i], refreshIntent, PendingIntent.FLAG_MUTABLE);
                    } else {
                        refreshPendingIntent = PendingIntent.getBroadcast(context, appWidgetIds[i], refreshIntent, 0);
                    }
                    rViews.setOnClickPendingIntent(R.id.iview_top_menu_refresh, refreshPendingIntent);

                    Intent newIntent = new Intent(context, AppWidgetProviderBookList.class);
                    // The tab buttons share one action and differ only in the tab_type extra,
                    // which onReceive saves per widget and RefreshTask reads to pick its request.
                    newIntent.setAction("com.belnovex.mobile.pending_action.tab_type");
                    newIntent.setData(Uri.fromParts("index_list_new", String.valueOf(appWidgetIds[i]), null));
                    newIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
                    newIntent.putExtra("tab_type", "type_novel");

                    PendingIntent newPendingIntent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        newPendingIntent = PendingIntent.getBroadcast(context, appWidgetIds[i], newIntent, PendingIntent.FLAG_MUTABLE);
                    } else {
                        newPendingIntent = PendingIntent.getBroadcast(context, appWidgetIds[i], newIntent, 0);
                    }
                    rViews.setOnClickPendingIntent(R.id.iview_bottom_menu_list_new, newPendingIntent);

                    Intent bestIntent = new Intent(context, AppWidgetProviderBookList.class);
                    bestIntent.setAction("com.belnovex.mobile.pending_action.tab_type");
                    bestIntent.setData(Uri.fromParts("index_list_best", String.valueOf(appWidgetIds[i]), null));
                    bestIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
                    bestIntent.putExtra("tab_type", "type_best");

                    PendingIntent bestPendingIntent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        bestPendingIntent = PendingIntent.getBroadcast(context, appWidgetIds[i], bestIntent, PendingIntent.FLAG_MUTABLE);
                    } else {
                        bestPendingIntent = PendingIntent.getBroadcast(context, appWidgetIds[i], bestIntent, 0);
                    }
                    rViews.setOnClickPendingIntent(R.id.iview_bottom_menu_list_best, bestPendingIntent);

                    Intent favIntent = new Intent(context, AppWidgetProviderBookList.class);
                    favIntent.setAction("com.belnovex.mobile.pending_action.tab_type");
                    favIntent.setData(Uri.fromParts("index_list_favorite", String.valueOf(appWidgetIds[i]), null));
                    favIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
                    favIntent.putExtra("tab_type", "type_favorite");

                    PendingIntent favPendingIntent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        favPendingIntent = PendingIntent.getBroadcast(context, appWidgetIds[i], favIntent, PendingIntent.FLAG_MUTABLE);
                    } else {
                        favPendingIntent = PendingIntent.getBroadcast(context, appWidgetIds[i], favIntent, 0);
                    }
                    rViews.setOnClickPendingIntent(R.id.iview_bottom_menu_list_favorite, favPendingIntent);

                    // The tab saved for this widget picks the header title and which footer icon
                    // differs; any value other than best or favorite, including none saved yet,
                    // shows the new tab.
                    String mTabType = PrefsHelper.getString(context, "str_app_widget_tab_type_" + Integer.toString(appWidgetIds[i]));
                    if (mTabType.equals("type_novel") || mTabType.equals("type_new")) {
                        // Change Header Title
                        rViews.setTextViewText(R.id.tview_top_menu_sub_title,
                                "- " + context.getResources().getString(R.string.bottom_menu_title_new));

                        // Change Footer New
                        rViews.setImageViewResource(R.id.iview_bottom_menu_list_new, R.drawable.footer_new_btn);
                        rViews.setImageViewResource(R.id.iview_bottom_menu_list_best, R.drawable.footer_best_btn_on);
                        rViews.setImageViewResource(R.id.iview_bottom_menu_list_favorite, R.drawable.footer_favorite_btn_on);

                    } else if (mTabType.equals("type_best")) {
                        // Change Header Title
                        rViews.setTextViewText(R.id.tview_top_menu_sub_title,
                                "- " + context.getResources().getString(R.string.bottom_menu_title_best));

                        // Change Footer Best
                        rViews.setImageViewResource(R.id.iview_bottom_menu_list_new, R.drawable.footer_new_btn_on);
                        rViews.setImageViewResource(R.id.iview_bottom_menu_list_best, R.drawable.footer_best_btn);
                        rViews.setImageViewResource(R.id.iview_bottom_menu_list_favorite, R.drawable.footer_favorite_btn_on);

                    } else if (mTabType.equals("type_favorite")) {
                        // Change Header Title
                        rViews.setTextViewText(R.id.tview_top_menu_sub_title,
                                "- " + context.getResources().getString(R.string.bottom_menu_title_favorites));

                        // Change Footer Favorites
                        rViews.setImageViewResource(R.id.iview_bottom_menu_list_new, R.drawable.footer_new_btn_on);
                        rViews.setImageViewResource(R.id.iview_bottom_menu_list_best, R.drawable.footer_best_btn_on);
                        rViews.setImageViewResource(R.id.iview_bottom_menu_list_favorite, R.drawable.footer_favorite_btn);

                    } else {
                        // Change Header Title
                        rViews.setTextViewText(R.id.tview_top_menu_sub_title,
                                "- " + context.getResources().getString(R.string.bottom_menu_title_new));

                        // Change Footer New
                        rViews.setImageViewResource(R.id.iview_bottom_menu_list_new, R.drawable.footer_new_btn);
                        rViews.setImageViewResource(R.id.iview_bottom_menu_list_best, R.drawable.footer_best_btn_on);
                        rViews.setImageViewResource(R.id.iview_bottom_menu_list_favorite, R.drawable.footer_favorite_btn_on);
                    }

                    // 리스트의 아이템을 클릭했을 때 작품 화면을 띄워준다
                    final Intent launchIntent = new Intent(context, AppWidgetProviderBookList.class);
                    // Extras from the tapped row's fill-in intent are merged into this template,
                    // and onReceive expects book_code and optionally book_cnt_chapter there, so it
                    // must be mutable from S on. Request code 0 is shared, but the per-widget data
                    // URI keeps templates of different widgets apart, and FLAG_UPDATE_CURRENT
                    // refreshes an existing one's extras.
                    launchIntent.setAction("com.belnovex.mobile.pending_action.book_contents");
                    launchIntent.setData(Uri.fromParts("index_pending", String.valueOf(appWidgetIds[i]), null));
                    launchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);

                    PendingIntent launchPendingIntent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        launchPendingIntent = PendingIntent.getBroadcast(context, 0, launchIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        launchPendingIntent = PendingIntent.getBroadcast(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    rViews.setPendingIntentTemplate(R.id.contents_view, launchPendingIntent);

                    // The shared cache map is created lazily and keyed by widget id; onDeleted and
                    // onRestored edit the same map.
                    if (ViewInflater.widgetViews == null) {
                        ViewInflater.widgetViews = new HashMap<Integer, RemoteViews>();
                    }
                    ViewInflater.widgetViews.put(appWidgetIds[i], rViews);
                }

                // Pushes the full views, then starts loading this widget's list; refreshWidget
                // returns at once if a load is already running.
                appWidgetManager.updateAppWidget(appWidgetIds[i], rViews);
                refreshWidget(context, appWidgetIds[i]);
            }
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        // 위젯이 제거되었을때 이 함수가 호출됩니다.
        if (appWidgetIds.length > DEFAULT_VALUE) {
            for (int i = 0; i < appWidgetIds.length; i++) {
                // Drops the cached views of removed widgets so the shared map does not keep
                // holding them.
                if (ViewInflater.widgetViews != null && ViewInflater.widgetViews.containsKey(appWidgetIds[i])) {
                    ViewInflater.widgetViews.remove(appWidgetIds[i]);
                }
            }
        }

        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public final void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        // 위젯들이 복원되었을때 이 함수가 호출됩니다.
        if (oldWidgetIds.length > DEFAULT_VALUE) {
            // Ids are paired by position, so cached views move only when both arrays have the same
            // length; otherwise nothing is remapped.
            if (oldWidgetIds.length == newWidgetIds.length) {
                for (int i = 0; i < oldWidgetIds.length; i++) {
                    final int oldAppWidgetId = oldWidgetIds[i];
                    final int newAppWidgetId = newWidgetIds[i];
                    if (ViewInflater.widgetViews != null && ViewInflater.widgetViews.containsKey(oldAppWidgetId)) {
                        // 위젯 정보 복원
                        ViewInflater.widgetViews.put(newAppWidgetId, ViewInflater.widgetViews.get(oldAppWidgetId));
                        // The entry is moved rather than copied, so the old id no longer maps to
                        // any views.
                        ViewInflater.widgetViews.remove(oldAppWidgetId);
                    }
                }
            }
        }

        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    /**
     * Handles the widget's own button and row actions and connectivity changes after the base
     * class has dispatched the standard widget broadcasts.
     */
    @TargetApi(11)
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The base class routes the standard widget broadcasts to onUpdate, onDeleted and
        // onRestored; it ignores the custom actions handled below.
        super.onReceive(context, intent);

        BelnovexRegisterPushData.Companion.initBridge();

        // Intents without extras end here, so every branch below may read getExtras() directly.
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        final String intentAction = intent.getAction();

        if (intentAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // 혹시 네트워크가 연결되었을때
            // 네트워크를 연결을 기다리는 위젯
            if (AppUtils.hasText(PrefsHelper.getString(context, "str_app_widget_wait_net_ids"))) {
                // Refreshes each widget that was updated while offline, e.g. "5,9" refreshes 5
                // then 9, then clears the list so a later connectivity change does not repeat
                // them.
                String[] waitNetIds = PrefsHelper.getString(context, "str_app_widget_wait_net_ids").split(",");
                if (waitNetIds.length > DEFAULT_VALUE) {
                    for (int i = 0; i < waitNetIds.length; i++) {
                        refreshWidget(context, Integer.parseInt(waitNetIds[i]));
                    }
                }

                PrefsHelper.putString(context, "str_app_widget_wait_net_ids", "");
            }
        } else {
            // Each custom action carries the widget id; a tap while that widget is loading is
            // dropped, so tab switches and row taps wait until the success or failure task clears
            // the flag.
            if (intent.getExtras().containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
                if (ViewInflater.isRefreshing(appWidgetId)) {
                    return;
                }

                if (intentAction.equals("com.belnovex.mobile.pending_action.login")) {
                    final Intent mIntent = new Intent(context, ActivityLogIn.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                    // activity.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mIntent);

                } else if (intentAction.equals("com.belnovex.mobile.pending_action.refresh")) {
                    // 위젯내 갱신 버튼 Event
                    // 중복호출 방지를 위해서 두번호출 될때는 제외
                    if (!ViewInflater.isRefreshing(appWidgetId)) {
                        Log.d("WidgetRefresh", "User requested refresh for widget ID: " + appWidgetId);
                        // Shows the progress view and loads the list again for the widget's
                        // current tab.
                        refreshWidget(context, appWidgetId);
                    } else {
                        Log.d("WidgetRefresh", "Widget already refreshing: " + appWidgetId);
                    }

                } else if (intentAction.equals("com.belnovex.mobile.pending_action.tab_type")) {
                    // 위젯 탭 변경
                    if (intent.getExtras().containsKey("tab_type")) {
                        String mTabType = intent.getExtras().getString("tab_type");

                        // The tab is saved before any refresh so RefreshTask reads the new value
                        // and requests that tab's list.
                        PrefsHelper.putString(context, "str_app_widget_tab_type_" + Integer.toString(appWidgetId), mTabType);

                        // As in refreshWidget, fresh views carrying only the header and footer
                        // changes are merged into the widget; nothing is sent when ViewInflater
                        // has no views for this id.
                        final RemoteViews updateRViews = ViewInflater.getViews(appWidgetId) == null ? null : new RemoteViews(AppUtils.getPackageNameOrDefault(context), R.layout.appwidget_booklist);
                        if (updateRViews != null) {
                            // A tab value other than the known ones changes neither header nor
                            // footer, yet it is still saved and refreshed.
                            if (mTabType.equals("type_novel") || mTabType.equals("type_new")) {
                                // Change Header Title
                                updateRViews.setTextViewText(R.id.tview_top_menu_sub_title, "- 최신작품");

                                // Change Footer New
                                updateRViews.setImageViewResource(R.id.iview_bottom_menu_list_new, R.drawable.ic_widget_newbook_pressed_24);
                                updateRViews.setImageViewResource(R.id.iview_bottom_menu_list_best, R.drawable.ic_widget_todaybest_normal_24);
                                updateRViews.setImageViewResource(R.id.iview_bottom_menu_list_favorite, R.drawable.ic_widget_preference_normal_24);

                            } else if (mTabType.equals("type_best")) {
                                // Change Header Title
                                updateRViews.setTextViewText(R.id.tview_top_menu_sub_title,
                                        "- " + context.getResources().getString(R.string.bottom_menu_title_best));

                                // Change Footer Best
                                updateRViews.setImageViewResource(R.id.iview_bottom_menu_list_new, R.drawable.ic_widget_newbook_normal_24);
                                updateRViews.setImageViewResource(R.id.iview_bottom_menu_list_best, R.drawable.ic_widget_todaybest_pressed_24);
                                updateRViews.setImageViewResource(R.id.iview_bottom_menu_list_favorite, R.drawable.ic_widget_preference_normal_24);

                            } else if (mTabType.equals("type_favorite")) {
                                // Change Header Title
                                updateRViews.setTextViewText(R.id.tview_top_menu_sub_title,
                                        "- " + context.getResources().getString(R.string.bottom_menu_title_favorites));

                                // Change Footer Favorites
                                updateRViews.setImageViewResource(R.id.iview_bottom_menu_list_new, R.drawable.ic_widget_newbook_normal_24);
                                updateRViews.setImageViewResource(R.id.iview_bottom_menu_list_best, R.drawable.ic_widget_todaybest_normal_24);
                                updateRViews.setImageViewResource(R.id.iview_bottom_menu_list_favorite, R.drawable.ic_widget_preference_pressed_24);
                            }

                            AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, updateRViews);
                        }

                        // Runs whether or not views were cached, loading the list for the newly
                        // saved tab.
                        refreshWidget(context, appWidgetId);
                    }

                } else if (intentAction.equals("com.belnovex.mobile.pending_action.book_contents")) {
                    // 위젯 목록 아이템 클릭시
                    if (intent.getExtras().containsKey("book_code") && intent.getExtras().containsKey("book_cnt_chapter")) {
                        // A row with both a book code and a chapter number opens the viewer at
                        // that chapter; a row with only a book code opens the book's hybrid page
                        // instead.
                        String bookCode = intent.getExtras().getString("book_code");
                        int bookCntChapter = intent.getExtras().getInt("book_cnt_chapter");

                        Intent mIntent = new Intent(context, ActivityViewerBridge.class);
                        // Extra 정보
                        mIntent.putExtra("need_parent_status", true);
                        // 이어읽기 여부
                        mIntent.putExtra("continuing_read_status", false);
                        // 호출 위치
                        mIntent.putExtra("referrer_root", "home_app_widget");
                        // 작품코드
                        mIntent.putExtra("book_code", bookCode);
                        // 회차 번호
                        mIntent.putExtra("book_chapter_cnt", bookCntChapter);

                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mIntent);

                    } else if (intent.getExtras().containsKey("book_code")) {
                        String bookCode = intent.getExtras().getString("book_code");

                        // 하이브리드 진입
                        Intent mIntent = new Intent(context, HybridActivity.class);
                        // The link is built from the book code alone, e.g. code B1 ends in
                        // book_code=B1.
                        mIntent.putExtra("joaralink", "joaralink://book?book_code=" + bookCode);
                        // 어디서 호출했는 지 회신을 위한 플래그값
                        PrefsHelper.putBoolean(context, "start_from_widget", true);
                        PrefsHelper.putBoolean(context, "bool_continuing_read_start", false);

                        // CLEAR_TASK together with NEW_TASK clears any task already holding this
                        // activity, so the page opens as the only screen in it.
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(mIntent);
                    }
                }
            }
        }
    }

    // 서버 으로부터 데이터를 가져 오는 등의 비동기 작업 처리.
    private static final class RefreshTask implements Runnable {
        /**
         * The widget id and context are read back by the success and failure tasks, which hold
         * this task rather than copies of its fields.
         */
        private final int appWidgetId;
        private final Context context;

        public RefreshTask(Context context, int appWidgetId) {
            this.context = context;
            this.appWidgetId = appWidgetId;
        }

        @Override
        public final void run() {
            // Runs on its own thread from refreshWidget, so the blocking request stays off the
            // main thread; every path ends by posting a task that clears the refreshing flag.
            try {
                HttpRequest mUrl = null;
                // The saved tab picks the request: best and favorite have their own lists, and any
                // other value, including none saved, asks for the latest books.
                String mTabType = PrefsHelper.getString(context, "str_app_widget_tab_type_" + Integer.toString(appWidgetId));
                if (mTabType.equals("type_novel") || mTabType.equals("type_new")) {
                    mUrl = ApiRequests.getLatestBooks(context, "");

                } else if (mTabType.equals("type_best")) {
                    mUrl = ApiRequests.getBestBookList(context);

                } else if (mTabType.equals("type_favorite")) {
                    mUrl = ApiRequests.getFavoriteBookList(context, "");

                } else {
                    mUrl = ApiRequests.getLatestBooks(context, "");
                }

                // Blocking call whose result decides which task is posted.
                HttpResponse2 response = HttpClient.request(context, mUrl);

                // No response (null, or a failed connection, which HttpClient reports with its
                // error set) leaves the previously stored body in place and is handled like a
                // failure, so no new refresh time is stamped.
                if (response != null && response.error == null) {
                    // 응답이 정상으로 왔을 경우
                    SharedPreferences.Editor editor = context.getSharedPreferences("widget_data_" + appWidgetId, Context.MODE_PRIVATE).edit();
                    editor.putString("response_data", response.body).apply();
                } else {
                    // View changes and the flag reset are posted to the main looper rather than
                    // done on this worker thread.
                    new Handler(Looper.getMainLooper()).post(new RefreshFailureTask(this));
                    return;
                }

                // 돌아가는 위젯 View 삭제처리
                new Handler(Looper.getMainLooper()).post(new RefreshSuccessTask(this));

            } catch (Exception e) {
                // 작업을 실패할 경우 처리.
                // 돌아가는 위젯 View 삭제처리
                new Handler(Looper.getMainLooper()).post(new RefreshFailureTask(this));
            }
        }
    }

    // 원래 View 로 복원 및 데이터를 갱신 하는 함수.
    private static final class RefreshSuccessTask implements Runnable {
        /**
         * The finished task, read for its widget id and context.
         */
        private final RefreshTask refreshTask;

        public RefreshSuccessTask(RefreshTask refreshTask) {
            this.refreshTask = refreshTask;
        }

        /**
         * Hides the progress view and stamps the current time in yyyy-MM-dd HH:mm:ss form as the
         * refresh time.
         */
        @Override
        public final void run() {
            final int appWidgetId = refreshTask.appWidgetId;
            final Context context = refreshTask.context;

            final RemoteViews updateRViews = ViewInflater.getViews(appWidgetId) == null ? null : new RemoteViews(AppUtils.getPackageNameOrDefault(context), R.layout.appwidget_booklist);
            if (updateRViews != null) {
                updateRViews.setViewVisibility(R.id.progress_view, View.GONE);
                updateRViews.setTextViewText(R.id.tview_bottom_menu_refresh_date, AppUtils.formatDateString(
                        AppUtils.getNowDateTime(), "yyyy-MM-dd HH:mm:ss"));

                AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, updateRViews);
            }

            // The list reload runs even without cached views, since it needs only the widget id;
            // the flag is cleared last, after both updates are sent.
            AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, R.id.contents_view);
            ViewInflater.setRefreshing(appWidgetId, false);
        }
    }

    /**
     * Runs on the main looper after an exception or a missing response. It only hides the progress view, so the refresh
     * time and the list keep their old content.
     */
    private static final class RefreshFailureTask implements Runnable {
        private final RefreshTask refreshTask;

        public RefreshFailureTask(RefreshTask refreshTask) {
            this.refreshTask = refreshTask;
        }

        @Override
        public final void run() {
            final int appWidgetId = refreshTask.appWidgetId;

            final RemoteViews updateRViews = ViewInflater.getViews(appWidgetId) == null ? null : new RemoteViews(AppUtils.getPackageNameOrDefault(refreshTask.context), R.layout.appwidget_booklist);
            if (updateRViews != null) {
                updateRViews.setViewVisibility(R.id.progress_view, View.GONE);

                AppWidgetManager.getInstance(refreshTask.context).partiallyUpdateAppWidget(appWidgetId, updateRViews);
            }

            // Cleared even when no views are cached, so the widget accepts taps and refreshes
            // again.
            ViewInflater.setRefreshing(appWidgetId, false);
        }
    }

    // 위젯 갱신 처리. ( 데이터를 가져오기 위한 thread 처리. )
    public static void refreshWidget(Context context, int appWidgetId) {
        // A second request for a busy widget is ignored; the flag is per widget id, so other
        // widgets refresh independently.
        if (ViewInflater.isRefreshing(appWidgetId)) {
            return;
        }

        // Like the other refresh steps, this sends fresh views holding only its change, which the host merges into the
        // widget; changing the cached views instead would add to them on every refresh.
        final RemoteViews updateRViews = ViewInflater.getViews(appWidgetId) == null ? null : new RemoteViews(AppUtils.getPackageNameOrDefault(context), R.layout.appwidget_booklist);
        if (updateRViews != null) {
            // 돌아가는 위젯 View 추가처리
            updateRViews.setViewVisibility(R.id.progress_view, View.VISIBLE);
            AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, updateRViews);
        }

        // The flag is set before the thread starts, so a call arriving meanwhile returns at the
        // check above; only the success or failure task clears it.
        ViewInflater.setRefreshing(appWidgetId, true);

        // Each refresh gets a new plain thread, and its result comes back through the main looper.
        new Thread(new RefreshTask(context, appWidgetId)).start();
    }
}
