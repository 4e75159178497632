/*
 * Asks the signed-in member to enter the password again before going on. onCreate wires a key
 * listener on the password field and a click listener on the confirm button. verifyPassword takes
 * the activity and either sends a check-password request or shows an alert when the field is
 * empty. Both the stored member id and the typed password go through PrefUtil.encrypt, and the
 * reply reaches CheckPasswordListener through NetResponseHandler.
 */
package com.belnovex.mobile;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;

import app.client.core.CheckPasswordListener;
import app.client.core.ConfirmClickListener;
import app.client.core.NoDataClickListener;
import app.client.core.PasswordKeyListener;
import app.client.core.api.ApiRequestFactory;
import app.client.core.base.BaseActivity;
import app.client.core.helper.NetResponseHandler;
import app.client.core.helper.PrefUtil;
import app.client.core.network.ApiRequest;
import app.client.core.network.NetManager;
import app.client.core.util.AppCounter;
import app.client.core.util.AppUtil;
import app.client.core.util.ErrorReporter;
import app.client.core.widget.DialogHelper;

public class ActivityLoginCheck extends BaseActivity {
	public Context context;
	public TextView confirmTextView;
	public EditText passwordEditText;
	public int tabIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_check);

		context = this;

		// 진입 탭
		Bundle bundle = getIntent().getExtras();
		// The entry tab comes from the optional "mainTabIndex" int; without it, tabIndex stays 0.
		if(bundle != null) {
			if(bundle.containsKey("mainTabIndex")) {
				tabIndex = bundle.getInt("mainTabIndex");
			}
		}

		// title 설정
		String titleString = getResources().getString(R.string.login_check_act_title);
		setTitle(titleString);

		// 패스워드 입력
		passwordEditText = findViewById(R.id.etext_check_password);
		passwordEditText.setOnKeyListener(new PasswordKeyListener(this));

		// 확인
		confirmTextView = findViewById(R.id.tview_check_confirm);
		confirmTextView.setOnClickListener(new ConfirmClickListener(this));
	}

	// 패스워드 확인
	public static void verifyPassword(ActivityLoginCheck act) {
		Context context = act.context;
		// An empty field skips the network call and shows the login_check_no_data alert on
		// ErrorReporter's current context, with NoDataClickListener handling its button. The text
		// is read twice: once for this test and once for encryption.
		if(AppUtil.isNotEmpty(act.passwordEditText.getText().toString())) {
			LoaderManager loaderManager = LoaderManager.getInstance(act);
			String m_password = PrefUtil.encrypt(act.passwordEditText.getText().toString());

			// 패스워드 확인
			NetManager netManager = NetManager.getInstance(context, loaderManager);
			ApiRequest apiRequest = ApiRequestFactory.checkPassword(context, PrefUtil.encrypt(PrefUtil.getString(context, "str_user_member_id")), m_password);
			// The request id is the counter value plus 3000000, so a counter value of 12 gives
			// 3000012.
			netManager.request(
				AppCounter.INSTANCE.getNumber() + 3000000,
				apiRequest,
				new NetResponseHandler(context, new CheckPasswordListener(act)),
				true
			);
		}else{
			// 입력값 없음
			DialogHelper.INSTANCE.showAlert(ErrorReporter.INSTANCE.currentContext, "", act.getResources().getString(R.string.login_check_no_data), new NoDataClickListener(act));
		}
	}
}
