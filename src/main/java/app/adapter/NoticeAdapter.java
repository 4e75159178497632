/*
 * Shows a list of push notification messages. Each row shows an icon chosen by dark mode and read
 * state, a new-message marker for unread items, the title, the creation time and the message text.
 * Messages of type "picture" also load their image into a full-width view through Glide. The
 * constructor passes the loader manager to ImageLoader.obtain before keeping the list. Row clicks
 * are forwarded with the adapter position to listener.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.ViewInflater;
import app.model.PushMessage;
import app.net.ImageLoader;
import app.util.GlideUtils;

import com.belnovex.mobile.R;
import com.belnovex.mobile.cu.CUImageViewFitWidth;
import com.belnovex.mobile.ddd.presentation.util.ExtensionsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * 알림 목록 어댑터
 */

public final class NoticeAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * Kept by reference from the constructor; the caller's later changes appear once the adapter
     * is notified.
     */
    public List<PushMessage> notices;

    /**
     * Null until the owner sets it; while it is null, clicks do nothing.
     */
    public OnItemClickListener listener;

    public NoticeAdapter(Context context, LoaderManager loaderManager, ArrayList<PushMessage> notices) {
        this.context = context;
        ImageLoader.obtain(this.context, loaderManager);

        this.notices = notices;
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    /**
     * Item View와 데이터를 연결
     *
     * @param holder NoticeViewHolder
     * @param position 데이터 위치 값
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NoticeViewHolder viewHolder = (NoticeViewHolder) holder;
        // A position outside the list yields null, and the row is left unbound rather than
        // throwing.
        final PushMessage item = (notices.size() > position && position >= 0 ? notices.get(position) : null);

        if (viewHolder != null && item != null) {

            // The unread ("on") icon is set first. The read branch below replaces it, so the final
            // drawable depends on both dark mode and fcmChecked.
            boolean isDarkMode = ExtensionsKt.isDarkMode(this.context);
            if(isDarkMode) {
                viewHolder.iconView.setImageResource(R.drawable.ddd_notice_on_night);
            } else {
                viewHolder.iconView.setImageResource(R.drawable.ddd_notice_on);
            }

            viewHolder.titleView.setText(item.title);
            // Only "Y" counts as read. Any other value, including null, shows the new marker and
            // keeps the "on" icon.
            if("Y".equals(item.fcmChecked)) {
                // Visibility is set in both branches because a recycled row may still show the
                // marker from an earlier item.
                viewHolder.newIconView.setVisibility(View.GONE);
                if(isDarkMode) {
                    viewHolder.iconView.setImageResource(R.drawable.ddd_notice_off_night);
                } else {
                    viewHolder.iconView.setImageResource(R.drawable.ddd_notice_off);
                }

            } else {
                viewHolder.newIconView.setVisibility(View.VISIBLE);
            }
            viewHolder.timeView.setText(item.created);
            viewHolder.messageView.setText(item.message);

            // Logs the message at debug level; String.valueOf turns a null message into the text
            // "null".
            Log.d("메시지", String.valueOf(item.message));

            // The container is shown or hidden on every bind, so a recycled row never keeps a
            // picture from another message.
            if( "picture".equals(item.type) ) {
                viewHolder.bigPictureContainer.setVisibility(View.VISIBLE);
                viewHolder.bigPictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // Loads item.imgUrl into bigPictureView using the GlideUtils request for this
                // context.
                GlideUtils.getGlideRequests(context)
                        .load(item.imgUrl)
                        .sizeOriginal()
                        .into(viewHolder.bigPictureView);
            } else {
                viewHolder.bigPictureContainer.setVisibility(View.GONE);
            }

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
        final View adapterView = ViewInflater.inflate(parent, R.layout.ddd_adapter_item_fcm, parent, false);
        return new NoticeViewHolder(adapterView);
    }

    /**
     * ViewHolder 클래스
     */
    public final class NoticeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final View itemView;
        public final ImageView iconView;
        public final TextView titleView;
        public final ImageView newIconView;
        public final TextView timeView;
        public final TextView messageView;
        public final LinearLayout bigPictureContainer;
        public final CUImageViewFitWidth bigPictureView;

        public NoticeViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            // The icon, title and time ids come from the androidx.media R class, so the row layout
            // must declare views with those ids.
            this.iconView = (ImageView) itemView.findViewById(androidx.media.R.id.icon);
            this.titleView = (TextView) itemView.findViewById(androidx.media.R.id.title);
            this.newIconView = (ImageView) itemView.findViewById(R.id.new_icon);
            this.timeView = (TextView) itemView.findViewById(androidx.media.R.id.time);
            this.messageView = (TextView) itemView.findViewById(R.id.message);
            this.bigPictureContainer = (LinearLayout) itemView.findViewById(R.id.big_picture_container);
            this.bigPictureView = (CUImageViewFitWidth) itemView.findViewById(R.id.big_picture);

            itemView.setOnClickListener(this);
        }

        /**
         * @param mView View
         */
        @Override
        public void onClick(View mView) {
            // May be NO_POSITION (-1) while the row is being removed, and it is forwarded
            // unchanged.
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
