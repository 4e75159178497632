/*
 * Builds a member's grade summary from a server JSON object. The current and next grade details
 * come from its nested "grade_member" object. The per-grade table comes from the top-level
 * "grade_info" array, with each element parsed by the nested GradeInfo.fromJson. Every read goes
 * through AppUtils helpers, and fromJson is the only code shown that fills the public fields.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

public final class MemberGrade {
    public String grade;
    public String gradeImageUrl;
    public String gradeAvailableSdate; // 멤버십 적용 기간.시작
    public String gradeAvailableEdate; // 멤버십 적용 기간.종료
    public String gradeCalculationSdate; // 계산 기간.시작
    public String gradeCalculationEdate; // 계산 기간.종료
    public String nextGrade;
    public String nextUpgrade;
    public String nextUpgradeImageUrl; // 승급되면 받을 이미지
    /**
     * Read with optIntSafe, so this is the only numeric field; the others keep the raw strings
     * from the response.
     */
    public int nextUpgradeAmount; // 승급되기위한 구매금액

    public static MemberGrade fromJson(JSONObject inputJson) {
        MemberGrade result = new MemberGrade();

        // Every grade field below is read from this nested object, not from inputJson itself.
        JSONObject gradeJson = AppUtils.optJsonObjectSafe("grade_member", inputJson);

        result.grade = AppUtils.optStringSafe("grade", gradeJson); // 현재등급
        AppUtils.optStringSafe("grade_color_code", gradeJson);
        result.gradeImageUrl = AppUtils.optStringSafe("grade_image_url", gradeJson);

        result.gradeAvailableSdate = AppUtils.optStringSafe("grade_available_sdate", gradeJson); // 멤버십 적용 기간
        result.gradeAvailableEdate = AppUtils.optStringSafe("grade_available_edate", gradeJson);

        result.gradeCalculationSdate = AppUtils.optStringSafe("grade_calculation_sdate", gradeJson); // 계산 기간
        result.gradeCalculationEdate = AppUtils.optStringSafe("grade_calculation_edate", gradeJson);

        result.nextGrade = AppUtils.optStringSafe("next_grade", gradeJson); // 다음등급
        AppUtils.optStringSafe("next_grade_color_code", gradeJson);
        AppUtils.optStringSafe("next_grade_image_url", gradeJson);

        result.nextUpgrade = AppUtils.optStringSafe("next_upgrade", gradeJson);
        AppUtils.optStringSafe("next_upgrade_color_code", gradeJson);

        result.nextUpgradeImageUrl = AppUtils.optStringSafe("next_upgrade_image_url", gradeJson); // 승급되면 받을 이미지

        result.nextUpgradeAmount = AppUtils.optIntSafe("next_upgrade_amount", gradeJson); // 승급되기위한 구매금액

        // When this array is empty the block is skipped and gradeInfos keeps its default of null
        // rather than becoming an empty list, so callers must check for null.
        JSONArray goodsArray = AppUtils.optJsonArraySafe("grade_info", inputJson);
        if (goodsArray.length() > 0) {
            List<GradeInfo> goodsitems = new ArrayList<>();
            for (int i = 0; i < goodsArray.length(); ++i) {
                // A malformed element is logged and skipped, so the list can be shorter than the
                // array: a three-element array whose second element is not an object yields two
                // entries.
                try {
                    goodsitems.add(GradeInfo.fromJson(goodsArray.getJSONObject(i)));
                } catch (JSONException e) {
                    AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
                }
            }
            result.gradeInfos = goodsitems;
        }

        return result;
    }

    /**
     * Assigned only in fromJson and only when grade_info has at least one element; otherwise it
     * stays null.
     */
    public List<GradeInfo> gradeInfos;

    /**
     * One row of the grade table, parsed separately from each grade_info element rather than from
     * grade_member.
     */
    public static final class GradeInfo {
        public String grade;
        public String gradeImageUrl;
        public String gradeCondition; // 등급 혜택(조건)
        public String gradeBenefits; // 등급 혜택(혜택)

        public static GradeInfo fromJson(JSONObject inputJson) {
            GradeInfo result = new GradeInfo();

            result.grade = AppUtils.optStringSafe("grade", inputJson); // 등급
            AppUtils.optStringSafe("grade_color_code", inputJson);
            result.gradeImageUrl = AppUtils.optStringSafe("grade_image_url", inputJson);
            AppUtils.optIntSafe("grade_amount", inputJson);
            result.gradeCondition = AppUtils.optStringSafe("grade_condition", inputJson); // 등급 혜택(조건)
            result.gradeBenefits = AppUtils.optStringSafe("grade_benefits", inputJson); // 등급 혜택(혜택)

            return result;
        }
    }
}
