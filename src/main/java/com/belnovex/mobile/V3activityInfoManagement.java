/*
 * Member-info management screen with a tab bar over one content container, which shows either the
 * member-info fragment or the security fragment according to mainTabIndex. The starting index
 * comes from the intent extra mainTabIndex. Users whose social-first-join preference is "Y" get
 * only the first tab, and an index of 1 is forced back to 0. Back presses and the top-left button
 * go through the current tab's fragment so it can confirm before leaving, and tab changes are
 * handed to ManagementTabListener.
 */
package com.belnovex.mobile;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.base.BaseActivity;
import app.booklist2.InfoMemberFragment;
import app.booklist2.PasswordChangeFragment;
import app.prefs.PrefsHelper;
import app.ui.handlers.ManagementTabListener;
import app.util.AppUtils;

import com.google.android.material.tabs.TabLayout;

public class V3activityInfoManagement extends BaseActivity {

	public V3activityInfoManagement activity;
	public InfoMemberFragment memberInfoFragment;
	public PasswordChangeFragment securityFragment;

	public static final String[] tabTitles = {"회원정보 수정", "보안 설정"};
	public static final String[] singleTabTitles = {"회원정보 수정"};
	public String[] currentTabTitles;
	public int mainTabIndex = 0;
	public TabLayout tabLayout;

	/**
	 * Creates fresh fragment instances on each call. The container gets the security fragment when
	 * the index is 1 and the member-info fragment otherwise, so any other index, including an
	 * out-of-range one, shows member info.
	 */
	public void showContentFragment() {
		memberInfoFragment = new InfoMemberFragment();
		securityFragment = new PasswordChangeFragment();

		if (mainTabIndex != 1) {
			getSupportFragmentManager().beginTransaction().replace(R.id.llayout_contents_container, memberInfoFragment).commit();
		} else {
			getSupportFragmentManager().beginTransaction().replace(R.id.llayout_contents_container, securityFragment).commit();
		}
	}

	/**
	 * For index 0 or 1 the fragment decides whether to close; any other value finishes at once.
	 * The top-left button in onCreate uses the same rule.
	 */
	@Override
	public void onBackPressed() {
		if (mainTabIndex == 0) {
			memberInfoFragment.showCancelDialog();
		} else if (mainTabIndex == 1) {
			securityFragment.confirmExit();
		} else {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ddd_setting_category_member_info_management_info_update);
		activity = this;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("mainTabIndex")) {
			mainTabIndex = bundle.getInt("mainTabIndex");
		}
		setTitle("회원정보 관리");
		findViewById(R.id.llayout_top_menu_left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mainTabIndex == 0) {
					memberInfoFragment.showCancelDialog();
				} else if (mainTabIndex == 1) {
					securityFragment.confirmExit();
				} else {
					finish();
				}
			}
		});

		setToken(true);
		String userSocialFirstJoin = PrefsHelper.getString(activity, "str_user_social_first_join");
		if (userSocialFirstJoin.equals("Y")) {
			currentTabTitles = singleTabTitles;
			if (mainTabIndex == 1) {
				mainTabIndex = 0;
			}
		} else {
			currentTabTitles = tabTitles;
		}

		// The colour has alpha 00 and is fully transparent, so the divider only adds a gap 16 px
		// wide and 10 dp tall between tab views.
		ShapeDrawable drawable = new ShapeDrawable(new RectShape());
		drawable.setIntrinsicWidth(16);
		drawable.setIntrinsicHeight(AppUtils.dpToPx(activity, 10));
		drawable.getPaint().setColor(Color.parseColor("#00627CBA"));

		tabLayout = findViewById(R.id.main_tab_layout);
		for (int i = 0; i < currentTabTitles.length; i++) {
			TabLayout.Tab tab = tabLayout.newTab();
			tab.setText(currentTabTitles[i]);
			tabLayout.addTab(tab);
			if (tabLayout.getChildAt(i) instanceof LinearLayout) {
				((LinearLayout) tabLayout.getChildAt(i)).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
				((LinearLayout) tabLayout.getChildAt(i)).setDividerPadding(AppUtils.dpToPx(activity, 17));
				((LinearLayout) tabLayout.getChildAt(i)).setDividerDrawable(drawable);
			}
		}
		// Selection is skipped when mainTabIndex has no tab.
		if (tabLayout.getTabAt(mainTabIndex) != null) {
			tabLayout.getTabAt(mainTabIndex).select();
		}


		// The listener is added after the initial select, so that selection is not reported to it.
		tabLayout.addOnTabSelectedListener(new ManagementTabListener(this));

		memberInfoFragment = new InfoMemberFragment();
		securityFragment = new PasswordChangeFragment();
		showContentFragment();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the member-info views when the screen returns to the foreground, and only
		// while tab 0 is current.
		if (this.mainTabIndex == 0 && this.memberInfoFragment != null) {
			this.memberInfoFragment.updateViews();
		}
	}

}
