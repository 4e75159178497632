/*
 * Item shop screen with three fixed tabs, each backed by a fragment that is swapped into
 * llayout_contents_container. onCreate takes the entry tab from the ordinal of an ItemShopType in
 * the "type" extra and builds the tabs with dividers. It then attaches ShopTabSelectListener, gets
 * an activity-scoped WalletViewModel and enqueues a grade-info request answered through
 * ResultCallback. Finally it creates the three fragments and shows the one for tabIndex.
 */
package com.belnovex.mobile.itemShop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.base.BaseActivity;
import app.booklist2.ResultCallback;
import app.inapp.WalletViewModel;
import app.itemshop.CouponFragment;
import app.itemshop.ItemShopVoucherFragment;
import app.prefs.ApiRequests;
import app.util.AppUtils;
import app.util.RequestCounter;

import com.belnovex.mobile.R;
import com.google.android.material.tabs.TabLayout;

public class ActivityItemShop extends BaseActivity {

	/** Entry tab a starter puts in the "type" extra, in the order of tabTitles. */
	public enum ItemShopType { Ticket, Voucher, Support }

	public Context context;
	public TabLayout tabLayout;
	public int tabIndex = 0;
	/**
	 * Shown for tab index 1.
	 */
	public ItemShopVoucherFragment badgeFragment;
	public TicketItemShopFragment ticketFragment;
	public CouponFragment couponFragment;
	/** Wallet shared with the tabs; the grade request fills walletLiveData. */
	public WalletViewModel viewModel;

	/**
	 * The order matches the ItemShopType ordinals: Ticket 0, Voucher 1, Support 2.
	 */
	public static final String[] tabTitles = { "이용권", "딱지", "후원쿠폰" };

	public final void showFragment() {
		FragmentManager fmanager = getSupportFragmentManager();
		// The default label also shows the ticket fragment, so an index outside 0 to 2 shows
		// tickets.
		switch(tabIndex) {
			case 0:
			default:
				fmanager.beginTransaction().replace(R.id.llayout_contents_container, ticketFragment).commit();
				break;
			case 1:
				fmanager.beginTransaction().replace(R.id.llayout_contents_container, badgeFragment).commit();
				break;
			case 2:
				fmanager.beginTransaction().replace(R.id.llayout_contents_container, couponFragment).commit();
				break;
		}
	}

	/** The close button (ClickDispatcher 11) finishes with RESULT_OK only while not already finishing. */
	public boolean canFinish() {
		// isFinishing turns true once finish() has been called, so later taps get false.
		return !isFinishing();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_itemshop);

		context = this;

		// 진입 탭
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			// Any other extra type, or none, keeps tab 0. For example, Support gives tabIndex 2.
			if(bundle.getSerializable("type") instanceof ItemShopType) {
				tabIndex = ((ItemShopType) bundle.getSerializable("type")).ordinal();
			}
		}

		// title 설정
		String titleString = getResources().getString(R.string.itemshop_title_act);
		setTitle(titleString);

		// token 설정
		setToken(true);

		// tab bg 설정
		ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
		// The divider is 1 px wide and 10 dp high, drawn between children of the matching
		// LinearLayout.
		shapeDrawable.setIntrinsicWidth(1);
		shapeDrawable.setIntrinsicHeight(AppUtils.dpToPx(context, 10));
		shapeDrawable.getPaint().setColor(Color.parseColor("#627CBA"));

		// 탭 설정
		tabLayout = findViewById(R.id.main_tab_layout);
		for(int i = 0; i < tabTitles.length; i++){
			TabLayout.Tab tab = tabLayout.newTab();
			tab.setText(tabTitles[i]);
			// The second argument is true only for the first tab, so that tab is selected as it is
			// added.
			tabLayout.addTab(tab, tabLayout.getTabCount() == 0);

			// bg 설정
			if(tabLayout.getChildAt(i) instanceof LinearLayout) {
				((LinearLayout) tabLayout.getChildAt(i)).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
				((LinearLayout) tabLayout.getChildAt(i)).setDividerPadding(AppUtils.dpToPx(context, 17));
				((LinearLayout) tabLayout.getChildAt(i)).setDividerDrawable(shapeDrawable);
			}
		}
		// This selection runs before the listener is attached, so the listener does not see it,
		// and showFragment displays the page instead.
		if(tabLayout.getTabAt(tabIndex) != null) {
			tabLayout.getTabAt(tabIndex).select();
		}

		// 탭 이벤트 등록
		ShopTabSelectListener tabSelectListener = new ShopTabSelectListener(this);
		tabLayout.addOnTabSelectedListener(tabSelectListener);

		// 등급 정보 (지갑)
		viewModel = new ViewModelProvider(this).get(WalletViewModel.class);
		// The request id is the counter value plus 4000000, so 5 gives 4000005.
		getNetManager().enqueue(RequestCounter.INSTANCE.getNumber() + 4000000, ApiRequests.getGradeInfo(this), new ResultCallback(this, 1), true);

		// 프래그먼트 선언
		badgeFragment = new ItemShopVoucherFragment();
		// The fragments are created after the listener is attached but before showFragment, which
		// needs them to be non-null.
		ticketFragment = new TicketItemShopFragment();
		couponFragment = new CouponFragment();

		// 초기 프래그먼트 표시
		showFragment();
	}
}
