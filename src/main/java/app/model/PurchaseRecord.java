/*
 * Holds one purchase history entry parsed from a server JSON object. fromJson creates a record
 * through the no-argument constructor, which seeds every field with a default. It then overwrites
 * the stored string fields with values that AppUtils.optStringSafe reads under snake_case keys,
 * and keeps the two positions its caller supplies. Several response keys are read without being
 * kept, so only the declared fields carry data out of the parse.
 */
package app.model;

import org.json.JSONObject;

import app.util.AppUtils;

public final class PurchaseRecord {
    /**
     * Seeds every string with "" and both positions with -1, so a record created without fromJson
     * can be read without null checks on its strings, and its positions hold a negative value that
     * no list index takes.
     */
    public PurchaseRecord() {
        sectionIndex = -1;
        itemIndex = -1;
        ableDate = "";
        amtPrice = "";
        cash = "";
        cashType = "";
        codeMethod = "";
        cost = "";
        goodName = "";
        goodPrice = "";
        itemExpDate = "";
        itemSubject = "";
        mana = "";
        methodName = "";
        number = "";
        paid = "";
        purchaseDate = "";
        refundFlag = "";
        regDate = "";
        subject = "";
        takeDate = "";
        useDate = "";
        useEnd = "";
        used = "";
        writerName = "";
    }

    /**
     * Position supplied by the caller of fromJson, not read from the JSON; stays -1 for a record
     * built directly with the constructor.
     */
    public int sectionIndex;
    /**
     * Second caller-supplied position, stored beside sectionIndex and likewise left at -1 unless
     * fromJson sets it.
     */
    public int itemIndex;

    public String ableDate;
    public String amtPrice;

    public String cash; // 캐쉬
    public String cashType; // 캐쉬 타입

    public String codeMethod;
    public String cost;

    public String goodName;
    public String goodPrice; // 상품 가격

    public String itemExpDate;
    /**
     * Filled from the key "itemsubject", which, unlike most keys read here, has no underscore.
     */
    public String itemSubject;

    public String mana; // 마나
    public String methodName; // 구매정보
    public String number; // 구매번호

    public String paid;
    public String purchaseDate; // 구매일

    public String refundFlag; // 환불요청
    public String regDate;

    public String subject; // 구매정보
    public String takeDate; // 구매정보
    public String useDate;
    public String useEnd;
    public String used; // 구매정보
    public String writerName; // 구매정보

    /**
     * The indices are copied as given, with no range check. Each stored string field is replaced
     * by whatever optStringSafe returns, including for keys the response lacks, so the
     * constructor's "" defaults do not survive this call on their own.
     */
    public static PurchaseRecord fromJson(JSONObject inputJson, int sectionIndex, int itemIndex) {
        PurchaseRecord purchase = new PurchaseRecord();

        purchase.sectionIndex = sectionIndex;
        purchase.itemIndex = itemIndex;

        purchase.ableDate = AppUtils.optStringSafe("able_date", inputJson);
        AppUtils.optStringSafe("amor", inputJson);
        purchase.amtPrice = AppUtils.optStringSafe("amt_price", inputJson);
        AppUtils.optStringSafe("book_code", inputJson);
        purchase.cash = AppUtils.optStringSafe("cash", inputJson);
        purchase.cashType = AppUtils.optStringSafe("cash_type", inputJson);
        AppUtils.optStringSafe("charge_kind", inputJson);
        AppUtils.optStringSafe("chkcost", inputJson);
        AppUtils.optStringSafe("clipfile", inputJson);
        purchase.codeMethod = AppUtils.optStringSafe("code_method", inputJson);
        purchase.cost = AppUtils.optStringSafe("cost", inputJson);
        AppUtils.optStringSafe("cost_name", inputJson);
        AppUtils.optStringSafe("coupon_count", inputJson);
        AppUtils.optStringSafe("feedbackdate", inputJson);
        AppUtils.optStringSafe("from_good_name", inputJson);
        AppUtils.optStringSafe("get_date", inputJson);
        purchase.goodName = AppUtils.optStringSafe("good_name", inputJson);
        AppUtils.optStringSafe("good_no", inputJson);
        purchase.goodPrice = AppUtils.optStringSafe("good_price", inputJson);
        AppUtils.optStringSafe("goods", inputJson);
        AppUtils.optStringSafe("idx", inputJson);
        AppUtils.optStringSafe("is_present", inputJson);
        AppUtils.optStringSafe("item_code_id", inputJson);
        purchase.itemExpDate = AppUtils.optStringSafe("item_exp_date", inputJson);
        AppUtils.optStringSafe("item_name", inputJson);
        purchase.itemSubject = AppUtils.optStringSafe("itemsubject", inputJson);
        purchase.mana = AppUtils.optStringSafe("mana", inputJson);
        AppUtils.optStringSafe("member_id", inputJson);
        purchase.methodName = AppUtils.optStringSafe("method_name", inputJson);
        // The JSON key is "no", not "number", so a search for the field name will not find the
        // key.
        purchase.number = AppUtils.optStringSafe("no", inputJson);
        AppUtils.optStringSafe("order_no", inputJson);
        purchase.paid = AppUtils.optStringSafe("paid", inputJson);
        AppUtils.optStringSafe("pay_method", inputJson);
        purchase.purchaseDate = AppUtils.optStringSafe("purchase_date", inputJson);
        AppUtils.optStringSafe("purchased", inputJson);
        AppUtils.optStringSafe("reader_favor", inputJson);
        purchase.refundFlag = AppUtils.optStringSafe("refund_flag", inputJson);
        purchase.regDate = AppUtils.optStringSafe("reg_date", inputJson);
        purchase.subject = AppUtils.optStringSafe("subject", inputJson);
        purchase.takeDate = AppUtils.optStringSafe("take_date", inputJson);
        AppUtils.optStringSafe("usable_date", inputJson);
        AppUtils.optStringSafe("use_count", inputJson);
        purchase.useDate = AppUtils.optStringSafe("use_date", inputJson);
        purchase.useEnd = AppUtils.optStringSafe("use_end", inputJson);
        AppUtils.optStringSafe("use_start", inputJson);
        AppUtils.optIntSafe("use_time", inputJson);
        AppUtils.optStringSafe("useable_count", inputJson);
        purchase.used = AppUtils.optStringSafe("used", inputJson);
        AppUtils.optStringSafe("wdate", inputJson);
        purchase.writerName = AppUtils.optStringSafe("writer_name", inputJson);

        return purchase;
    }
}
