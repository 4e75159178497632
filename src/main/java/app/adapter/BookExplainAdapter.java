/*
 * Supplies a RecyclerView with one row per BookExplainInfo, showing a one-based row number, a
 * label built from the item's sortno, and the item's subject. onCreateViewHolder inflates the row
 * layout, and ExplainViewHolder caches the three text views and registers itself as the row's
 * click handler. onBindViewHolder then fills those views for a given position. Row clicks are
 * forwarded with the adapter position to the listener field, which the owner has to assign for
 * clicks to have any effect.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.auth.ViewInflater;
import app.model.BookExplainInfo;

import com.belnovex.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 작품 설명 목록 어댑터
 *
 */
public final class BookExplainAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * Kept by reference from the constructor, so the caller's later changes to the list are what
     * gets bound once the adapter is notified.
     */
    public List<BookExplainInfo> items;

    /**
     * Null until the owner sets it; while it is null, row clicks are ignored.
     */
    public OnItemClickListener listener;

    public BookExplainAdapter(Context context, ArrayList<BookExplainInfo> explains) {
        this.context = context;
        this.items = explains;
    }

    /**
     * Item 개수
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Item View와 데이터를 연결
     *
     * @param holder ExplainViewHolder
     * @param position 데이터 위치 값
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ExplainViewHolder viewHolder = (ExplainViewHolder) holder;
        // A position outside the list yields null, so the row is left as it is instead of
        // throwing.
        final BookExplainInfo item = (items.size() > position && position >= 0 ? items.get(position) : null);

        if (viewHolder != null && item != null) {

            String strValue;

            // Positions are zero-based, so the first row shows "1".
            strValue = Integer.toString(position + 1);
            viewHolder.noView.setText(strValue);

            // A sortno of "0" selects the main-explanation label. Any other value fills the "$1"
            // placeholder of the chapter label, so sortno "3" puts 3 in place of $1.
            if( item.sortno.equals("0") ) {
                strValue = this.context.getResources().getString(R.string.bookexplain_set_main);
            } else {
                strValue = this.context.getResources().getString(R.string.bookexplain_set_chapter);
                strValue = strValue.replace("$1", item.sortno);
            }
            viewHolder.sortnoView.setText(strValue);

            strValue = item.subject;
            viewHolder.subjectView.setText(strValue);
        }

        return;
    }


    /**
     * ViewHolder 생성
     *
     * @param parent ViewGroup
     * @return Item View
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View adapterView = ViewInflater.inflate(parent, R.layout.adapter_item_bookexplaininfo, parent, false);
        return new ExplainViewHolder(adapterView);
    }

    /**
     * ViewHolder 클래스
     */
    public final class ExplainViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final View itemView;
        public final TextView noView;
        public final TextView sortnoView;
        public final TextView subjectView;

        /**
         * 생성자
         *
         * @param itemView 셀 View
         */
        public ExplainViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            this.noView = (TextView)itemView.findViewById(R.id.tview_item_explaininfo_no);    // 작품 순번
            this.sortnoView = (TextView)itemView.findViewById(R.id.tview_item_explaininfo_sortno);    // 화수 설정
            this.subjectView = (TextView)itemView.findViewById(R.id.tview_item_explaininfo_subject);    // 설명

            itemView.setOnClickListener(this);
        }

        /**
         * @param mView View
         */
        @Override
        public void onClick(View mView) {
            // RecyclerView can report NO_POSITION (-1) here while the row is being removed or laid
            // out, and that value is passed on unchanged.
            final int position = getAdapterPosition();

            if (mView == itemView) {

                if (listener != null) {
                    listener.onItemClick(position, mView);
                }

                return;
            }
        }

    }

}
