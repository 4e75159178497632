/*
 * Lets the member change the profile picture and the nickname. loadProfile shows the stored image,
 * member id and nickname, resets the edit state and requests the personacon list. The user then
 * picks either a personacon through PersonaconAdapter or a gallery image through pickImage and
 * onActivityResult; a gallery pick clears the personacon choice. submitProfile posts the nickname,
 * the change flag, the personacon id and any picked image file. Both requests share the requesting
 * flag, and confirmExit guards the back key and the top-left button against leaving with changes.
 */
package com.belnovex.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.client.core.ChangeCancelClickListener;
import app.client.core.ChangeConfirmClickListener;
import app.client.core.NicknameChangeClickListener;
import app.client.core.NicknameCheckClickListener;
import app.client.core.NicknameTextWatcher;
import app.client.core.PersonaconResponseListener;
import app.client.core.PersonaconSelectListener;
import app.client.core.PickImageClickListener;
import app.client.core.ProfileCancelClickListener;
import app.client.core.ProfileConfirmClickListener;
import app.client.core.ProfileModifyResponseListener;
import app.client.core.ScrollLayoutChangeListener;
import app.client.core.UploadClickListener;
import app.client.core.adapter.PersonaconAdapter;
import app.client.core.api.ApiConfig;
import app.client.core.base.BaseActivity;
import app.client.core.helper.NetworkUtil;
import app.client.core.helper.PrefUtil;
import app.client.core.model.ProfileHelper;
import app.client.core.network.ApiRequest;
import app.client.core.network.NetManager;
import app.client.core.param.RequestParam;
import app.client.core.util.AppCounter;
import app.client.core.util.AppUtil;
import app.client.core.util.ImageRequest;
import app.client.core.widget.CUDialog;
import app.client.core.widget.DialogHelper;
import app.client.core.widget.SpaceItemDecoration;
import app.common.request.outline.RequestOutline;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

// 프로필 관리 액티비티
public class ActivityProfileManagement extends BaseActivity {
	// 기본값
	public static final int defaultValue = 0;

	// 전역변수
	public Context context;
	public ProfileHelper profileHelper;

	public ImageView personaconImageView;
	public RecyclerView recyclerView;
	public PersonaconAdapter personaconAdapter;

	public TextView memberIdTextView;
	public TextView nicknameTextView;

	public RelativeLayout nicknameChangeLayout;
	public EditText nicknameEditText;
	public LinearLayout nicknameStatusLayout;

	public TextView cancelTextView;
	public TextView changeConfirmTextView;

	public ScrollView scrollView;

	// data 전역변수
	public String personaconId;
	/**
	 * Local path of a gallery pick; an empty value means submitProfile attaches no file.
	 */
	public String imagePath;
	/**
	 * Sent as is_nickname_change. loadProfile resets it to "", and submitProfile sets it to "N"
	 * when both it and the nickname field are empty.
	 */
	public String nicknameChanged = "";
	public String pendingNickname = "";
	/**
	 * confirmExit compares this with the stored profile URL. A gallery pick sets it to "", so the
	 * two then differ unless the stored URL is also empty.
	 */
	public String savedProfileUrl;

