/*
 * Builds a member-info screen with up to two tabs, one for editing member info and one for
 * security settings, and swaps the matching fragment into llayout_contents_container. onCreate
 * reads the entry tab from the optional "mainTabIndex" extra and keeps only the first tab when the
 * stored social-first-join value is "Y". It then builds the tabs, attaches TabSelectListener,
 * creates both fragments and shows one. tabIndex is the shared state: showFragment, the back key,
 * the top-left button and onResume all branch on it. Both back paths let the current fragment's
 * handleBack act instead of closing the screen.
 */
package com.belnovex.mobile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import app.client.core.TabSelectListener;
import app.client.core.base.BaseActivity;
import app.client.core.fragment.MemberInfoFragment;
import app.client.core.fragment.SecurityFragment;
import app.client.core.helper.PrefUtil;
import app.client.core.util.AppUtil;

import com.google.android.material.tabs.TabLayout;

public class ActivityInfoManagement extends BaseActivity {
	public Context context;
	public TabLayout tabLayout;
	public MemberInfoFragment memberInfoFragment;
	public SecurityFragment securityFragment;

	public int tabIndex = 0;
	public String[] tabTitles;
	public static final String[] allTabTitles = { "회원정보 수정", "보안설정" };
	public static final String[] socialTabTitles = { "회원정보 수정" };

	public final void showFragment() {
		FragmentManager fmanager = getSupportFragmentManager();
		// Any index other than 1 shows the member-info fragment, including an out-of-range value
		// taken from the extra.
		if(tabIndex != 1) {
			fmanager.beginTransaction().replace(R.id.llayout_contents_container, memberInfoFragment).commit();
		}else{
			fmanager.beginTransaction().replace(R.id.llayout_contents_container, securityFragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		// Index 0 or 1 passes back handling to the fragment on screen; any other index, for
		// example 5 from the extra, finishes at once.
		if(tabIndex == 0) {
			memberInfoFragment.handleBack();
		}else if(tabIndex == 1) {
			securityFragment.handleBack();
		}else{
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_management);

		context = this;

		// 진입 탭
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			if(bundle.containsKey("mainTabIndex")) {
				tabIndex = bundle.getInt("mainTabIndex");
			}
		}

		// title 설정
		String titleString = getResources().getString(R.string.login_check_act_title);
		setTitle(titleString);

		// 버튼 이벤트
		findViewById(R.id.llayout_top_menu_left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same branches as onBackPressed, so the on-screen back button and the
				// hardware key behave alike.
				if(tabIndex == 0) {
					memberInfoFragment.handleBack();
				}else if(tabIndex == 1) {
					securityFragment.handleBack();
				}else{
					finish();
				}
			}
		});

		// token 설정
		setToken(true);

		// 소셜 최초 가입 여부에 따른 탭 구성
		String user_social_first_join = PrefUtil.getString(this, "str_user_social_first_join");
		// Only the exact value "Y" selects the single-tab list; any other value gives both tabs.
		if(user_social_first_join.equals("Y")) {
			tabTitles = socialTabTitles;
		}else{
			tabTitles = allTabTitles;
		}


		// tab bg 설정
		ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
		// The divider is 1 px wide and 10 dp high, drawn between children of the matching
		// LinearLayout.
		shapeDrawable.setIntrinsicWidth(1);
		shapeDrawable.setIntrinsicHeight(AppUtil.dpToPx(context, 10));
		shapeDrawable.getPaint().setColor(Color.parseColor("#627CBA"));

		// 탭 설정
		tabLayout = findViewById(R.id.main_tab_layout);
		for(int i = 0; i < tabTitles.length; i++){
			TabLayout.Tab tab = tabLayout.newTab();
			tab.setText(tabTitles[i]);
			// The second argument is true only while the layout is still empty, so the first tab
			// becomes selected as it is added.
			tabLayout.addTab(tab, tabLayout.getTabCount() == 0);

			// bg 설정
			if(tabLayout.getChildAt(i) instanceof LinearLayout) {
				((LinearLayout) tabLayout.getChildAt(i)).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
				((LinearLayout) tabLayout.getChildAt(i)).setDividerPadding(AppUtil.dpToPx(context, 17));
				((LinearLayout) tabLayout.getChildAt(i)).setDividerDrawable(shapeDrawable);
			}
		}
		// This selection runs before the tab listener is attached, so the listener does not see
		// it, and showFragment below shows the first page instead. With the single social tab,
		// index 1 has no tab, so it falls back to 0.
		if(tabLayout.getTabAt(tabIndex) != null) {
			tabLayout.getTabAt(tabIndex).select();
		}else if(tabIndex == 1) {
			tabIndex = 0;
		}

		// 탭 이벤트 등록
		TabSelectListener tabSelectListener = new TabSelectListener(this);
		tabLayout.addOnTabSelectedListener(tabSelectListener);

		// 프래그먼트 선언
		memberInfoFragment = new MemberInfoFragment();
		// Both fragments must exist before showFragment and before any back press, because those
		// paths call them directly.
		securityFragment = new SecurityFragment();

		// 초기 프래그먼트 표시
		showFragment();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The refresh also runs on the first resume that follows onCreate, and only while the
		// member-info tab is current.
		if(tabIndex == 0) {
			if(memberInfoFragment != null) {
				memberInfoFragment.refresh();
			}
		}
	}

}
