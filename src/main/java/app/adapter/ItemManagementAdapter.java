/*
 * Renders PurchaseRecord entries as rows with a title, a detail line and a use button. In
 * onBindViewHolder, sectionIndex picks the product family and itemIndex picks the row kind within
 * it. Each branch fills a format-string resource with fields of the record and sets the title and
 * detail text. The use button is made visible in exactly one branch, an unused ticket still within
 * its validity. Taps on that button reach the listener field with the adapter position. The items
 * list starts empty and is filled by callers.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnovex.mobile.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import app.auth.LoginEnumMapper;
import app.auth.ViewInflater;
import app.model.PurchaseRecord;
import app.util.AppUtils;

public final class ItemManagementAdapter extends RecyclerView.Adapter {
    public OnItemClickListener listener;
    public final Context context;
    /**
     * Never reassigned. Callers add to or clear this list directly and must notify the adapter
     * themselves.
     */
    public final ArrayList<PurchaseRecord> items;

    public ItemManagementAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemManagementViewHolder itemViewHolder = (ItemManagementViewHolder) holder;
        // An out-of-range position yields null here, and the switch below reads fields of the
        // record, so position must lie within items.
        PurchaseRecord purchaseRecord = items.size() > position && position >= 0 ? items.get(position) : null;

        // The values 0, 2 and 3 have their own blocks. A value of 1, or any other value, falls
        // into the shared case 1/default block. itemIndex then selects the row kind.
        switch (purchaseRecord.sectionIndex) {
            /**
             * 관람권
             */
            case 0: {
                String purchaseDate;
                // Ticket purchase row. The method code picks the template: "CA" or "CN" uses the
                // cash template with the amount from formatPrice, "MA" uses the mana template, and
                // any other code uses the won template. The last two format the amount with
                // formatNumberString. Each template takes purchase date, method name and amount,
                // in that order.
                if (purchaseRecord.itemIndex == 1) {
                    if ("CA".equals(purchaseRecord.codeMethod) || "CN".equals(purchaseRecord.codeMethod)) {
                        purchaseDate = String.format(
                                context.getResources().getString(R.string.item_management_list_item_ticket_0_cash_info)
                                , purchaseRecord.purchaseDate
                                , purchaseRecord.methodName
                                , AppUtils.formatPrice(purchaseRecord.amtPrice)

                        );
                    } else if ("MA".equals(purchaseRecord.codeMethod)) {
                        purchaseDate = String.format(
                                context.getResources().getString(R.string.item_management_list_item_ticket_0_mana_info)
                                , purchaseRecord.purchaseDate
                                , purchaseRecord.methodName
                                , AppUtils.formatNumberString(purchaseRecord.amtPrice)
                        );
                    } else {
                        purchaseDate = String.format(
                                context.getResources().getString(R.string.item_management_list_item_ticket_0_won_info)
                                , purchaseRecord.purchaseDate
                                , purchaseRecord.methodName
                                , AppUtils.formatNumberString(purchaseRecord.amtPrice)
                        );
                    }

                    String goodName = "";

                    // Refund flag "T" or "R" wraps the product name in one of two cancellation
                    // templates. Any other value, including null, shows the plain name, since the
                    // literal is the receiver of equals.
                    if ("T".equals(purchaseRecord.refundFlag)) {
                        goodName = String.format(
                                context.getResources().getString(R.string.item_management_list_item_cancel1)
                                , purchaseRecord.goodName
                        );
                    } else if ("R".equals(purchaseRecord.refundFlag)) {
                        goodName = String.format(
                                context.getResources().getString(R.string.item_management_list_item_cancel2)
                                , purchaseRecord.goodName
                        );
                    } else {
                        goodName = purchaseRecord.goodName;
                    }

                    itemViewHolder.titleView.setText(goodName);
                    itemViewHolder.infoView.setText(purchaseDate);
                    // Purchase rows hide the use button.
                    itemViewHolder.useButton.setVisibility(View.GONE);
                } else if (purchaseRecord.itemIndex == 2) {
                    if (AppUtils.hasText(purchaseRecord.useDate)) {
                        String goodNameString = String.format(
                                context.getResources().getString(R.string.item_management_list_item_ticket_1_title_use)
                                , purchaseRecord.goodName);

                        // The used-ticket template takes receipt time, validity end and use time,
                        // each reformatted to "yyyy-MM-dd HH:mm:ss".
                        String ableDateString = String.format(
                                context.getResources().getString(R.string.item_management_list_item_ticket_1_useble_end)
                                , AppUtils.formatDateString(purchaseRecord.takeDate, "yyyy-MM-dd HH:mm:ss")
                                , AppUtils.formatDateString(purchaseRecord.ableDate, "yyyy-MM-dd HH:mm:ss")
                                , AppUtils.formatDateString(purchaseRecord.useDate, "yyyy-MM-dd HH:mm:ss")
                        );

                        // Used tickets hide the use button.
                        itemViewHolder.useButton.setVisibility(View.GONE);
                    } else {
                        // A negative difference between the current time and ableDate is treated
                        // as past the validity end. Zero or positive counts as still usable.
                        String now = AppUtils.getNowDateTime();
                        long ableDateStringLong = AppUtils.getTimeDifference(1, now, purchaseRecord.ableDate);

                        String goodNameString = null;
                        String ableDateString = null;

                        if (ableDateStringLong < 0) {
                            /**
                             *  사용기간 만료
                             */
                            goodNameString = String.format(
                                    context.getResources().getString(R.string.item_management_list_item_ticket_1_title_expired)
                                    , purchaseRecord.goodName);

                            ableDateString = String.format(
                                    context.getResources().getString(R.string.item_management_list_item_ticket_1_expired_info)
                                    , AppUtils.formatDateString(purchaseRecord.takeDate, "yyyy-MM-dd HH:mm:ss")
                                    , AppUtils.formatDateString(purchaseRecord.ableDate, "yyyy-MM-dd HH:mm:ss"));

                            // Expired tickets hide the use button.
                            itemViewHolder.useButton.setVisibility(View.GONE);

                        } else {
                            /**
                             * 사용기간 내.
                             */
                            goodNameString = purchaseRecord.goodName;
                            ableDateString = String.format(
                                    context.getResources().getString(R.string.item_management_list_item_ticket_1_useble_info)
                                    , AppUtils.formatDateString(purchaseRecord.takeDate, "yyyy-MM-dd HH:mm:ss")
                                    , AppUtils.formatDateString(purchaseRecord.ableDate, "yyyy-MM-dd HH:mm:ss"));

                            // The only branch in the adapter that shows the use button: an unused
                            // ticket whose validity end has not passed.
                            itemViewHolder.useButton.setVisibility(View.VISIBLE);
                        }

                        itemViewHolder.titleView.setText(goodNameString);
                        itemViewHolder.infoView.setText(ableDateString);
                    }
                }
                break;
            }
            /**
             * 캐시
             */
            case 1:
            // Case 1 shares this block with default, so a sectionIndex matching no other label is
            // rendered as cash.
            default: {
                String purchaseDateString;

                // Cash charge row, with the same refund-flag handling as ticket purchases.
                if (purchaseRecord.itemIndex == 0) {
                    String goodName;

                    if ("T".equals(purchaseRecord.refundFlag)) {
                        goodName = String.format(
                                context.getResources().getString(R.string.item_management_list_item_cancel1)
                                , purchaseRecord.goodName
                        );
                    } else if ("R".equals(purchaseRecord.refundFlag)) {
                        goodName = String.format(
                                context.getResources().getString(R.string.item_management_list_item_cancel2)
                                , purchaseRecord.goodName
                        );
                    } else {
                        goodName = purchaseRecord.goodName;
                    }

                    // The paid text picks the detail template. For the first literal, the template
                    // with useEnd (as "yyyy-MM-dd") is used when useEnd is set, otherwise the
                    // template without an amount. The next two literals also take the template
                    // without an amount. Anything else shows the amount. paid must be non-null,
                    // because equals is called on it.
                    if (purchaseRecord.paid.equals("관리자지급")) {
                        if (AppUtils.hasText(purchaseRecord.useEnd)) {
                            purchaseDateString = String.format(context.getResources().getString(R.string.item_management_list_item_cash_0_info_use_date)
                                    , purchaseRecord.purchaseDate
                                    , purchaseRecord.paid
                                    , AppUtils.formatDateString(purchaseRecord.useEnd, "yyyy-MM-dd")
                            );
                        } else {
                            purchaseDateString = String.format(
                                    context.getResources().getString(R.string.item_management_list_item_cash_0_info_except)
                                    , purchaseRecord.purchaseDate
                                    , purchaseRecord.paid
                            );
                        }
                    } else if (purchaseRecord.paid.equals("선물수취") || purchaseRecord.paid.equals("무료충전소")) {
                        purchaseDateString = String.format(
                                context.getResources().getString(R.string.item_management_list_item_cash_0_info_except)
                                , purchaseRecord.purchaseDate
                                , purchaseRecord.paid
                        );
                    } else {
                        purchaseDateString = String.format(
                                context.getResources().getString(R.string.item_management_list_item_cash_0_info)
                                , purchaseRecord.purchaseDate
                                , purchaseRecord.paid
                                , AppUtils.formatNumberString(purchaseRecord.amtPrice)
                        );
                    }
                    itemViewHolder.titleView.setText(goodName);
                    itemViewHolder.infoView.setText(purchaseDateString);
                    itemViewHolder.useButton.setVisibility(View.GONE);
                } else if (purchaseRecord.itemIndex == 1) {
                    // Cash usage row. The string returned by LoginEnumMapper.setTextAndGetString,
                    // given the title view, product name and resource id, is used as the format
                    // pattern for purchase date and price.
                    String cashString = AppUtils.formatPrice(purchaseRecord.amtPrice);
                    purchaseDateString = String.format(
                            LoginEnumMapper.setTextAndGetString(itemViewHolder.titleView, purchaseRecord.goodName, context, R.string.item_management_list_item_cash_1_info)
                            , purchaseRecord.purchaseDate
                            , cashString);
                    itemViewHolder.infoView.setText(purchaseDateString);
                    itemViewHolder.useButton.setVisibility(View.GONE);
                } else if (purchaseRecord.itemIndex == 2) {
                    if ("b".equals(purchaseRecord.cashType)) {
                        itemViewHolder.titleView.setText("딱지(보너스)");
                    } else {
                        itemViewHolder.titleView.setText("딱지");
                    }
                    String cashString = AppUtils.formatPrice(purchaseRecord.cash);
                    purchaseDateString = String.format(
                            context.getResources().getString(R.string.item_management_list_item_cash_2_info)
                            , purchaseRecord.useEnd
                            , cashString);
                    itemViewHolder.infoView.setText(purchaseDateString);
                    itemViewHolder.useButton.setVisibility(View.GONE);
                } else if (purchaseRecord.itemIndex == 3) {
                    if ("b".equals(purchaseRecord.cashType)) {
                        itemViewHolder.titleView.setText("딱지(보너스)");
                    } else {
                        itemViewHolder.titleView.setText("딱지");
                    }
                    String cashString = AppUtils.formatPrice(purchaseRecord.cash);
                    purchaseDateString = String.format(
                            context.getResources().getString(R.string.item_management_list_item_cash_3_info)
                            , purchaseRecord.useEnd
                            , cashString);
                    itemViewHolder.infoView.setText(purchaseDateString);
                    itemViewHolder.useButton.setVisibility(View.GONE);
                }
                break;
            }
            /**
             * 마나
             */
            case 2: {
                String amtPrice, useEndDate, purchaseDate;
                // Mana purchase row. Only refund flag "T" replaces the title, here with a fixed
                // cancel text rather than a template around the name.
                if (purchaseRecord.itemIndex == 0) {
                    if ("T".equals(purchaseRecord.refundFlag)) {
                        itemViewHolder.titleView.setText(context.getResources().getText(R.string.item_management_list_item_cancel));
                    } else {
                        itemViewHolder.titleView.setText(purchaseRecord.goodName);
                    }
                    String purchaseDateString = String.format(
                            context.getResources().getString(R.string.item_management_list_item_mana_0_info)
                            , purchaseRecord.purchaseDate
                            , AppUtils.formatNumberString(purchaseRecord.amtPrice)
                    );
                    itemViewHolder.infoView.setText(purchaseDateString);
                    itemViewHolder.useButton.setVisibility(View.GONE);

                } else if (purchaseRecord.itemIndex == 1) {
                    amtPrice = AppUtils.formatNumberString(purchaseRecord.amtPrice);
                    purchaseDate = String.format(
                            LoginEnumMapper.setTextAndGetString(itemViewHolder.titleView, purchaseRecord.goodName, context, R.string.item_management_list_item_mana_1_info)
                            , purchaseRecord.purchaseDate
                            , amtPrice);
                    itemViewHolder.infoView.setText(purchaseDate);
                    itemViewHolder.useButton.setVisibility(View.GONE);
                } else if (purchaseRecord.itemIndex == 2) {
                    String manaString = AppUtils.formatNumberString(purchaseRecord.mana);
                    useEndDate = String.format(
                            LoginEnumMapper.setTextAndGetString(itemViewHolder.titleView, "마나", context, R.string.item_management_list_item_mana_2_info)
                            , purchaseRecord.useEnd
                            , manaString);

                    itemViewHolder.infoView.setText(useEndDate);
                    itemViewHolder.useButton.setVisibility(View.GONE);
                } else if (purchaseRecord.itemIndex == 3) {
                    String manaString = AppUtils.formatNumberString(purchaseRecord.mana);
                    useEndDate = String.format(
                            LoginEnumMapper.setTextAndGetString(itemViewHolder.titleView, "마나", context, R.string.item_management_list_item_mana_3_info)
                            , purchaseRecord.useEnd
                            , manaString);
                    itemViewHolder.infoView.setText(useEndDate);
                    itemViewHolder.useButton.setVisibility(View.GONE);
                }
                break;
            }
            /**
             * 후원 쿠폰
             */
            case 3: {
                String goodDate;
                if (purchaseRecord.itemIndex == 0) {
                    // Coupon purchase row. The count is amtPrice divided by goodPrice, both parsed
                    // as doubles and shown with grouping and no fraction digits. For example,
                    // "30000" over "1000" gives "30". DecimalFormat rounds half-even, so "12500"
                    // over "1000" gives 12.5, shown as "12". Both strings must be numeric, or
                    // parseDouble throws.
                    NumberFormat formatter = new DecimalFormat("#,##0");
                    String goodPrice = formatter.format((Double.parseDouble(purchaseRecord.amtPrice)) / (Double.parseDouble(purchaseRecord.goodPrice)));
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    SpannableStringBuilder ssb = new SpannableStringBuilder(goodPrice);
                    int color = Color.parseColor("#4386DC");
                    // Only the count is colored. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended
                    // after it from inheriting the color, so the title reads name, space, colored
                    // count, then the counter suffix.
                    ssb.setSpan(new ForegroundColorSpan(color), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(purchaseRecord.goodName).append(" ").append(ssb).append("장");

                    itemViewHolder.titleView.setText(builder);
                    String goodDateString = String.format(
                            context.getResources().getString(R.string.item_management_list_item_support_coupon_0_info)
                            , purchaseRecord.purchaseDate);
                    itemViewHolder.infoView.setText(goodDateString);
                    itemViewHolder.useButton.setVisibility(View.GONE);
                } else if ((purchaseRecord.itemIndex == 1)) {
                    itemViewHolder.titleView.setText(purchaseRecord.goodName);
                    // An expiry containing "9999-00-00" is replaced by a fixed label, and
                    // itemExpDate must be non-null for contains.
                    String itemExpDate = purchaseRecord.itemExpDate.contains("9999-00-00") ? "기한없음" : purchaseRecord.itemExpDate;
                    goodDate = String.format(
                            context.getResources().getString(R.string.item_management_list_item_support_coupon_1_info)
                            , purchaseRecord.regDate
                            , itemExpDate);
                    itemViewHolder.infoView.setText(goodDate);
                    itemViewHolder.useButton.setVisibility(View.GONE);
                } else if (purchaseRecord.itemIndex == 2) {
                    // Coupon use row, where the count is cost divided by 100, so cost "2500" shows
                    // "25". The title uses itemSubject with the same colored count as the purchase
                    // row.
                    NumberFormat formatter = new DecimalFormat("#,##0");
                    String goodPrice = formatter.format((Double.parseDouble(purchaseRecord.cost)) / (100));
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    SpannableStringBuilder ssb = new SpannableStringBuilder(goodPrice);
                    int color = Color.parseColor("#4386DC");
                    ssb.setSpan(new ForegroundColorSpan(color), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(purchaseRecord.itemSubject).append(" ").append(ssb).append("장");
                    itemViewHolder.titleView.setText(builder);
                    String useTime = AppUtils.formatDateString(purchaseRecord.used, "yyyy-MM-dd HH:mm:ss");

                    // Detail takes use time (reformatted to "yyyy-MM-dd HH:mm:ss"), subject and
                    // writer name, in that order.
                    String upUserString = String.format(
                            context.getResources().getString(R.string.item_management_list_item_support_coupon_2_info)
                            , useTime
                            , purchaseRecord.subject
                            , purchaseRecord.writerName);
                    itemViewHolder.infoView.setText(upUserString);
                    itemViewHolder.useButton.setVisibility(View.GONE);
                }

                break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemLayout = ViewInflater.inflate(parent, R.layout.adapter_item_item_management,
                parent, false);

        ItemManagementViewHolder itemViewHolder = new ItemManagementViewHolder(itemLayout); // 여기에 인자값으로 inflate한 layout 전달
        return itemViewHolder;
    }

    public class ItemManagementViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView titleView;
        public final TextView infoView;
        public final TextView useButton;

        public ItemManagementViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.item_title);
            infoView = itemView.findViewById(R.id.item_info);
            useButton = itemView.findViewById(R.id.item_btn_use);
            // Only the use button gets a click listener; the row itself has none.
            useButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition may be RecyclerView.NO_POSITION (-1) while the row is being
                // removed, and it is passed on unchanged.
                int position = getAdapterPosition();
                listener.onItemClick(position, v);
            }
        }
    }
}