	// 네트워크 요청
	public NetManager loader;
	/**
	 * Id of the latest request, set to 1000000 plus the counter value before each send.
	 */
	public int     requestId;
	/**
	 * loadProfile and submitProfile set this before sending, and while it is true neither of them
	 * sends.
	 */
	public boolean requesting = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_management);

		context = this;
		// Created before the loadProfile call at the end of onCreate, which sends the list request
		// through it.
		loader = NetManager.getInstance(this, LoaderManager.getInstance(this));

		// title 설정
		String titleString = getResources().getString(R.string.profile_management_act_title);
		setTitle(titleString);

		// 버튼 이벤트
		View btnTopMenuLeft = findViewById(R.id.llayout_top_menu_left_button);
		btnTopMenuLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmExit();
			}
		});

		scrollView = findViewById(R.id.sview_container);
		scrollView.addOnLayoutChangeListener(new ScrollLayoutChangeListener(this));

		// 선택된 퍼소나콘 이미지
		personaconImageView = findViewById(R.id.iview_personacon_selected);

		// 업로드 버튼
		TextView uploadTextView = findViewById(R.id.tview_personacon_upload);
		uploadTextView.setOnClickListener(new UploadClickListener(this));

		// 퍼소나콘 리사이클러뷰 초기화
		personaconAdapter = new PersonaconAdapter(context);
		personaconAdapter.itemClickListener = new PersonaconSelectListener(this);
		SpaceItemDecoration recyclerViewManager = new SpaceItemDecoration(AppUtil.dpToPx(context, 5 ), 0);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
		recyclerView.setAdapter(personaconAdapter);
		recyclerView.addItemDecoration(recyclerViewManager);

		// 회원번호 텍스트
		memberIdTextView = findViewById(R.id.tview_profile_member_id);

		// 닉네임 텍스트뷰
		nicknameTextView = findViewById(R.id.tview_profile_member_nickname);

		// 변경 시작
		TextView changeMemberTextView = findViewById(R.id.tview_profile_change_member_id);
		changeMemberTextView.setOnClickListener(new NicknameChangeClickListener(this));

		// 닉네임 변경 레이아웃
		nicknameChangeLayout = findViewById(R.id.rlayout_profile_change_member_nickname);

		// 닉네임 변경 입력
		nicknameEditText = findViewById(R.id.etext_profile_member_nickname);
		// Registered before loadProfile runs, so the setText("") there also notifies this watcher.
		nicknameEditText.addTextChangedListener(new NicknameTextWatcher(this));

		// 닉네임 중복확인
		TextView nicknameCheckTextView = findViewById(R.id.tview_profile_member_nickname_double_check);
		nicknameCheckTextView.setOnClickListener(new NicknameCheckClickListener(this));

		// 닉네임 변경 상태 표시 레이아웃
		nicknameStatusLayout = findViewById(R.id.llayout_profile_member_nickname_status);

		// 닉네임 변경 취소
		cancelTextView = findViewById(R.id.tview_changed_cancel);
		cancelTextView.setOnClickListener(new ChangeCancelClickListener(this));

		// 닉네임 변경 확인
		changeConfirmTextView = findViewById(R.id.tview_changed_confirm);
		changeConfirmTextView.setOnClickListener(new ChangeConfirmClickListener(this));

		// 설정값 로드
		loadProfile();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// 설정값 로드
	public final void loadProfile() {
		((ImageRequest) NetworkUtil.with(context).k().N(PrefUtil.getString(context, "str_user_profile"))).U().R(RequestOptions.bitmapTransform(new RoundedCorners(20))).H(personaconImageView);

		// Clearing these, together with the nickname field, means confirmExit sees no nickname
		// change after a reload.
		imagePath = "";
		nicknameChanged = "";
		pendingNickname = "";
		memberIdTextView.setText(PrefUtil.getString(context, "str_user_member_id"));
		nicknameTextView.setText(PrefUtil.getString(context, "str_user_nickname"));
		nicknameChangeLayout.setVisibility(View.GONE);
		nicknameEditText.setText("");
		nicknameStatusLayout.setVisibility(View.GONE);

		// While a request is running, the display above is still reset, but no new list request is
		// sent.
		if(!requesting) {
			setRequesting(true);
			// For example, a counter value of 42 gives request id 1000042.
			requestId = 1000000 + AppCounter.INSTANCE.getNumber();

			// 퍼소나콘 목록 요청 구성
			ApiRequest apiRequest = new ApiRequest();
			apiRequest.method = "GET";
			StringBuilder builder = new StringBuilder();
			RequestOutline.buildUrl(ApiConfig.INSTANCE, "api_host", builder, "api_personacon", apiRequest);
			// The token parameter is added only when hasToken reports one for this request.
			if(RequestOutline.hasToken(context, apiRequest, context)) {
				RequestOutline.addParam("token", PrefUtil.getString(context, "str_user_token"), apiRequest.params);
			}
			// The language parameter is fixed to "ko".
			apiRequest.params.add(new RequestParam("ul", "ko"));
			loader.request(requestId, apiRequest, new PersonaconResponseListener(this), true);
		}
	}

	/**
	 * Field initializers run when the activity object is built, before onCreate, so each of these
	 * listeners holds this activity from the start.
	 */
	public final View.OnClickListener pickImageListener = new PickImageClickListener(this);

	public final View.OnClickListener cancelListener = new ProfileCancelClickListener(this);

	public final View.OnClickListener confirmListener = new ProfileConfirmClickListener(this);

	// 프로필 없데이트
	public static void submitProfile(ActivityProfileManagement act) {
		// Nothing is sent while another request is still running.
		if(!act.requesting) {
			act.setRequesting(true);
			act.requestId = 1000000 + AppCounter.INSTANCE.getNumber();

			String nickname = act.nicknameEditText.getText().toString();
			// When the field and the flag are both empty, the stored nickname is sent with flag
			// "N". For example, field "" and flag "" send the current nickname and "N". If the
			// field is empty but the flag is set, the empty field text is sent as is.
			if(AppUtil.isEmpty(nickname) && AppUtil.isEmpty(act.nicknameChanged)) {
				nickname = PrefUtil.getString(act.context, "str_user_nickname");
				act.nicknameChanged = "N";
			}

			Context context = act.context;
			// Copied after the flag may have been set to "N", so the request carries the updated
			// value.
			String nicknameChanged = act.nicknameChanged;
			String personaconId = act.personaconId;
			String imagePath = act.imagePath;

			// 프로필 수정 요청 구성
			ApiRequest apiRequest = new ApiRequest();
			apiRequest.method = "POST";
			StringBuilder builder = new StringBuilder();
			RequestOutline.buildUrl(ApiConfig.INSTANCE, "api_host", builder, "api_member_profile_modify", apiRequest);
			if(RequestOutline.hasToken(context, apiRequest, context)) {
				RequestOutline.addParam("token", PrefUtil.getString(context, "str_user_token"), apiRequest.params);
			}
			RequestOutline.addParam("nickname", nickname, apiRequest.params);
			RequestOutline.addParam("is_nickname_change", nicknameChanged, apiRequest.params);
			// Added directly as a RequestParam rather than through addParam; after a gallery pick
			// its value is "".
			apiRequest.params.add(new RequestParam("personacon_id", personaconId));
			// A file is attached only when a gallery image was picked since the last load.
			if(AppUtil.isNotEmpty(imagePath)) {
				apiRequest.filePath = imagePath;
			}
			RequestOutline.addParam("ul", "ko", apiRequest.params);
			act.loader.request(act.requestId, apiRequest, new ProfileModifyResponseListener(act), true);
		}
	}

	// 변경 사항이 있으면 확인 후 종료
	public final void confirmExit() {
		// Any one of three signs of change opens the dialog: text in the nickname field, a
		// non-empty change flag, or a stored profile URL that differs from savedProfileUrl. While
		// savedProfileUrl is null, equals returns false, so the last test holds.
		if(AppUtil.isNotEmpty(nicknameEditText.getText().toString()) || AppUtil.isNotEmpty(nicknameChanged) || !PrefUtil.getString(context, "str_user_profile").equals(savedProfileUrl)) {
			DialogHelper.INSTANCE.showConfirm(
				context,
				"",
				getResources().getString(R.string.profile_management_btn_cancel_check_notice),
				new View.OnClickListener() {
					// The clicked view's tag holds the dialog. Confirming dismisses it and then
					// finishes the screen.
					@Override
					public void onClick(View v) {
						((CUDialog) v.getTag()).dismiss();
						finish();
					}
				},
				new View.OnClickListener() {
					// Cancelling only dismisses the dialog and keeps the screen open.
					@Override
					public void onClick(View v) {
						((CUDialog) v.getTag()).dismiss();
					}
				}
			);
		}else{
			finish();
		}
	}

	// 파일 경로 받아오기
	public final void pickImage() {
		// Request code 1001 must match the check in onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("vnd.android.cursor.dir/image");
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 1001);
	}

	// 경로 세팅
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or a cancelled pick, leaves all state unchanged.
		if(requestCode == 1001 && resultCode == Activity.RESULT_OK){
			imagePath = AppUtil.getFilePath(context, data.getData());
			AppUtil.takeUriPermission(context, data.getData());

			File file = new File(imagePath);
			if(file.exists()) {
				file.length();
			}

			// 퍼소나콘 초기화
			personaconAdapter.setSelectedIndex(-1);
			// Clearing the personacon selection and savedProfileUrl makes the picked file the only
			// new picture, and makes confirmExit count it as a change.
			personaconId = "";
			savedProfileUrl = "";
			((ImageRequest) NetworkUtil.with(context).k().K(file)).U().R(RequestOptions.bitmapTransform(new RoundedCorners(20))).H(personaconImageView);
		}
	}

	@Override
	public void onBackPressed() {
		// The back key goes through the same unsaved-change check as the top-left button.
		confirmExit();
	}

	public final void setRequesting(boolean status) {
		// Both branches leave requesting equal to status: true always sets it, and false clears it
		// only if it is set.
		if(status == true) {
			requesting = status;
		}else{
			if(requesting == true) {
				requesting = false;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only results for request code 45642 are handled here.
		if(requestCode == 45642){
			// The grant is judged from the first result alone, where 0 is PERMISSION_GRANTED; an
			// empty result array counts as a denial.
			if(grantResults.length <= 0 || grantResults[0] != 0){
				for(int index = 0; index < permissions.length; index++){
					String per = permissions[index];
					int result = grantResults[index];
					// -1 is PERMISSION_DENIED. For the first denied permission whose rationale the
					// system will no longer show, the never-ask-again flag is stored and the
					// method returns.
					if(result == -1){
						boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale((ActivityProfileManagement) context, per);
						if(!showRationale){
							PrefUtil.putBoolean(context, "bool_request_permission_never_ask_again", true);
							return;
						}
					}
				}
			}else{
				// The permission was granted, so the gallery picker opens straight away.
				pickImage();
			}
		}
	}
}
