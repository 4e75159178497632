/*
 * Shows a list of inquiries, each row with its category name and title, registration date and an
 * answer status badge. The constructor loads a category code-to-name table once from stored
 * preferences, and onBindViewHolder looks each row's code up in it to build an HTML title. Rows
 * are created by onCreateViewHolder, and the holder forwards row clicks to the listener field with
 * the adapter position, then rebinds every row.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnovex.mobile.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth.ViewInflater;
import app.model.InquiryItem;
import app.prefs.PrefsHelper;
import app.util.AppUtils;

public final class InquiryReplyAdapter extends RecyclerView.Adapter {
    public final Context context;

    public List<InquiryItem> items;

    /**
     * Array of objects with "cate_code" and "cate_name" keys, or null when nothing usable was
     * stored; onBindViewHolder then shows raw category codes.
     */
    public JSONArray categories;

    public OnItemClickListener listener;

    public InquiryReplyAdapter(Context context, ArrayList<InquiryItem> items) {
        this.context = context;
        this.items = items;

        try {
            // The stored value is read as a JSON object whose "data" key holds the category array.
            // An empty or missing value leaves categories null, and a parse failure is logged
            // rather than thrown, so construction always succeeds.
            String categoryString = PrefsHelper.getString(context,
                    "str_inquiry_category");
            if (AppUtils.hasText(categoryString)) {
                JSONObject jsonObject = new JSONObject(categoryString);
                categories = jsonObject.getJSONArray("data");
            }
        } catch (JSONException e) {
            AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InquiryReplyAdapter.InquiryReplyViewHolder replyViewHolder = (InquiryReplyAdapter.InquiryReplyViewHolder) holder;
        if (replyViewHolder != null) {
            // getItem returns null for a position outside the list.
            InquiryItem inquiryItem = (InquiryItem) getItem(position);

            StringBuilder temp = new StringBuilder();
            temp.append("<font color=\"#20459E\">[");
            String inquiryCategoryString = inquiryItem.categoryCode;
            try {
                // Linear scan in which the first entry whose code equals the item's code wins. If
                // none matches, or the table is absent, the raw code itself appears inside the
                // brackets.
                if (categories != null && categories.length() > 0) {
                    for (int i = 0; i < categories.length(); i++) {
                        if (categories.getJSONObject(i).getString("cate_code").equals(inquiryCategoryString)) {
                            inquiryCategoryString = categories.getJSONObject(i).getString("cate_name");
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
            }
            temp.append(inquiryCategoryString);
            // The text goes through Html.fromHtml, where ordinary spaces collapse. The two &nbsp;
            // keep a visible gap between the bracketed category and the title.
            temp.append("]</font>&nbsp;&nbsp;");
            // The title is appended as is, so any markup in it is interpreted by Html.fromHtml
            // along with the colored prefix.
            temp.append(inquiryItem.title);

            replyViewHolder.titleView.setText(
                    Html.fromHtml(temp.toString())
            );
            String dateString = AppUtils.formatDateString(inquiryItem.regDate, "yyyy.MM.dd");

            replyViewHolder.dateView.setText(dateString);

            // An empty answer, as judged by AppUtils.isEmpty2, gives the blue badge with the
            // processing label. Any answer switches to the gray badge with the complete label.
            if (AppUtils.isEmpty2(inquiryItem.answer)) {
                replyViewHolder.statusView.setBackgroundResource(R.drawable.bg_shape_rectcorners_blue);
                replyViewHolder.statusView.setText(context.getResources().getString(R.string.inquiryreply_button_processing));
            } else {
                replyViewHolder.statusView.setBackgroundResource(R.drawable.bg_shape_rectcorners_gray);
                replyViewHolder.statusView.setText(context.getResources().getString(R.string.inquiryreply_button_complete));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = ViewInflater.inflate(parent, R.layout.adapter_item_inquiryreply,
                parent, false);

        InquiryReplyAdapter.InquiryReplyViewHolder replyViewHolder = new InquiryReplyAdapter.InquiryReplyViewHolder(itemLayout);
        return replyViewHolder;
    }

    public Object getItem(int index) {
        // Returns null instead of throwing for negative or too-large indexes.
        if (items.size() > index && index >= 0)
            return items.get(index);

        return null;
    }

    public class InquiryReplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public final TextView titleView;
        public final TextView dateView;
        public final TextView statusView;
        public final View itemView;

        public InquiryReplyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            titleView = itemView.findViewById(R.id.tview_item_inquiryreply_title);
            dateView = itemView.findViewById(R.id.tview_item_inquiryreply_date);
            statusView = itemView.findViewById(R.id.tview_item_inquiryreply_process);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed, and the listener receives that value unchanged.
            int position = getAdapterPosition();
            if (v == itemView) {
                if (listener != null) {
                    listener.onItemClick(position, v);
                }
                // Rebinding every row after the listener runs lets any change it made to items
                // show up. This happens even when no listener is set.
                notifyDataSetChanged();
            }
        }
    }
}
