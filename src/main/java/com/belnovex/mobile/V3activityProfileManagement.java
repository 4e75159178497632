/*
 * Profile management screen that shows the stored profile image, member id and nickname, plus a
 * horizontal list of personacon images requested through ImageLoader. It registers two result
 * launchers: a photo picker, and a start-for-result launcher that the permission handler uses for
 * an ACTION_PICK intent once permission is granted. Static helpers rotate a bitmap by its EXIF
 * orientation and shrink it until its JPEG is under about 1.9 MB. Leaving through back or the
 * top-left button runs confirmCancel, which asks first when the profile looks changed. onCreate
 * sets up imageLoader and the views before it calls loadProfile.
 */
package com.belnovex.mobile;

import app.auth.ActivityResultCallback2;
import app.auth.CallbackAdapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PersonaconAdapter;
import app.base.BaseActivity;
import app.popup.SpacingDecoration;
import app.net.ImageLoader;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.ui.handlers.ProfileIconResultListener;
import app.ui.handlers.ProfileImagePickClickListener;
import app.ui.handlers.ProfileItemClickListener;
import app.ui.handlers.ProfileNicknameSaveClickListener;
import app.ui.handlers.ProfileRefreshClickListener2;
import app.ui.handlers.ShowDialogClickListener;
import app.util.AppUtils;
import app.util.GlideUtils;
import app.util.RequestCounter;

import com.belnovex.mobile.ddd.presentation.util.ExtensionsKt;
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import kotlin.jvm.functions.Function0;

import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;

public class V3activityProfileManagement extends BaseActivity {
	public final static int DEFAULT_INDEX = 0;

	public V3activityProfileManagement activity;
	public TextView tMemberId;
	public TextView tNickname;
	public ImageView iPersonaconSelected;

	public RecyclerView rcvImage;
	public PersonaconAdapter imageAdapter;
	public boolean isLoading = false;
	public byte[] imageBytes;
	public String profileChangedFlag = "N";
	public String nickname;
	public String originalImageBytesKey;
	public String imageUrl;
	public String imagePath = "";

	public ActivityResultLauncher<Intent> imageActivityResult;
	public ImageLoader imageLoader;
	public int requestId;

	/**
	 * Registered in a field initializer so the launcher exists before the activity starts, as
	 * result launchers require. Results go to CallbackAdapter, constructed with the value 3.
	 */
	public final ActivityResultLauncher<PickVisualMediaRequest> pickMedia = registerForActivityResult(
			new ActivityResultContracts.PickVisualMedia(),
			new CallbackAdapter(this, 3)
	);

