/*
 * Screen for editing the user's profile: the personacon image, a horizontal list of selectable
 * icons, a photo upload and a nickname change form. onCreate binds the views and listeners, then
 * loadProfile fills them from preferences and queues the icon list request, whose callback sets
 * originalProfileIcon and clears isLoading. Leaving by the back key or the top-left button goes
 * through confirmLeave, which finishes at once only when nothing changed. A granted storage
 * permission leads to pickImage, and the chosen image comes back through the launcher registered
 * in onCreate.
 */
package app.ui.handlers;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PersonaconAdapter;
import app.base.BaseActivity;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.net.ImageLoader;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.popup.SpacingDecoration;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.result.ImageUploadResultCallback;
import app.ui.dialog.AccessChoiceDialog;
import app.util.AppUtils;
import app.util.GlideUtils;
import app.util.RequestCounter;

import com.belnovex.mobile.R;

import java.io.ByteArrayOutputStream;

public final class ProfileManagementActivity extends BaseActivity {

    // 컨테이너 스크롤뷰
    public ScrollView scrollContainer;
    /**
     * Self reference set in onCreate and used as the Context throughout; it is null before
     * onCreate runs.
     */
    public ProfileManagementActivity activity;
    // 기본 썸네일
    public ImageView personaconImage;
    // 모바일 썸네일 리스트
    public RecyclerView personaconList;
    // 모바일 썸네일 어댑터
    public PersonaconAdapter personaconAdapter;
    // 더보기 (아이디, 닉네임)
    public TextView memberIdView;
    public TextView nicknameView;
    public RelativeLayout nicknameChangeLayout;
    public EditText nicknameInput;
    public LinearLayout nicknameStatusLayout;
    public TextView changeCancelButton;
    public AccessChoiceDialog imageUploader;
    public int pendingRequestId;
    public byte[] imageBytes;
    // 사진 업로드
    public ActivityResultLauncher<Intent> pickImageLauncher;
    public static final int DEFAULT_MODE = 0;
    public ImageLoader requestManager;
    /**
     * Stops loadProfile from queuing a second icon request while one is still pending.
     */
    public boolean isLoading = false;
    // 썸네일 선택
    public String selectedIcon;
    /**
     * Reset to empty by loadProfile; any text here counts as an unsaved change in confirmLeave.
     */
    public String checkedNickname = "";
    /**
     * Set from the icon list reply; confirmLeave compares the stored profile image with it to
     * detect a change.
     */
    public String originalProfileIcon;
    public String photoPath;
    public String pendingNickname = "";

