/*
 * Collects and prepares a new inquiry: three linked category spinners, title, content and email
 * fields, a device-info checkbox and an optional image. After onCreate, a posted runnable starts
 * the setStep sequence. That sequence first shows a popup tied to a request id, then loads cached
 * categories into the first spinner and removes the popup. populateSpinner fills a level from the
 * chosen entry of the level above and resets everything below it. Storage permission and image
 * picking work as on the main inquiry screen, and the picked image's path, name and size are kept
 * in fields.
 */
package com.belnovex.mobile;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import app.reader.listeners.MultiTargetClickListener;
import app.base.BaseActivity;
import app.reader.listeners.NavigationClickListener;
import app.ui.SwitchClickListener;
import app.ui.dialog.AccessChoiceDialog;
import app.ui.handlers.InquiryClearClickListener;
import app.ui.handlers.InquiryFocusListener;
import app.ui.handlers.InquiryFocusListenerAlt;
import app.ui.handlers.InquiryHintCheckListener;
import app.ui.handlers.InquirySendClickListener;
import app.ui.handlers.InquirySpinnerListener;
import app.ui.handlers.InquiryTextFocusListener;
import app.ui.handlers.InquiryTypeSelectedListener;
import app.ui.handlers.InquiryTypeSelectedListener2;
import app.ui.handlers.PermissionClickListener;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.popup.PopupQueue;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;
import app.util.ScrollViewTouchListener;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInquirySend extends BaseActivity{
	public ActivityInquirySend activity;
	
	/**
	 * The two setup steps run in this order; their done state is kept in stepStates.
	 */
	public enum CheckList {
		StartCheckList, EndCheckList
	}
	
	public Spinner category1Spinner, category2Spinner, category3Spinner;
	public CheckBox deviceInfoCheck;
	public EditText titleEdit, contentEdit, emailEdit;
	
	public TextView fileNameView , sendView;
	public ImageView fileCancelView;
	
	/**
	 * Filled by a successful picker result; fileSize keeps its earlier value when the resolved
	 * path does not exist on disk.
	 */
	public String filePath, fileName;
	public long fileSize;

	/**
	 * Stays 0 until the start step runs, so loadCategories skips removing a popup that was never
	 * shown.
	 */
	public int requestId = 0;
	
	public JSONObject categoryJson;
	
	public JSONArray category1Array, category2Array, category3Array;
	/**
	 * -1 means nothing chosen; each is reset whenever its spinner gets a new or null adapter.
	 */
	public int selected1 = -1, selected2 = -1, selected3 = -1;
	
	/**
	 * Raw map from CheckList to Boolean, created lazily by setStep with both steps false.
	 */
	public HashMap stepStates;
	
	public AccessChoiceDialog dialog;
	
	// AccessChoiceDialog confirm: dismisses it and asks for the storage permissions (45642)
	public View.OnClickListener askAgainListener;
	
	public ActivityInquirySend() {
		askAgainListener = new MultiTargetClickListener(this, MultiTargetClickListener.TYPE_INQUIRY_PERM);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inquirysend);
		activity = this;
		
		category1Spinner = (Spinner)findViewById(R.id.spinner_inquiry_category_1);
		category1Spinner.setOnItemSelectedListener(new InquiryTypeSelectedListener(activity));
		
		category2Spinner = (Spinner)findViewById(R.id.spinner_inquiry_category_2);
		category2Spinner.setOnItemSelectedListener(new InquiryTypeSelectedListener2(activity));
		
		category3Spinner = (Spinner)findViewById(R.id.spinner_inquiry_category_3);
		category3Spinner.setOnItemSelectedListener(new InquirySpinnerListener(activity));
		
		titleEdit = (EditText) findViewById(R.id.etext_inquiry_title);
		titleEdit.setOnFocusChangeListener(new InquiryFocusListener(activity));
		
		contentEdit = (EditText) findViewById(R.id.etext_inquiry_content);
		contentEdit.setHint(AppUtils.buildInquiryContents(activity));
		contentEdit.setOnFocusChangeListener(new InquiryTextFocusListener(activity));
		
		emailEdit = (EditText) findViewById(R.id.etext_inquiry_email);
		emailEdit.setOnFocusChangeListener(new InquiryFocusListenerAlt(activity));
		contentEdit.setOnTouchListener(new ScrollViewTouchListener());
		
		deviceInfoCheck = (CheckBox) findViewById(R.id.cbox_agree_device_info_send);
		deviceInfoCheck.setOnCheckedChangeListener(new InquiryHintCheckListener(activity));
		
		TextView findFile = (TextView) findViewById(R.id.tview_inquiry_find_image_file);
		findFile.setOnClickListener(new PermissionClickListener(activity));
		
		fileNameView = (TextView) findViewById(R.id.tview_inquiery_select_image_file_name);
		fileNameView.setVisibility(View.GONE);
		
		fileCancelView = (ImageView) findViewById(R.id.iview_inquiery_select_image_file_name_cancel);
		fileCancelView.setOnClickListener(new InquiryClearClickListener(activity));
		fileCancelView.setVisibility(View.GONE);
		
		sendView = (TextView) findViewById(R.id.tview_inquiry_send);
		sendView.setOnClickListener(new InquirySendClickListener(activity));
		// post queues the runnable on the main thread, so it runs after onCreate returns and the
		// listeners above are in place.
		sendView.post(new InquiryStartRunnable(activity));
		
		setToken(true);
		setTitle(getResources().getString(R.string.inquirysend_title_act));
	}
	
	public final SwitchClickListener clickListener = new SwitchClickListener(this, 2);
	// AccessChoiceDialog confirm after "don't ask again": opens the app's system settings
	public final NavigationClickListener neverAskAgainListener = new NavigationClickListener(this, 6);
	
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * position indexes the parent level's JSON array, not its spinner. Spinner item 0 is the
	 * header from getCategoryNames, so spinner item 2 is array index 1. Levels other than 1 to 3,
	 * or a null categoryJson, change nothing.
	 */
	public final void populateSpinner(int cateLavel, int position) {
		if(categoryJson != null) {
			switch(cateLavel) {
			case 1:
				try {
					// Level 1 reloads the top categories and clears and hides levels 2 and 3, so
					// no stale sub-choice survives.
					category1Array = categoryJson.getJSONArray("data");
					ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item_gravity_center, getCategoryNames(1, category1Array));
					categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					
					selected1 = -1;
					category1Spinner.setAdapter(categoryAdapter);
					category1Spinner.setVisibility(View.VISIBLE);
					
					selected2 = -1;
					category2Spinner.setAdapter(null);
					category2Spinner.setVisibility(View.GONE);
					
					selected3 = -1;
					category3Spinner.setAdapter(null);
					category3Spinner.setVisibility(View.GONE);
				} catch (JSONException e) {
					AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
				}
				break;
				
			case 2:
				try {
					// Level 2 reads the chosen top category's "sub_category" array and clears
					// level 3.
					category2Array = category1Array.getJSONObject(position).getJSONArray("sub_category");
					String[] names2 = getCategoryNames(2, category2Array);
					ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item_gravity_center, names2 != null ? names2 : new String[0]);
					categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					
					selected2 = -1;
					category2Spinner.setAdapter(categoryAdapter);
					// With no sub-categories, names2 is null, so the spinner gets an empty adapter
					// and is hidden.
					category2Spinner.setVisibility(names2 != null ? View.VISIBLE : View.GONE);
					
					selected3 = -1;
					category3Spinner.setAdapter(null);
					category3Spinner.setVisibility(View.GONE);
				} catch (JSONException e) {
					AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
				}
				break;
				
			case 3:
				try {
					// Level 3 depends on category2Array, so level 2 must have been filled first;
					// levels above are left alone.
					category3Array = category2Array.getJSONObject(position).getJSONArray("sub_category");
					String[] names3 = getCategoryNames(3, category3Array);
					ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item_gravity_center, names3 != null ? names3 : new String[0]);
					categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					
					selected3 = -1;
					category3Spinner.setAdapter(categoryAdapter);
					category3Spinner.setVisibility(names3 != null ? View.VISIBLE : View.GONE);

				} catch (JSONException e) {
					AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
				}
				break;
			}
		}
	}
	
	/**
	 * Returns one more slot than the array: a level-specific prompt at index 0, then each
	 * cate_name. Two entries give [prompt, nameA, nameB]. An empty array or a JSON error gives
	 * null, and an unknown level leaves slot 0 null.
	 */
	public final String[] getCategoryNames(int cateLavel, JSONArray array) {
		if(array.length() > 0) {
			try {
				String[] strResult = new String[array.length() + 1];
				
				switch (cateLavel) {
				case 1:
					strResult[0] = getResources().getString(R.string.inquirysend_title_menu_kind_category_1);
					break;
				case 2:
					strResult[0] = getResources().getString(R.string.inquirysend_title_menu_kind_category_2);
					break;
				case 3:
					strResult[0] = getResources().getString(R.string.inquirysend_title_menu_kind_category_3);
					break;
				default:
					break;
				}
				
				for (int i = 0; i < array.length(); i++) {
					strResult[i+1] = array.getJSONObject(i).getString("cate_name");
                }
				
				return strResult;
			} catch (JSONException e) {
				AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
			}
		}
		
		return null;
	}
	
	/**
	 * Reads cate_code at the array index for the given level; an unknown level or a JSON error
	 * returns an empty string.
	 */
	public final String getCategoryCode(int cateLavel, int position) {
		try {
			switch (cateLavel) {
			case 1:
				return category1Array.getJSONObject(position).getString("cate_code");
				
			case 2:
				return category2Array.getJSONObject(position).getString("cate_code");
				
			case 3:
				return category3Array.getJSONObject(position).getString("cate_code");
			}
		} catch (JSONException e) {
			AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
		}
		
		return "";
	}
	
	/**
	 * Records the given step's state and, when run is true, performs the first step not yet done.
	 * Trace from both false: a new requestId is made and the popup shown, then the recursive call
	 * marks StartCheckList done and runs again. That call finds EndCheckList false and calls
	 * loadCategories. Once both are done, further runs do nothing.
	 */
	public final void setStep(CheckList cList, boolean isFinish, boolean run) {
		if(stepStates == null) {
			stepStates = new HashMap<>();
			for (CheckList c : CheckList.values()) {
				stepStates.put(c, false);
			}
		}
		
		stepStates.put(cList, isFinish);
		
		if(run) {
			if(!((boolean)stepStates.get(CheckList.StartCheckList))) {
				// Same id scheme as the other inquiry screens: the shared counter plus 1000000.
				requestId = RequestCounter.INSTANCE.getNumber() + 1000000;
				PopupQueue.INSTANCE.showFor(activity, requestId);
				setStep(CheckList.StartCheckList, true, true);
			}else if(!((boolean)stepStates.get(CheckList.EndCheckList))) {
				loadCategories();
			}
		}
	}
	
	/**
	 * Removes the startup popup first, then parses the cached categories into spinner level 1.
	 * Missing data shows a dialog that closes the screen, and unparsable data shows the API error
	 * dialog.
	 */
	public final void loadCategories() {
		if(requestId > 0) {
			PopupQueue.INSTANCE.removeId(requestId);
		}
		try {
			String cateStr = PrefsHelper.getString(activity, "str_inquiry_category");
			
			if(AppUtils.hasText(cateStr)) {
				JSONObject json = new JSONObject(cateStr);
				categoryJson = json;
					
				populateSpinner(1, 0);
			}else {
				DialogRegistry.INSTANCE.showTagged(DialogManager.INSTANCE.context, "", getResources().getString(R.string.inquiry_no_data),
						v -> {
							((PopupDialog)v.getTag()).dismiss();
							finish();
						});
			}
		} catch (JSONException e) {
			AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
		}
		
		// Marked done after success, missing data or a parse error alike, with run false so
		// nothing is restarted.
		setStep(CheckList.EndCheckList, true ,false);
	}
	
	@Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Same handling as the main inquiry screen: a grant opens the picker, and a permanent
        // denial sets the never-ask-again preference.
        if(requestCode == 45642){
        	if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
	            openImagePicker();
	        }else{
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					if (grantResults[i] == PackageManager.PERMISSION_DENIED &&
							!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
						// "Don't ask again" is checked
						PrefsHelper.putBoolean(activity, "bool_request_permission_never_ask_again", true);
						break;
					}
				}
	        }
        }
    }
	
	public final void openImagePicker(){
    	Intent galleryIntent = new Intent(Intent.ACTION_PICK);
    	
    	galleryIntent.setType("vnd.android.cursor.dir/image");
    	galleryIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    	startActivityForResult(galleryIntent, 1001);
    }
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for the picker's code 1001 is used; a cancel leaves the
		// previous selection in place.
		if(requestCode == 1001 && resultCode == RESULT_OK){
            filePath = AppUtils.getFilePathFromUri(activity, data.getData());
            fileName = AppUtils.getFileNameFromUri(activity, data.getData());
            
            // The size is read from the resolved file path; the name and cancel views are shown
            // for any successful pick.
            File file = new File(filePath);
            if(file.exists()){
            	fileSize = file.length();
            }
            
            fileNameView.setText(fileName);
            fileNameView.setVisibility(View.VISIBLE);
            fileCancelView.setVisibility(View.VISIBLE);
        }
	}
}