	/**
	 * Only shrinks: a bitmap within targetSize on both sides is returned as is. Otherwise it is
	 * scaled to exactly targetSize, ignoring aspect ratio, and JPEG-compressed only to measure its
	 * size; the scaled bitmap is returned, not the bytes. Over the 1.9 MB limit (1,992,294 bytes)
	 * it retries from the original at quality minus 10, so 100 goes to 90, 80, 70 and 60. At 60,
	 * which is below 61, the target drops by 256 per side (1024x1024 becomes 768x768) and quality
	 * restarts at 100.
	 */
	public static Bitmap scaleAndCompress(Bitmap bitmap, Point targetSize, int compressionQuality) {
		if (bitmap.getWidth() > targetSize.x || bitmap.getHeight() > targetSize.y) {
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetSize.x, targetSize.y, true);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, compressionQuality, byteArrayOutputStream);
			byte[] imageData = byteArrayOutputStream.toByteArray();
			double fileSizeMB = imageData.length / (1024.0 * 1024.0);
			Log.d("Profile Image", "fileSize: " + String.format("%.2f", fileSizeMB) + " MB, targetSize: " + targetSize + ", compressionQuality: " + (compressionQuality / 100.0));
			int maxSizeInBytes = (int) (1.9 * 1024 * 1024);
			if (imageData.length > maxSizeInBytes) {
				if (compressionQuality < 61) {
					Point reducedTargetSize = new Point(targetSize.x - 256, targetSize.y - 256);
					return scaleAndCompress(bitmap, reducedTargetSize, 100);
				} else {
					int reducedCompressionQuality = compressionQuality - 10;
					byteArrayOutputStream = new ByteArrayOutputStream();
					scaledBitmap.compress(Bitmap.CompressFormat.JPEG, reducedCompressionQuality, byteArrayOutputStream);
					byte[] reducedImageData = byteArrayOutputStream.toByteArray();
					return scaleAndCompress(bitmap, targetSize, reducedCompressionQuality);
				}
			} else {
				return scaledBitmap;
			}
		} else {
			return bitmap;
		}
	}

	/**
	 * Handles only the three pure rotations. Every other orientation value, including mirrored and
	 * undefined ones, returns the input unchanged. When a new bitmap is created the input is
	 * recycled, so callers must use only the return value. On OutOfMemoryError the unrotated input
	 * is returned.
	 */
	public static Bitmap rotateByExif(Bitmap bitmap, int orientation) {
		Matrix matrix = new Matrix();

		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.setRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.setRotate(180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.setRotate(270);
				break;
			default:
				return bitmap;
		}

		try {
			Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			if (bitmap != rotatedBitmap) {
				bitmap.recycle();
			}

			return rotatedBitmap;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return bitmap;
		}
	}

	/**
	 * Asks before leaving when profileChangedFlag is "Y" or when the stored profile URL no longer
	 * equals originalImageBytesKey; otherwise it finishes directly. In the dialog, the
	 * DialogCancelAction callback does nothing and leaves the screen open, while the callback
	 * after it finishes the activity.
	 */
	public void confirmCancel() {
		if (profileChangedFlag == "Y" || !(PrefsHelper.getString(activity, "str_user_profile").equals(this.originalImageBytesKey))) {
			// 다이얼로그로 경고 출력
			BelnovexAlertDialog.INSTANCE.showDialog(activity, false, null, "",
					getResources().getString(R.string.profile_management_btn_cancel_check_notice), "", "", "", "", "", "", null, null, null, null, new DialogCancelAction(), new Function0() {
						@Override
						public Object invoke() {
							// 변경을 취소하고 화면을 닫음
							finish();
							return null;
						}
					}, null
			);
		} else {
			// 그냥 화면을 닫음
			finish();
		}
	}
	/**
	 * Resets imageUrl and the changed flag, draws the stored profile image with 20 px rounded
	 * corners, and fills in the id and nickname from preferences. The personacon list request is
	 * skipped while isLoading is set. Request ids are 1,000,000 plus RequestCounter's number, so a
	 * number of 7 gives 1,000,007, and the id is kept in requestId.
	 */
	public void loadProfile() {
		this.imageUrl = "";
		this.profileChangedFlag = "N";
		GlideUtils.getGlideRequests(activity).load(PrefsHelper.getString(activity, "str_user_profile")).fitCenter().apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(iPersonaconSelected);
		tMemberId.setText(PrefsHelper.getString(activity, "str_user_member_id"));
		tNickname.setText(PrefsHelper.getString(activity, "str_user_nickname"));
		if (!this.isLoading) {
			setLoading(true);
			requestId = 1_000_000 + RequestCounter.INSTANCE.getNumber();
			imageLoader.enqueue(requestId, ApiRequests.getPersonacons(this.activity), new ProfileIconResultListener(this), true);
		}
	}

	/**
	 * true sets isLoading and false clears it. The extra check changes nothing when isLoading is
	 * already false.
	 */
	public void setLoading(boolean isLoading) {
		if (isLoading) {
			this.isLoading = true;
		} else if (this.isLoading) {
			this.isLoading = false;
		}
	}

	@Override
	public void onBackPressed() {
		confirmCancel();
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ddd_setting_category_profile);
		activity = this;

		// Created before loadProfile runs at the end of onCreate, because loadProfile enqueues its
		// request on this loader.
		this.imageLoader = ImageLoader.obtain(this, LoaderManager.getInstance(this));

		// Registered during onCreate, before the activity starts. The permission handler launches
		// it.
		imageActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback2(this, 1));

		findViewById(R.id.llayout_top_menu_left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmCancel();
			}
		});
		setTitle("프로필 관리");
		iPersonaconSelected = findViewById(R.id.iview_personacon_selected);
		ImageView tPersonaconUpload = findViewById(R.id.tview_personacon_upload);
		tPersonaconUpload.setOnClickListener(new ProfileImagePickClickListener(this));

		imageAdapter = new PersonaconAdapter(activity);
		imageAdapter.listener = new ProfileItemClickListener(this);
		SpacingDecoration spacingDecoration = new SpacingDecoration(AppUtils.dpToPx(activity, 5), 0);
		rcvImage = findViewById(R.id.recyclerView);
		rcvImage.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		rcvImage.setAdapter(imageAdapter);
		rcvImage.addItemDecoration(spacingDecoration);

		tMemberId = findViewById(R.id.tview_profile_member_id);
		tNickname = findViewById(R.id.tview_profile_member_nickname);

		TextView tviewChangeProfileMemberId = findViewById(R.id.tview_profile_change_member_id);
		tviewChangeProfileMemberId.setOnClickListener(new ShowDialogClickListener(this));

		Button tviewCancel = findViewById(R.id.tview_changed_cancel);
		tviewCancel.setOnClickListener(new ProfileRefreshClickListener2(this));
		Button tviewConfirm = findViewById(R.id.tview_changed_confirm);
		tviewConfirm.setOnClickListener(new ProfileNicknameSaveClickListener(this));

		if (ExtensionsKt.isDarkMode(activity)) {
			tPersonaconUpload.setImageResource(R.drawable.ddd_setting_profile_icon_set_night);
		} else {
			tPersonaconUpload.setImageResource(R.drawable.ddd_setting_profile_icon_set);
		}

		loadProfile();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		profileChangedFlag = "N";
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Both request codes share one path. If the first permission is granted, the image list
		// opens through imageActivityResult. An empty result array, as on cancellation, is treated
		// as a denial.
		switch (requestCode) {
			case 45642:
			case 45643: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent pickIntent = new Intent(Intent.ACTION_PICK);
					pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");

					imageActivityResult.launch(pickIntent);
				} else {

					// Permission denied.
					for (int idx = 0, size = permissions.length; idx < size; ++idx) {
						String permission = permissions[idx];

						if (grantResults[idx] == PackageManager.PERMISSION_DENIED) {
							// user rejected the permission
							boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
							// A denied permission whose rationale should not be shown is treated
							// as never-ask-again. The flag is stored and the scan stops at the
							// first such permission.
							if (!showRationale) {
								// user also CHECKED "never ask again"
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
