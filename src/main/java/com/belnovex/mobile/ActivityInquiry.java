/*
 * Hosts the inquiry screen, where two tabs switch the content area between a write fragment and a
 * reply-history fragment. onCreate reads an optional starting tab from the intent and builds the
 * tabs with dividers. It selects that tab, attaches the tab listener, creates both fragments and
 * shows the one matching the tab. For storage-permission request 45642, a grant opens the image
 * picker and a permanent denial is saved to preferences. Picker results (1001) and all other
 * activity results are passed on to the write fragment.
 */
package com.belnovex.mobile;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import app.base.BaseActivity;
import app.clicks.ClickDispatcher;
import app.reader.listeners.MultiActionClickListener;
import app.ui.dialog.AccessChoiceDialog;
import app.booklist2.InquiryReplyFragment;
import app.booklist2.InquiryWriteFragment;
import app.ui.handlers.InquiryTabListener;
import app.prefs.PrefsHelper;
import app.util.AppUtils;

import com.google.android.material.tabs.TabLayout;

public class ActivityInquiry extends BaseActivity{
	public ActivityInquiry activity;
	
	public TabLayout tabLayout;
	
	public InquiryWriteFragment inquiryWriteFragment;
	public InquiryReplyFragment inquiryReplyFragment;
	
	/**
	 * Order matters: index 0 pairs with the write fragment and index 1 with the history fragment,
	 * which is what showInitialFragment checks for.
	 */
	public static final String[] tabTitles = { "문의하기", "문의내역" };
	/**
	 * Defaults to 0 and is only replaced when the launching intent carries a "mainTabIndex" extra.
	 */
	public int mainTabIndex = 0;
	
	public AccessChoiceDialog dialog;
	
	// AccessChoiceDialog confirm after "don't ask again": opens the app's system settings
	public View.OnClickListener neverAskAgainListener;
	
	/**
	 * Built in the constructor so it exists before onCreate or any dialog can use it.
	 */
	public ActivityInquiry() {
		neverAskAgainListener = new ClickDispatcher(this, 5);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inquiry);
		activity = this;
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if(extras != null){
			if(extras.containsKey("mainTabIndex")){
				mainTabIndex = extras.getInt("mainTabIndex");
			}
		}
		
		setTitle(getResources().getString(R.string.inquiry_title_act));
		setToken(true);
		
		// One divider drawable is shared by every tab child: 1 px wide, 10 dp tall, filled with
		// the given colour.
		ShapeDrawable tab_divider = new ShapeDrawable(new RectShape());
		tab_divider.setIntrinsicWidth(1);
		tab_divider.setIntrinsicHeight(AppUtils.dpToPx(activity, 10));
		
		Paint paint = tab_divider.getPaint();
		paint.setColor(Color.parseColor("#627CBA"));
		
		
		tabLayout = (TabLayout) findViewById(R.id.main_tab_layout);
		for (int i = 0; i < tabTitles.length; i++) {
			
			TabLayout.Tab tab = tabLayout.newTab();
			tab.setText(tabTitles[i]);
			tabLayout.addTab(tab);
			
			// Only children that are LinearLayouts get the middle dividers with 17 dp padding; any
			// other child type is left as is.
			if(tabLayout.getChildAt(i) instanceof LinearLayout){
		        ((LinearLayout)tabLayout.getChildAt(i)).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		        ((LinearLayout)tabLayout.getChildAt(i)).setDividerPadding(AppUtils.dpToPx(activity, 17));
		        ((LinearLayout)tabLayout.getChildAt(i)).setDividerDrawable(tab_divider);
		    }
				
		}
		
		// getTabAt returns null for an index outside the two tabs, for example an extra of 5, so
		// the default selection is kept instead of crashing.
		if(tabLayout.getTabAt(mainTabIndex) != null){
			tabLayout.getTabAt(mainTabIndex).select();
		}
		
		// Added after the initial select() so that selecting the starting tab does not fire this
		// listener.
		tabLayout.addOnTabSelectedListener(new InquiryTabListener(activity));
			
		inquiryWriteFragment = new InquiryWriteFragment();
		inquiryReplyFragment = new InquiryReplyFragment();
		
		// Runs after both fragments exist, because the transaction needs the chosen instance.
		showInitialFragment();
	}


	/**
	 * Field initializers run during construction, before onCreate, even though they appear after
	 * it.
	 */
	// AccessChoiceDialog confirm: dismisses it and asks for the storage permissions (45642)
	public final app.reader.listeners.ClickDispatcher requestPermissionListener = new app.reader.listeners.ClickDispatcher(this, 7);
	
	public final MultiActionClickListener clickListener = new MultiActionClickListener(this, 6);
	
	/**
	 * Only an index of exactly 1 shows history; 0, or any out-of-range value such as 7, shows the
	 * write fragment.
	 */
	public final void showInitialFragment(){
		if(mainTabIndex != 1){
			getSupportFragmentManager().beginTransaction().replace(R.id.llayout_contents_container, inquiryWriteFragment).commit();
		}else{
			getSupportFragmentManager().beginTransaction().replace(R.id.llayout_contents_container, inquiryReplyFragment).commit();
		}
	}
	
	@Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request code is handled, and only the first grant result decides
        // whether the picker opens.
        if(requestCode == 45642){
        	if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
	            openImagePicker();
	        }else{
				// On denial, stops at the first permission that was denied without a rationale to
				// show, which is the system's sign that "don't ask again" was chosen. The saved
				// flag lets later code switch to the settings-based dialog path.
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
	
	/**
	 * Asks the system to pick one image from external media. The result comes back to
	 * onActivityResult under request code 1001.
	 */
	public final void openImagePicker(){
    	Intent galleryIntent = new Intent(Intent.ACTION_PICK);
    	
    	galleryIntent.setType("vnd.android.cursor.dir/image");
    	galleryIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    	startActivityForResult(galleryIntent, 1001);
    }
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
				
		// Every result is forwarded whatever its request code, so the write fragment must filter
		// for 1001 itself.
		if(inquiryWriteFragment != null){
			inquiryWriteFragment.onActivityResult(requestCode, resultCode, data);
		}		
	}
}
