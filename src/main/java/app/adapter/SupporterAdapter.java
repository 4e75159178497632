/*
 * Lists supporters in a RecyclerView with their rank, member name and coupon count, the count
 * colored inside its sentence. The list comes through the constructor, and mode chooses how the
 * rank is written. Rows have no click handling.
 */
package app.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.auth.ViewInflater;
import app.model.MemberInfo;
import app.util.AppUtils;

import com.belnovex.mobile.R;

import java.util.ArrayList;
import java.util.List;

public final class SupporterAdapter extends RecyclerView.Adapter
{
    public final Context context;
    public List<MemberInfo> items;
    /**
     * A mode of 2 appends the suffix 위 to the rank; any other value shows the rank as given.
     */
    public int mode = 1;


    public SupporterAdapter(Context context, ArrayList<MemberInfo> items)
    {
        this.context = context;
        this.items = items;
    }



    /** View-holder class for showing latest-supporter info in the list on a recyclerview. */
    public final class SupporterHolder extends RecyclerView.ViewHolder
    {
        public final TextView numberView;
        public final TextView nicknameView;
        public final TextView couponView;

        public SupporterHolder(View itemView)
        {
            super(itemView);
            // findViewById is generic here, so no casts are needed.
            numberView = itemView.findViewById(R.id.tview_item_book_supporter_no);
            nicknameView = itemView.findViewById(R.id.tview_item_book_supporter_nickname);
            couponView = itemView.findViewById(R.id.tview_item_book_supporter_coupon_count);
        }

    }   // end of SupporterHolder



    /** Return the number of items to display. */
    @Override
    public final int getItemCount() { return items.size(); }



    /** Return a new holder with an empty view. */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = ViewInflater.inflate(parent, R.layout.adapter_item_book_supporter_list, parent, false);
        return new SupporterHolder(v);
    }



    /** Display data at the specified position. */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        SupporterHolder viewHolder = (SupporterHolder) holder;
        if (viewHolder != null)
        {
            // Display text data.
            MemberInfo item = ((items.size() > position && position >= 0) ? items.get(position) : null);
            String data = item.rank;
            // For example, rank "3" in mode 2 shows as "3위".
            if (mode == 2) data += "위";
            viewHolder.numberView.setText(data);
            data = item.memberName;
            viewHolder.nicknameView.setText(data);
            // The count gets its own builder and is colored over its full length, so "12" spans 0
            // to 2. It is then placed between the literal words 쿠폰 and 장. SPAN_EXCLUSIVE_EXCLUSIVE
            // keeps the color from spreading onto the text appended next to it.
            SpannableStringBuilder totalString = new SpannableStringBuilder();
            SpannableStringBuilder selectedString = new SpannableStringBuilder(item.itemCount);
            selectedString.setSpan(
                    new ForegroundColorSpan(AppUtils.getColorCompat(context, R.color.basic_text_4386dc)),
                    0,
                    item.itemCount.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            totalString
                    .append("쿠폰 ")
                    .append(selectedString)
                    .append("장");
            viewHolder.couponView.setText(totalString);
        }
    }



}