    /**
     * 목표 크기보다 크면 줄여서 JPEG 로 압축한다.
     * 결과가 약 1.9 MB 를 넘으면 품질을 10씩 낮추고,
     * 품질이 60 이하이면 크기를 256씩 줄이고 품질 100으로 다시 시도한다.
     */
    public static Bitmap compressBitmap(Bitmap original, Point targetSize, int quality) {
        // A bitmap already within the target in both dimensions is returned untouched, with no
        // JPEG pass or size check.
        if (original.getWidth() <= targetSize.x && original.getHeight() <= targetSize.y) {
            return original;
        }
        // Scales to exactly the target width and height, so the aspect ratio is not preserved.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(original, targetSize.x, targetSize.y, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] byteArray = baos.toByteArray();
        // The size in mebibytes is only for the log line; the threshold below compares raw bytes.
        double fileSize = (double) byteArray.length / (1024 * 1024);
        String formattedFileSize = String.format("%.2f", fileSize);
        Log.d("Profile Image", "fileSize: " + formattedFileSize + " MB," + " targetSize: " + targetSize + ", compressionQuality: " + (quality / 100.0));
        // The limit is 2097152 * 0.95 = 1992294.4 bytes. Starting at quality 100, an oversized
        // result retries at 90, 80, 70 and 60. At 60 the check quality > 60 fails, so the target
        // shrinks by 256 on each side, for example from 2048x2048 to 1792x1792, and quality resets
        // to 100.
        if (byteArray.length > 2097152 * 0.95) {
            if (quality > 60) {  // 기존 compressionQuality 값까지 -10 감소
                ByteArrayOutputStream baosInside = new ByteArrayOutputStream();
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, quality - 10, baosInside);
                baosInside.toByteArray();
                // Each retry rescales from the original bitmap, not from the already resized one.
                return compressBitmap(original, targetSize, quality - 10);
            } else {  // targetSize 값에서 256 감소, compressionQuality 기본값으로 재설정.
                Point newTargetSize = new Point(targetSize.x - 256, targetSize.y - 256);
                // A smaller target can fall within the original's size, and the next call then
                // returns the original as it is.
                return compressBitmap(original, newTargetSize, 100);
            }
        }
        return resizedBitmap;
    }

    @Override
    public final void onBackPressed() {
        // The back key uses the same leave check as the top-left button.
        confirmLeave();
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // 나가기 묻는거 관련임
    public final void confirmLeave() {
        // 변동사항이 없을때.
        if (!AppUtils.hasText(nicknameInput.getText().toString()) && !AppUtils.hasText(checkedNickname) && PrefsHelper.getString(activity, "str_user_profile").equals(originalProfileIcon)) {
            finish();
        }
        // 변동사항이 있을때.
        else {
            // The first listener confirms: it dismisses the popup from the view's tag and
            // finishes. The second listener only dismisses.
            DialogRegistry.INSTANCE.showConfirm(activity, "", getResources().getString(R.string.profile_management_btn_cancel_check_notice), new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    ((PopupDialog) view.getTag()).dismiss();
                    finish();
                }
            }, new ProfileCancelDialogListener());
        }
    }

    public final void loadProfile() {
        // 초기값 설정
        selectedIcon = "";
        checkedNickname = "";
        pendingNickname = "";
        // 기본 썸네일
        GlideUtils.getGlideRequests(activity).load(PrefsHelper.getString(activity, "str_user_profile")).centerCrop().apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(personaconImage);
        memberIdView.setText(PrefsHelper.getString(activity, "str_user_member_id"));
        nicknameView.setText(PrefsHelper.getString(activity, "str_user_nickname"));
        nicknameChangeLayout.setVisibility(View.GONE);
        nicknameInput.setText("");
        nicknameStatusLayout.setVisibility(View.GONE);
        // Skipped while a request is already loading; the callback clears the flag on every
        // outcome.
        if (!isLoading) {
            setLoading(true);
            // Request ids here are 1000000 plus the counter's number, so a number of 42 gives
            // 1000042.
            pendingRequestId = 1000000 + RequestCounter.INSTANCE.getNumber();
            requestManager.enqueue(pendingRequestId, ApiRequests.getPersonacons(activity), new PersonaconListCallback(this), true);
        }
    }

    public final void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
        // The result arrives at ImageUploadResultCallback through the launcher registered in
        // onCreate, so this must not run before onCreate.
        pickImageLauncher.launch(intent);
    }

    /**
     * Only updates the flag; no loading indicator is shown or hidden here.
     */
    public final void setLoading(final boolean loadingState) {
        if (loadingState) {
            isLoading = true;
        } else {
            if (isLoading) isLoading = false;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_management);
        // Must be set before any listener or adapter below reads activity, and before loadProfile
        // runs.
        activity = this;
        // The loader must exist before loadProfile queues the icon request at the end of onCreate.
        // The result launcher is also registered in onCreate, because AndroidX requires
        // registration before the activity starts.
        requestManager = ImageLoader.obtain(this, LoaderManager.getInstance(this));
        // 액션바 타이틀
        setTitle(getResources().getString(R.string.profile_management_act_title));
        findViewById(R.id.llayout_top_menu_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                confirmLeave();
            }
        });
        //region 사진 업로드
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ImageUploadResultCallback(this));
        //endregion
        // 컨테이너 스크롤 제어
        scrollContainer = findViewById(R.id.sview_container);
        scrollContainer.addOnLayoutChangeListener(new KeyboardLayoutListener(this));
        //region 기본 썸네일
        personaconImage = findViewById(R.id.iview_personacon_selected);
        //endregion
        //region 사진 업로드
        findViewById(R.id.tview_personacon_upload).setOnClickListener(new StoragePermissionClickListener(this));
        //endregion
        //region 모바일 썸네일
        personaconAdapter = new PersonaconAdapter(activity);
        personaconAdapter.listener = new BookListItemClickListener(this);
        // 수평 스크롤 간격 제어
        final SpacingDecoration spacingDecoration = new SpacingDecoration(AppUtils.dpToPx(activity, 5), 0); // 5dp 간격 설정
        personaconList = findViewById(R.id.recyclerView);
        personaconList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        personaconList.setAdapter(personaconAdapter);
        personaconList.addItemDecoration(spacingDecoration);
        //endregion
        //region 더보기 ( 아이디, 닉네임 )
        memberIdView = findViewById(R.id.tview_profile_member_id);
        nicknameView = findViewById(R.id.tview_profile_member_nickname);
        findViewById(R.id.tview_profile_change_member_id).setOnClickListener(new ToggleVisibilityClickListener(this));
        nicknameChangeLayout = findViewById(R.id.rlayout_profile_change_member_nickname);
        nicknameInput = findViewById(R.id.etext_profile_member_nickname);
        nicknameInput.addTextChangedListener(new NicknameTextWatcher(this));
        findViewById(R.id.tview_profile_member_nickname_double_check).setOnClickListener(new NicknameChangeClickListener(this));
        nicknameStatusLayout = findViewById(R.id.llayout_profile_member_nickname_status);
        changeCancelButton = findViewById(R.id.tview_changed_cancel);
        changeCancelButton.setOnClickListener(new ForwardClickListener(this));
        findViewById(R.id.tview_changed_confirm).setOnClickListener(new NicknameSaveClickListener(this));
        //endregion
        loadProfile();
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Both request codes are handled the same way, and any other code is ignored.
            case 45642:
            case 45643: {
                // Only the first result is checked for a grant, so results of {GRANTED, DENIED}
                // still open the picker.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                } else {
                    // On denial, the first denied permission for which
                    // shouldShowRequestPermissionRationale is false sets the never-ask-again
                    // preference and ends the loop.
                    for (int i = 0, j = permissions.length; i < j; ++i) {
                        final String perm = permissions[i];
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                                PrefsHelper.putBoolean(activity, "bool_request_permission_never_ask_again", true);
                                break;
                            }
                        }
                    }
                }
                break;
            }
        }
    }

}
