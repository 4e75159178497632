/*
 * Shows the member's current and next grade, the grade dates, the next upgrade condition and a
 * list of per-grade benefits. onCreate binds every view and enqueues the grade info request with
 * GradeInfoNetCallback. populate is static and fills those bound views from gradeData, so it has
 * an effect only after onCreate has run and gradeData has been set. Each highlighted phrase is
 * located inside its formatted string and colored with a span, and all images load through Glide.
 */
package com.belnovex.mobile;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.ApiRequests;
import app.base.BaseActivity;
import app.ui.handlers.GradeInfoNetCallback;
import app.model.MemberGrade;
import app.util.AppUtils;
import app.util.GlideUtils;
import app.util.RequestCounter;

public class ActivityGradeInfo extends BaseActivity {

	public ActivityGradeInfo activity;

	/**
	 * Null until it is filled from the grade info reply; populate does nothing while it is null.
	 */
	public MemberGrade gradeData;

	public TextView currentGradeText;
	public TextView nextGradeText;

	public ImageView currentGradeIcon;
	public TextView availableDateText;
	public TextView calculationDateText;

	public ImageView nextUpgradeIcon;
	public TextView nextUpgradeTitleText;
	public TextView nextUpgradeAmountText;

	public LinearLayout benefitsContainer;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grade_info);

		activity = this;

		setTitle(getResources().getString(R.string.grade_info_act_title));

		currentGradeText = findViewById(R.id.tview_grade_current);
		nextGradeText = findViewById(R.id.tview_grade_next);
		currentGradeIcon = findViewById(R.id.iview_grade_current);
		availableDateText = findViewById(R.id.tview_grade_available_date);
		calculationDateText = findViewById(R.id.tview_grade_calculation_date);
		nextUpgradeIcon = findViewById(R.id.iview_grade_next_upgrade);
		nextUpgradeTitleText = findViewById(R.id.tview_grade_next_upgrade_title);
		nextUpgradeAmountText = findViewById(R.id.tview_grade_next_upgrade_amount);
		benefitsContainer = findViewById(R.id.llayout_grade_benefits_contents);

		// The request code is the shared RequestCounter plus a fixed offset.
		int requestCode = RequestCounter.INSTANCE.getNumber() + 4000000;
		getNetManager().enqueue(requestCode, ApiRequests.getGradeInfo(activity), new GradeInfoNetCallback(this), true);
	}

	/**
	 * Reads everything through the given activity's fields, so every view field must already be
	 * bound by onCreate.
	 */
	public static void populate(final ActivityGradeInfo activityGradeInfo) {
		if (activityGradeInfo.gradeData != null) {
			// 현재 등급
			String currentGradeText = String.format(
					activityGradeInfo.activity.getResources().getString(R.string.grade_info_current_grade),
					AppUtils.formatDateString(AppUtils.getNowDateTime(), "yyyy년 MM월"),
					AppUtils.capitalize(activityGradeInfo.gradeData.grade)
			);
			// The span starts at the first occurrence of the capitalized grade in the formatted
			// text and covers its length. For example, a 4-character grade found at index 10 is
			// colored from 10 to 14. The template text must contain that grade verbatim for
			// indexOf to find it.
			int indexStart = currentGradeText.indexOf(AppUtils.capitalize(activityGradeInfo.gradeData.grade));
			int indexEnd = indexStart + AppUtils.capitalize(activityGradeInfo.gradeData.grade).length();
			SpannableStringBuilder currentGradeSsb = new SpannableStringBuilder(currentGradeText);
			currentGradeSsb.setSpan(new ForegroundColorSpan(Color.parseColor("#4186E1")), indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			activityGradeInfo.currentGradeText.setText(currentGradeSsb);

			// 받는 등급
			String nextGradeText = String.format(
					activityGradeInfo.activity.getResources().getString(R.string.grade_info_next_grade),
					AppUtils.formatDateString(AppUtils.addMonths(1, AppUtils.getNowDateTime()), "MM월"),
					AppUtils.capitalize(activityGradeInfo.gradeData.nextGrade)
			);
			// Same highlight as above, applied to the next grade. Its date argument is the current
			// time plus one month, shown as the month only.
			int indexStart2 = nextGradeText.indexOf(AppUtils.capitalize(activityGradeInfo.gradeData.nextGrade));
			int indexEnd2 = indexStart2 + AppUtils.capitalize(activityGradeInfo.gradeData.nextGrade).length();
			SpannableStringBuilder nextGradeSsb = new SpannableStringBuilder(nextGradeText);
			nextGradeSsb.setSpan(new ForegroundColorSpan(Color.parseColor("#4186E1")), indexStart2, indexEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			activityGradeInfo.nextGradeText.setText(nextGradeSsb);

			// 등급 이미지
			GlideUtils.getGlideRequests(activityGradeInfo.activity)
					.load(activityGradeInfo.gradeData.gradeImageUrl)
					.fitCenter()
					.into(activityGradeInfo.currentGradeIcon);

			// 등급 산정/반영 시기
			String gradeAvailableDate = String.format(
					activityGradeInfo.activity.getResources().getString(R.string.grade_info_grade_available_date_affix),
					AppUtils.formatDateString(
							AppUtils.reformatDate(
									activityGradeInfo.gradeData.gradeAvailableSdate,
									"yyyy-MM-dd HH:mm:ss",
									"yyyyMMddHHmmss"
							),
							"yyyy.MM.dd HH시"
					),
					AppUtils.formatDateString(
							AppUtils.reformatDate(
									activityGradeInfo.gradeData.gradeAvailableEdate,
									"yyyy-MM-dd HH:mm:ss",
									"yyyyMMddHHmmss"
							),
							"yyyy.MM.dd HH시"
					)
			);
			// Start and end of the grade period. Each passes through reformatDate with the
			// dash-and-colon and compact patterns, then formatDateString renders it as
			// year.month.day and hour.
			activityGradeInfo.availableDateText.setText(gradeAvailableDate);

			// 등급 산정 기간
			String gradeCalculationDate = String.format(
					activityGradeInfo.activity.getResources().getString(R.string.grade_info_grade_calculation_date_affix),
					AppUtils.formatDateString(
							AppUtils.reformatDate(
									activityGradeInfo.gradeData.gradeCalculationSdate,
									"yyyy-MM-dd HH:mm:ss",
									"yyyyMMddHHmmss"
							),
							"yyyy.MM.dd HH시"
					),
					AppUtils.formatDateString(
							AppUtils.reformatDate(
									activityGradeInfo.gradeData.gradeCalculationEdate,
									"yyyy-MM-dd HH:mm:ss",
									"yyyyMMddHHmmss"
							),
							"yyyy.MM.dd HH시"
					)
			);
			// Same two-step date conversion, here for the start and end of the calculation period.
			activityGradeInfo.calculationDateText.setText(gradeCalculationDate);

			// 특전
			// 다음 등급 특전 - 이미지
			GlideUtils.getGlideRequests(activityGradeInfo.activity)
					.load(activityGradeInfo.gradeData.nextUpgradeImageUrl)
					.fitCenter()
					.into(activityGradeInfo.nextUpgradeIcon);

			// 다음 등급 특전 - 업그레이드 조건
			String nextUpgradeTitleText = String.format(
					activityGradeInfo.activity.getResources().getString(R.string.grade_info_next_upgrade_title),
					AppUtils.capitalize(activityGradeInfo.gradeData.nextUpgrade)
			);
			// Unlike the other highlights, this one is not searched for. It is fixed at position 0
			// and spans as many characters as the capitalized upgrade name, so it lines up only
			// when the template begins with that name.
			int indexStart3 = 0;
			int indexEnd3 = indexStart3 + AppUtils.capitalize(activityGradeInfo.gradeData.nextUpgrade).length();
			SpannableStringBuilder nextUpgradeTitleSsb = new SpannableStringBuilder(nextUpgradeTitleText);
			nextUpgradeTitleSsb.setSpan(new ForegroundColorSpan(Color.parseColor("#4186E1")), indexStart3, indexEnd3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			activityGradeInfo.nextUpgradeTitleText.setText(nextUpgradeTitleSsb);

			// 다음 등급 특전 - 업그레이드 금액
			String nextUpgradeAmountText = String.format(
					activityGradeInfo.activity.getResources().getString(R.string.grade_info_next_upgrade_amount),
					AppUtils.formatNumber(activityGradeInfo.gradeData.nextUpgradeAmount)
			);
			// The highlight covers the first occurrence of the formatted amount in the sentence.
			int indexStart4 = nextUpgradeAmountText.indexOf(AppUtils.formatNumber(activityGradeInfo.gradeData.nextUpgradeAmount));
			int indexEnd4 = indexStart4 + AppUtils.formatNumber(activityGradeInfo.gradeData.nextUpgradeAmount).length();
			SpannableStringBuilder nextUpgradeAmountSsb = new SpannableStringBuilder(nextUpgradeAmountText);
			nextUpgradeAmountSsb.setSpan(new ForegroundColorSpan(Color.parseColor("#4186E1")), indexStart4, indexEnd4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			activityGradeInfo.nextUpgradeAmountText.setText(nextUpgradeAmountSsb);

			// 다음 등급 특전 - 등급별 혜택
			if (activityGradeInfo.gradeData.gradeInfos.size() > 0) {
				// Existing rows are cleared first, so calling populate again does not duplicate
				// them. An empty gradeInfos list skips this block and leaves any earlier rows in
				// place.
				activityGradeInfo.benefitsContainer.removeAllViews();
				for (int j = 0; j < activityGradeInfo.gradeData.gradeInfos.size(); j++) {
					final MemberGrade.GradeInfo gradeInfo = activityGradeInfo.gradeData.gradeInfos.get(j);

					View v = LayoutInflater.from(activityGradeInfo.activity).inflate(R.layout.activity_grade_info_item, null, false);

					// 등급 이미지
					GlideUtils.getGlideRequests(activityGradeInfo.activity)
							.load(gradeInfo.gradeImageUrl)
							.fitCenter()
							.into((ImageView)v.findViewById(R.id.iview_grade_icon));

					// 등급명
					String gradeName = String.format(
							activityGradeInfo.activity.getResources().getString(R.string.grade_info_item_grade_name),
							AppUtils.capitalize(gradeInfo.grade)
					);
					if (AppUtils.hasText(gradeName)) {
						((TextView)v.findViewById(R.id.tview_grade_name)).setText(gradeName);
					}

					// 요약
					((TextView)v.findViewById(R.id.tview_grade_summary)).setText(gradeInfo.gradeCondition);

					// 혜택 리스트
					((TextView)v.findViewById(R.id.tview_grade_benefits)).setText(gradeInfo.gradeBenefits);

					// 마지막이 아니면 언더라인 표시
					if (j < activityGradeInfo.gradeData.gradeInfos.size() - 1) {
						((LinearLayout)v.findViewById(R.id.llayout_grade_benefits_container))
								.setBackground(AppUtils.getDrawableCompat(activityGradeInfo.activity, R.drawable.bg_shape_under_line_ffffff_dadada));
					}

					// Rows are appended in list order. With three grades, rows 0 and 1 get the
					// divider background and row 2 keeps its layout default.
					activityGradeInfo.benefitsContainer.addView(v);
				}
			}
		}
	}
}
