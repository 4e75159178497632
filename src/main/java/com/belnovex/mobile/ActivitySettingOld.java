/*
 * Preference screen built from the setting_old XML, with a custom top bar, a version row and
 * push-notification toggles. While the activity is resumed it listens for preference changes. Each
 * push option change is sent to the server through NetBackgroundService. When offline, without an
 * FCM registration id or without usable Google Play services, the checkbox is flipped back and the
 * user is told why. The ignoreNextChange flag lets the code undo a toggle without the undo being
 * handled as a new change, and the start and end time rows are enabled only while the push-stop
 * box is checked.
 */
package com.belnovex.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import lib.app.core.api.SearchRequestFactory;
import lib.app.core.api.ServerConfig;
import lib.app.core.common.NetworkUtil;
import lib.app.core.common.PrefUtil;
import lib.app.core.net.NetRequest;
import lib.app.core.ui.CUDialog;
import lib.app.core.ui.DialogHelper;
import lib.app.core.util.AppUtil;
import lib.app.core.util.ErrorReporter;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.belnovex.mobile.net.NetBackgroundService;

public class ActivitySettingOld extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
    public Context context;

    // 레이아웃 관련
    public LinearLayout topMenuLeftLayout;
    public ImageView topMenuLeftButton;
    public TextView topMenuTitle;
    public ImageView topMenuTitleImage;

    // 설정 값 변경 시 특정 설정에서 변경 코드를 강제로 넣었을 경우 콜백이 또 실행될 수 있는 문제가 있어서 해당 플래그를 사용.
    public boolean ignoreNextChange = false;

    // 화면 종료 시
    @Override
    public void finish() {
        // 에러 리포트
        ErrorReporter.INSTANCE.onActivityFinish(this);

        super.finish();
        // Runs on every finish, including the one triggered by the top-bar back button.
        overridePendingTransition(R.anim.ani_rightin, R.anim.ani_rightout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 윈도우 설정
        setContentView(R.layout.activity_setting_old);

        // 에러 리포트
        ErrorReporter.INSTANCE.onActivityCreate(this);

        // preference
        addPreferencesFromResource(R.xml.setting_old);

        context = this;

        // 상단 메뉴 UI 처리
        topMenuLeftLayout = (LinearLayout) findViewById(R.id.llayout_top_menu_left_button);
        topMenuLeftLayout.setVisibility(View.VISIBLE);
        topMenuLeftButton = (ImageView) findViewById(R.id.iview_top_menu_left);
        topMenuLeftButton.setImageResource(R.drawable.ic_nav_back_gr_24);
        topMenuLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        topMenuTitle = (TextView) findViewById(R.id.tview_top_menu_title);
        topMenuTitle.setText(getResources().getString(R.string.setting_title_act));
        topMenuTitle.setVisibility(View.VISIBLE);
        topMenuTitleImage = (ImageView) findViewById(R.id.iview_top_menu_title);
        topMenuTitleImage.setVisibility(View.GONE);

        // 버전 정보 업데이트
        Preference versionPref = findPreference("pref_info_version");
        // The installed version name replaces the $1 placeholder in the title resource.
        versionPref.setTitle(getResources().getString(R.string.version_title_app_info).replace("$1", AppUtil.getAppVersionName(context)));
        // 개발자 모드일 경우에만 버전 정보 밑에 서버 정보 인식할 수 있도록 표시
        if (AppUtil.isDevMode())
        {
            // The summary reads as "[DEV_<label>] <api_host>", built from the dev label and the
            // api_host value in ServerConfig.
            String mark = "[DEV_" + AppUtil.getDevLabel(context) + "] ";
            String host = ServerConfig.INSTANCE.getValue("api_host");
            versionPref.setSummary(mark + host);
        }

        // 저장된 버전 정보와 설치된 버전을 비교하여 업데이트가 있을 경우 버전 정보를 클릭하여 구글 스토어에 접속할 수 있도록 한다.
        if (AppUtil.isNewerVersion(PrefUtil.getString(context, "str_app_info_version"), AppUtil.getAppVersionName(context)))
        {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // The store details URI is built from this app's own package name.
            i.setData(Uri.parse("market://details?id=" + AppUtil.getPackageName(context)));

            versionPref.setLayoutResource(R.layout.preference_version_update);
            versionPref.setIntent(i);
        }
        else
        {
            versionPref.setLayoutResource(R.layout.preference_version);
        }

        // 푸시 수신거부가 체크 안되었을 경우 수신거부 시작, 종료 시간은 비활성화
        boolean pushStop = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("cbox_push_stop", false);
        findPreference("cbox_push_stop_start").setEnabled(pushStop);
        findPreference("cbox_push_stop_end").setEnabled(pushStop);
    }

    @Override
    public void onPause()
    {
        // Unregistering here and registering in onResume means preference changes are acted on
        // only while the screen is in the foreground.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // 에러 리포트
        ErrorReporter.INSTANCE.onActivityResume(this);

        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    // acts as an onPreferenceChange event of each preference
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key)
    {
        // Consumes the callback caused by a programmatic revert, so it neither reverts again nor
        // sends a request.
        if (ignoreNextChange)
        {
            ignoreNextChange = false;
            return;
        }

        // Offline toggles are undone at once. Only checkbox keys are reverted here, and the time
        // rows fall through to the checks below.
        if (!NetworkUtil.isConnected(context) && findPreference(key) instanceof CheckBoxPreference)
        {
            // 토글이 잘못 변경되었을 경우 원래 상태로 복구하고 통신이 안되는 내용의 토스트를 출력하고, 되돌린다.
            boolean beforeCheck = sharedPreferences.getBoolean(key, false);
            // The stored value already holds the new state, so setChecked(!beforeCheck) restores
            // the previous one. For example, a box just turned on reads true and is set back to
            // false.
            ignoreNextChange = true;
            ((CheckBoxPreference)findPreference(key)).setChecked(!beforeCheck);
            Toast.makeText(context, getResources().getString(R.string.login_notice_not), Toast.LENGTH_SHORT).show();
            // Returning here also skips the push-stop enable update at the end of the method.
            return;
        }

        // REGID가 없거나 구글플레이 서비스가 버전이 낮을 경우는 push 수신 설정을 할 수 없다.
        if (!AppUtil.isEmpty(PrefUtil.getString(context, "str_fcm_regid")) && AppUtil.isGooglePlayServicesAvailable(context))
        {
            // 변경된 Preference Key를 저장
            PrefUtil.putString(context, "pref_info_type", key);

            // Only the field for the changed key is filled and the rest stay empty. For example,
            // turning cbox_payment on sends paym = "on" with empty strings for the other five, and
            // a key not in the switch sends all six empty.
            String fav = "";
            String paym = "";
            String noti = "";
            String push = "";
            String pushStart = "";
            String pushEnd = "";

            switch (key)
            {
                case "cbox_subscribe_favorite":
                    fav = sharedPreferences.getBoolean(key, false) ? "on" : "off";
                    break;
                case "cbox_payment":
                    paym = sharedPreferences.getBoolean(key, false) ? "on" : "off";
                    break;
                case "cbox_notification":
                    noti = sharedPreferences.getBoolean(key, false) ? "on" : "off";
                    break;
                case "cbox_push_stop":
                    push = sharedPreferences.getBoolean(key, false) ? "on" : "off";
                    break;
                case "cbox_push_stop_start":
                    pushStart = sharedPreferences.getString(key, "");
                    // 시작시간과 종료시간은 항상 함께 보낸다.
                    pushEnd = sharedPreferences.getString("cbox_push_stop_end", "");
                    break;
                case "cbox_push_stop_end":
                    pushEnd = sharedPreferences.getString(key, "");
                    // 시작시간과 종료시간은 항상 함께 보낸다.
                    pushStart = sharedPreferences.getString("cbox_push_stop_start", "");
                    break;
            }

            // Notice a subscription
            NetRequest request = SearchRequestFactory.createPushSettingRequest(context, fav, noti, paym, push, pushStart, pushEnd);
            // The factory takes fav, noti, paym, push, start, end, which is not the declaration
            // order above. The request then goes to NetBackgroundService as an extra along with a
            // result_process_code, so the network call runs in the service.
            Intent intent = new Intent(context, NetBackgroundService.class);
            intent.putExtra("send_request", request);
            intent.putExtra("result_process_code", 10008);
            context.startService(intent);
        }
        else
        {
            // UI 롤백
            if (findPreference(key) instanceof CheckBoxPreference)
            {
                // Same revert as the offline case, taken when there is no registration id or Play
                // services are unavailable.
                boolean beforeCheck = sharedPreferences.getBoolean(key, false);
                ignoreNextChange = true;
                ((CheckBoxPreference)findPreference(key)).setChecked(!beforeCheck);
            }

            // With Play services unavailable the user is offered the Play services store page.
            // Otherwise the registration id was empty, so a new token is requested.
            if (!AppUtil.isGooglePlayServicesAvailable(context))
            {
                String title = "";
                String contents = getResources().getString(R.string.setting_subscribe_notice_update_google_play);

                DialogHelper.INSTANCE.showConfirm(context, title, contents, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each dialog button carries its CUDialog in the view tag, which is how
                        // the listener reaches the dialog to dismiss it.
                        CUDialog dialog = (CUDialog)view.getTag();
                        dialog.dismiss();

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("market://details?id=com.google.android.gms"));
                        startActivity(i);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CUDialog dialog = (CUDialog)view.getTag();
                        dialog.dismiss();
                    }
                });
            }
            else
            {
                // Refresh Regid
                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener((Activity) context, new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object result) {
                        // The token arrives asynchronously and is only stored. The change that led
                        // here is not resent, and its checkbox has already been reverted.
                        String token = ((InstanceIdResult) result).getToken();

                        PrefUtil.putString(context, "str_fcm_regid", token);
                    }
                });

                String title = "";
                String contents = getResources().getString(R.string.setting_subscribe_notice_update_fcm);

                DialogHelper.INSTANCE.showAlert(context, title, contents, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CUDialog dialog = (CUDialog)view.getTag();
                        dialog.dismiss();
                    }
                });
            }
        }

        // 푸시 수신거부가 체크 안되었을 경우 수신거부 시작, 종료 시간은 비활성화
        if (key.equals("cbox_push_stop"))
        {
            // Runs for both the sent and the rolled-back paths, using the value stored at this
            // point.
            boolean pushStop = sharedPreferences.getBoolean(key, false);
            findPreference("cbox_push_stop_start").setEnabled(pushStop);
            findPreference("cbox_push_stop_end").setEnabled(pushStop);
        }
    }
}
