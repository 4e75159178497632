/*
 * Runs queued HTTP requests in a started Android service and applies each result to app
 * preferences, the local book list, events or on-screen messages. onStartCommand records each
 * request, with its optional dialog title, dialog message and process code, in four maps keyed by
 * the start id. It then hands that id to a SendRequestTask, which sends the request off the main
 * thread. Back on the main thread, the task either shows the supplied message in a dialog or runs
 * the handling chosen by the process code. Every finished task removes its id through
 * removeRequest, which stops the service once no request is left.
 */
package com.belnovex.mobile.net;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.belnovex.mobile.R;
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog;
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast;
import com.belnovex.mobile.viewer.ActivityViewerV2;

import app.model.Credentials;

import app.net.HttpClient;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import app.util.DialogManager;
import app.util.AppUtils;

import event.AwardEvent;

import app.booklist.BookListDatabase;

import app.prefs.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetBackgroundService extends Service {
    /**
     * Process code used when the caller gives none; it matches no case in onPostExecute, so such a
     * request is only sent and then removed.
     */
    public static final int DEFAULT_CODE = 0;

    /**
     * Set to this service in onCreate; the task passes it to HttpClient and to the preference
     * helpers as the Context.
     */
    public NetBackgroundService instance;
    /**
     * Raw maps keyed by the boxed start id from onStartCommand: requests holds the HttpRequest,
     * titles and messages hold the dialog texts, and processCodes holds the Integer handling code.
     * They are read in onStartCommand, in the task's background step and in onPostExecute.
     */
    public HashMap requests;
    public HashMap titles;
    public HashMap messages;
    public HashMap processCodes;

    @Override
    public final IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; work arrives only through startService intents.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // onCreate runs before the first onStartCommand, so the maps exist when the first request
        // arrives.
        instance = this;
        requests = new HashMap();
        titles = new HashMap();
        messages = new HashMap();
        processCodes = new HashMap();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Two kinds of intent are ignored: a null intent, which the system may pass when it
        // restarts a sticky service, and any intent without an HttpRequest under "send_request".
        if (intent != null) {
            if (intent.hasExtra("send_request")) {
                if (intent.getParcelableExtra("send_request") instanceof HttpRequest) {
                    HttpRequest request = (HttpRequest) intent.getParcelableExtra("send_request");
                    // Missing extras fall back to an empty title, an empty message and
                    // DEFAULT_CODE; an empty message later means no dialog, so the process code
                    // decides the handling.
                    String title = "";
                    if (intent.hasExtra("result_dialog_title")) {
                        title = intent.getStringExtra("result_dialog_title");
                    }
                    String message = "";
                    if (intent.hasExtra("result_dialog_message")) {
                        message = intent.getStringExtra("result_dialog_message");
                    }
                    int default_process_code = DEFAULT_CODE;
                    if (intent.hasExtra("result_process_code")) {
                        default_process_code = intent.getIntExtra("result_process_code", DEFAULT_CODE);
                    }

                    // A start id already present neither overwrites the stored request nor starts
                    // a second task. Once requests lacks the id, the three inner checks pass too,
                    // because entries are only added here and removeRequest clears all four maps
                    // together.
                    if (! requests.containsKey(startId)) {
                        requests.put(startId, request);
                        if (! titles.containsKey(startId)) {
                            titles.put(startId, title);
                        }
                        if (! messages.containsKey(startId)) {
                            messages.put(startId, message);
                        }
                        if (! processCodes.containsKey(startId)) {
                            processCodes.put(startId, default_process_code);
                        }

                        // Only the id crosses to the task, which looks up the request and its
                        // texts in the maps again when it runs and when it finishes.
                        new SendRequestTask(this).execute(startId);
                    }
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent that the check above skips; the maps then start empty because onCreate builds
        // them anew.
        return START_STICKY;
    }

    /**
     * Static helper that reads the dialog message for an id, giving an empty string when none is
     * stored or the id was already removed.
     */
    public static String getMessage(NetBackgroundService service, int requestId) {
        if (service.messages.containsKey(requestId)) {
            return ((String) service.messages.get(requestId));
        }
        return "";
    }

    /**
     * Returns the stored request, or null once removeRequest has run for the id.
     */
    public final HttpRequest getRequest(int requestId) {
        if (requests.containsKey(requestId)) {
            return (HttpRequest) requests.get(requestId);
        }
        return null;
    }

    /**
     * Removes the id from all four maps and stops the service when no request remains. Calling it
     * again for an id already removed changes no map; only the size check runs, so it may call
     * stopSelf on an empty queue.
     */
    public final void removeRequest(int requestId) {
        if (requests.containsKey(requestId)) {
            requests.remove(requestId);
            if (titles.containsKey(requestId)) {
                titles.remove(requestId);
            }
            if (messages.containsKey(requestId)) {
                messages.remove(requestId);
            }
            if (processCodes.containsKey(requestId)) {
                processCodes.remove(requestId);
            }
        }

        // stopSelf without a start id stops the service at once; a later startService creates a
        // fresh instance with empty maps.
        if (requests.size() <= 0) {
            stopSelf();
        }
    }

    /**
     * 요청 전송 및 처리를 위한 비동기 처리 기능을 제공한다.
     * 서비스는 WeakReference 로 참조한다.
     */
    public static final class SendRequestTask extends AsyncTask<Integer, Void, HttpResponse2> {
        /**
         * Weak so that a pending task does not keep a destroyed service alive; both steps do
         * nothing if the service has been collected.
         */
        public final WeakReference<NetBackgroundService> serviceRef;
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask runs the second step after
         * the first, so the value is in place. It stays 0 if the service was already gone.
         */
        public int requestId;

        public SendRequestTask(NetBackgroundService service) {
            super();
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public final HttpResponse2 doInBackground(Integer... request_ids) {
            NetBackgroundService service = serviceRef.get();
            HttpResponse2 response = null;
            if (service != null) {
                // Only the first id is used; onStartCommand passes exactly one.
                requestId = request_ids[0];
                int processCode = DEFAULT_CODE;
                HttpRequest request = service.getRequest(requestId);

                // Runs on the background thread. A null result, for example when the service was
                // gone, skips all handling below but still reaches the final removal.
                response = HttpClient.send(service.instance, request);
            }
            return response;
        }

        @Override
        public final void onPostExecute(HttpResponse2 response) {
            // A cancelled task does nothing here, so its entries stay in the maps.
            if (! isCancelled()) {
                NetBackgroundService service = serviceRef.get();
                if (service != null) {
                    if (response != null) {
                        // Work continues only when the handler accepts the response. Otherwise the
                        // entry is removed below without further work.
                        if (ResponseHandler2.handleResponse(response, false, true)) {
                            // The dialog, the toasts and most preference writes use the context
                            // held by DialogManager.INSTANCE rather than the service, so they act
                            // on whatever that manager currently holds.
                            DialogManager dialogManager = DialogManager.INSTANCE;
                            // A non-empty dialog message takes priority: the dialog shows the
                            // stored title, or an empty one, with the message, and the process
                            // code is not consulted.
                            if (AppUtils.hasText(getMessage(service, requestId))) {
                                BelnovexAlertDialog.INSTANCE.showDialog(dialogManager.context, false, null,
                                        service.titles.containsKey(requestId) ? ((String) service.titles.get(requestId)) : "",
                                        getMessage(service, requestId), "", "", "", "", "", "", null, null, null, null,
                                        null, new NullCallback(), null);
                                service.removeRequest(requestId);
                            } else {
                                // Without a stored code the value stays DEFAULT_CODE, which
                                // matches no case below.
                                int processCode = DEFAULT_CODE;
                                if (service.processCodes.containsKey(requestId)) {
                                    processCode = (int) service.processCodes.get(requestId);
                                }
                                switch (processCode) {
                                    case 10001: {
                                        // 10001 only raises the device registration update flag.
                                        PrefsHelper.putBoolean(dialogManager.context, "bool_device_register_update", true);
                                        break;
                                    }
                                    case 10002: {
                                        // 멤버 출석체크 처리 정상 호출시 & member_attendance prefs update
                                        PrefsHelper.putString(dialogManager.context, "str_user_member_attendance", AppUtils.getTodayDate());

                                        // update member mana 100
                                        String mana = PrefsHelper.getString(dialogManager.context, "int_user_mana").replaceAll(",", "");
                                        // Mana is stored as a formatted string, so commas are
                                        // removed before parsing: "1,250" becomes 1250, adding 100
                                        // gives 1350, and that is saved again through
                                        // AppUtils.formatNumber. A value that AppUtils.isEmpty2
                                        // reports empty counts as 0.
                                        int iMana = Integer.parseInt(AppUtils.isEmpty2(mana)? "0" : mana);

                                        iMana = iMana + 100;
                                        PrefsHelper.putString(dialogManager.context, "int_user_mana", AppUtils.formatNumber(iMana));

                                        // 메시지 처리
                                        Context context = dialogManager.context;
                                        Toast.makeText(context, context.getResources().getString(R.string.memberattendance_notice_ok), Toast.LENGTH_LONG).show();

                                        break;
                                    }
                                    case 10003: {
                                        // save preference. minus 1
                                        int newMessageCount = Integer.parseInt(PrefsHelper.getString(dialogManager.context, "str_user_new_message_count"));
                                        // The unread message count, stored as a string, drops by
                                        // one but never below zero: 3 becomes "2", while 0 is left
                                        // as it is.
                                        if(newMessageCount > 0) {
                                            PrefsHelper.putString(dialogManager.context, "str_user_new_message_count", Integer.toString(newMessageCount - 1));
                                        }
                                        break;
                                    }
                                    case 10004: {
                                        // 10004 acts only on a body whose status is 1; a body that
                                        // is not JSON or lacks status throws JSONException, which
                                        // the catch ignores.
                                        String responseData = response.body;
                                        try{
                                            JSONObject jsonData = new JSONObject(responseData);
                                            int status = jsonData.getInt("status");
                                            if(status == 1){
                                                HttpRequest httpRequest = service.getRequest(requestId);
                                                String bookCode = "";
                                                if(httpRequest != null){
                                                    // The book code comes from the first request
                                                    // parameter whose first value is "book_code". If the
                                                    // request is gone or has no such parameter, no event
                                                    // is posted and the book list is left untouched.
                                                    for(Credentials params : service.getRequest(requestId).params){
                                                        if("book_code".equals(params.getFirst())){
                                                            bookCode = params.getSecond();
                                                            break;
                                                        }
                                                    }
                                                }

                                                if(AppUtils.hasText(bookCode)) {
                                                    // Subscribers to AwardEvent are notified, and the
                                                    // local book record gets is_voted set to "true".
                                                    EventBus.getDefault().post(new AwardEvent(bookCode));
                                                    BookListDatabase.updateBookField(dialogManager.context, bookCode, "is_voted", "true");
                                                }

                                                // 추천수 입력 완료 토스트 메시지
                                                String toast_message = AppUtils.optStringSafe("toast_message", jsonData);
                                                if(AppUtils.hasText(toast_message)){
                                                    Toast.makeText(dialogManager.context, toast_message, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }catch (JSONException e) {
                                            // 잘못된 응답은 무시한다.
                                        }
                                        break;
                                    }
                                    case 10005:{
                                        try {
                                            JSONObject data = new JSONObject(response.body);
                                            int status = data.getInt("status");
                                            if (status == 1) {
                                                if (data.has("data")) {
                                                    // 10005 copies push settings from the data object
                                                    // into the default SharedPreferences, and their date
                                                    // strings through PrefsHelper; without status 1 or a
                                                    // data object nothing changes.
                                                    JSONObject pushInfoData = data.getJSONObject("data");

                                                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(service.instance);
                                                    SharedPreferences.Editor editor = pref.edit();

                                                    // push_info 회신 이전에 저장된값 복원.
                                                    String pref_info_type = PrefsHelper.getString(service.instance, "pref_info_type_value_first_agree");

                                                    if (pushInfoData.has("push_status")) {
                                                        boolean pushStatus = pushInfoData.getBoolean("push_status");
                                                        // A non-empty saved first-agree value overrides the
                                                        // server flags for the three push checkboxes: "true"
                                                        // in any letter case gives true and any other text
                                                        // gives false. The server value is used only when
                                                        // the saved value is empty.
                                                        editor.putBoolean("cbox_subscribe_favorite", AppUtils.hasText(pref_info_type) ? Boolean.parseBoolean(pref_info_type) : pushStatus);
                                                        PrefsHelper.putString(service.instance, "str_preference_subscribe_favorite_date", AppUtils.optStringSafe("push_date", pushInfoData));
                                                    }
                                                    if (pushInfoData.has("notice_push_status")) {
                                                        Boolean noticePushStatus = pushInfoData.getBoolean("notice_push_status");
                                                        editor.putBoolean("cbox_notification", AppUtils.hasText(pref_info_type) ? Boolean.parseBoolean(pref_info_type) : noticePushStatus);
                                                        PrefsHelper.putString(service.instance, "str_preference_notification_date", AppUtils.optStringSafe("notice_push_date", pushInfoData));
                                                    }
                                                    if (pushInfoData.has("payment_push_status")) {
                                                        Boolean paymentPushStatus = pushInfoData.getBoolean("payment_push_status");
                                                        editor.putBoolean("cbox_payment", AppUtils.hasText(pref_info_type) ? Boolean.parseBoolean(pref_info_type) : paymentPushStatus);
                                                        PrefsHelper.putString(service.instance, "str_preference_payment_date", AppUtils.optStringSafe("payment_push_date", pushInfoData));
                                                    }

                                                    // Quiet-time fields are copied as sent, with no
                                                    // override.
                                                    if (pushInfoData.has("push_stop_status")) {
                                                        editor.putBoolean("cbox_push_stop", pushInfoData.getBoolean("push_stop_status"));
                                                    }
                                                    if (pushInfoData.has("push_stop_start_time")) {
                                                        editor.putString("cbox_push_stop_start", pushInfoData.getString("push_stop_start_time"));
                                                    }
                                                    if (pushInfoData.has("push_stop_end_time")) {
                                                        editor.putString("cbox_push_stop_end", pushInfoData.getString("push_stop_end_time"));
                                                    }

                                                    // The first-agree value is cleared so it applies to
                                                    // one reply only, and commit writes the checkbox
                                                    // values synchronously. Both happen only inside the
                                                    // data branch.
                                                    PrefsHelper.putString(service.instance, "pref_info_type_value_first_agree", "");
                                                    editor.commit();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // 잘못된 응답은 무시한다.
                                        }
                                        break;
                                    }
                                    case 10006: {
                                        try {
                                            JSONObject jsonData = new JSONObject(response.body);
                                            // A missing status counts as 0 here, so such a body is
                                            // ignored rather than raising.
                                            int status = jsonData.has("status") ? jsonData.getInt("status") : 0;
                                            if (status == 1) {
                                                if (jsonData.has("GainCoupon")) {
                                                    JSONArray gainCoupon = jsonData.getJSONArray("GainCoupon");
                                                    if (gainCoupon.length() > 0) {
                                                        // Only the first GainCoupon entry is read, and its
                                                        // total_amount is stored under
                                                        // int_user_belnovex_coupon; an empty array changes
                                                        // nothing.
                                                        if (gainCoupon.getJSONObject(0).has("total_amount")) {
                                                            int total_amount = gainCoupon.getJSONObject(0).getInt("total_amount");
                                                            PrefsHelper.putInt(service.instance, total_amount, "int_user_belnovex_coupon");
                                                        }
                                                    }
                                                }
                                            }
                                        }catch (JSONException e){
                                            // 잘못된 응답은 무시한다.
                                        }
                                        break;
                                    }
                                    case 10007: {
                                        try {
                                            JSONObject jsonData = new JSONObject(response.body);
                                            int status = jsonData.has("status") ? jsonData.getInt("status") : 0;
                                            if (status == 1) {
                                                // 10007 stores the current date-time under the book
                                                // code in the JSON preference
                                                // str_user_book_heart_signal.
                                                String book_code = jsonData.has("book_code") ? jsonData.getString("book_code") : "";

                                                // With no book code in the body, the code falls back
                                                // to the open viewer's chapter, but only when the
                                                // DialogManager context is an ActivityViewerV2;
                                                // otherwise nothing is stored. Any other exception
                                                // from these steps is also swallowed.
                                                if(book_code.equals("")){
                                                    Context context = dialogManager.context;
                                                    if(context != null && context instanceof ActivityViewerV2){
                                                        book_code = ((ActivityViewerV2)context).chapter.bookCode;
                                                    }
                                                }

                                                if (! book_code.equals("")) {
                                                    PrefsHelper.putJsonValue(service.instance, "str_user_book_heart_signal", book_code, AppUtils.getNowDateTime());
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // 잘못된 응답은 무시한다.
                                        } catch (Exception e) {
                                            // 그 외 오류도 무시한다.
                                        }
                                        break;
                                    }
                                    case 10008: {
                                        try {
                                            JSONObject jsonData = new JSONObject(response.body);

                                            // 10008 needs status, data and all eleven data fields.
                                            // getInt, getBoolean and getString throw JSONException
                                            // on any missing key, which skips both the preference
                                            // writes and the toast.
                                            int status = jsonData.getInt("status");
                                            if (status == 1) {
                                                JSONObject data = jsonData.getJSONObject("data");
                                                // pref_info_type names the setting the user just
                                                // changed, and it selects which part of the reply is
                                                // shown and stored.
                                                String pref_info_type = PrefsHelper.getString(dialogManager.context, "pref_info_type");
                                                // Today's date as year, month and day separated by
                                                // dots, inserted into the notice and consent texts.
                                                String date = DateFormat.format("yyyy.MM.dd", new Date(System.currentTimeMillis())).toString();
                                                String message = "";

                                                Boolean push_status = data.getBoolean("push_status");
                                                String push_date = data.getString("push_date");
                                                Boolean notice_push_status = data.getBoolean("notice_push_status");
                                                String notice_push_date = data.getString("notice_push_date");
                                                Boolean payment_push_status = data.getBoolean("payment_push_status");
                                                String payment_push_date = data.getString("payment_push_date");
                                                Boolean push_stop_status = data.getBoolean("push_stop_status");
                                                String push_stop_start_time = data.getString("push_stop_start_time");
                                                String push_stop_end_time = data.getString("push_stop_end_time");
                                                Boolean message_push_status = data.getBoolean("message_push_status");
                                                String message_push_date = data.getString("message_push_date");

                                                switch (pref_info_type){
                                                    // Message push reply: shows the on or off status
                                                    // text and stores message_push_date. The favorite
                                                    // case below does the same with push_status and
                                                    // push_date.
                                                    case "message_push_allow":{
                                                        String title = "";
                                                        if(message_push_status){
                                                            title = service.instance.getResources().getString(R.string.setting_subscribe_status_on);
                                                        }else{
                                                            title = service.instance.getResources().getString(R.string.setting_subscribe_status_off);
                                                        }

                                                        // 메시지 설정하고 prefs 설정 업데이트
                                                        message = title;
                                                        PrefsHelper.putString(service.instance, "message_push_allow_date", message_push_date);
                                                        break;
                                                    }
                                                    case "cbox_subscribe_favorite": {
                                                        String title = "";
                                                        if(push_status){
                                                            title = service.instance.getResources().getString(R.string.setting_subscribe_status_on);
                                                        }else{
                                                            title = service.instance.getResources().getString(R.string.setting_subscribe_status_off);
                                                        }

                                                        // 메시지 설정하고 prefs 설정 업데이트
                                                        message = title;
                                                        PrefsHelper.putString(service.instance, "str_preference_subscribe_favorite_date", push_date);
                                                        break;
                                                    }
                                                    case "cbox_notification":{
                                                        String title = "";
                                                        if(notice_push_status){
                                                            // In the notice templates, "$1" is replaced by the
                                                            // event title and "$2" by today's date; the payment
                                                            // case below uses the payment title instead.
                                                            title = service.instance.getResources().getString(R.string.setting_notice_on).replace("$1", service.instance.getResources().getString(R.string.setting_notice_title_event)).replace("$2", date);
                                                        }else{
                                                            title = service.instance.getResources().getString(R.string.setting_notice_off).replace("$1", service.instance.getResources().getString(R.string.setting_notice_title_event)).replace("$2", date);
                                                        }

                                                        // 메시지 설정하고 prefs 설정 업데이트
                                                        message = title;
                                                        PrefsHelper.putString(service.instance, "str_preference_notification_date", notice_push_date);
                                                        break;
                                                    }
                                                    case "cbox_payment":{
                                                        String title = "";
                                                        if(payment_push_status){
                                                            title = service.instance.getResources().getString(R.string.setting_notice_on).replace("$1", service.instance.getResources().getString(R.string.setting_notice_title_payment)).replace("$2", date);
                                                        }else{
                                                            title = service.instance.getResources().getString(R.string.setting_notice_off).replace("$1", service.instance.getResources().getString(R.string.setting_notice_title_payment)).replace("$2", date);
                                                        }

                                                        // 메시지 설정하고 prefs 설정 업데이트
                                                        message = title;
                                                        PrefsHelper.putString(service.instance, "str_preference_payment_date", payment_push_date);
                                                        break;
                                                    }
                                                    // A quiet-time change only sets the message; no
                                                    // preference is written.
                                                    case "cbox_push_stop":{
                                                        String title = "";
                                                        if(push_stop_status){
                                                            title = service.instance.getResources().getString(R.string.setting_etiquette_status_on);
                                                        }else{
                                                            title = service.instance.getResources().getString(R.string.setting_etiquette_status_off);
                                                        }

                                                        // 메시지 설정
                                                        message = title;
                                                        break;
                                                    }
                                                    case "pref_info_type_value_all_agree":
                                                    case "pref_info_type_value_reconfirm":
                                                    case "pref_info_type_value_all_disagree":{
                                                        // All three consent answers share this body: each
                                                        // picks its own String.format template filled with
                                                        // the date, and then all three write the push
                                                        // checkboxes and their dates from the reply.
                                                        if(pref_info_type.equals("pref_info_type_value_all_agree")){
                                                            message = String.format(service.getResources().getString(R.string.request_agree_notification_btn_agree_message), date);
                                                        }else if(pref_info_type.equals("pref_info_type_value_all_disagree")){
                                                            message = String.format(service.getResources().getString(R.string.request_agree_notification_btn_disagree_message), date);
                                                        }else if(pref_info_type.equals("pref_info_type_value_reconfirm")){
                                                            message = String.format(service.getResources().getString(R.string.request_agree_notification_btn_reconfirm_message), date);
                                                        }

                                                        // editor ui update
                                                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(service.instance);
                                                        SharedPreferences.Editor editor = pref.edit();

                                                        editor.putBoolean("cbox_subscribe_favorite", push_status);
                                                        editor.putBoolean("cbox_notification", notice_push_status);
                                                        editor.putBoolean("cbox_payment", payment_push_status);
                                                        // apply writes asynchronously, unlike the commit
                                                        // used for 10005.
                                                        editor.apply();

                                                        // prefs update
                                                        PrefsHelper.putString(service.instance, "str_preference_subscribe_favorite_date", push_date);
                                                        PrefsHelper.putString(service.instance, "str_preference_notification_date", notice_push_date);
                                                        PrefsHelper.putString(service.instance, "str_preference_payment_date", payment_push_date);
                                                        break;
                                                    }
                                                    // Any other type leaves the message empty, so no
                                                    // toast appears.
                                                    default:
                                                        message = "";
                                                        break;
                                                }

                                                // 받아온 메시지가 있는 경우 처리
                                                if(!AppUtils.isEmpty2(message)){
                                                    BelnovexToast.INSTANCE.showToast(dialogManager.context, message, null);
                                                }
                                            }
                                        }catch (JSONException e){
                                            // 잘못된 응답은 무시한다.
                                        }
                                        break;
                                    }
                                }
                                // Removes the entry after the process-code handling; the removal
                                // below then finds no entry and only rechecks whether the service
                                // can stop.
                                service.removeRequest(requestId);
                            }
                        }
                    }

                    // Runs after every delivered result, whether or not handling succeeded. The
                    // service stops only once no other request is still queued.
                    service.removeRequest(requestId);
                }
            }
        }
    }
}
