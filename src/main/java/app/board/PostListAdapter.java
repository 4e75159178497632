/*
 * Binds a list of posts to adapter_item_post rows, one row per post. Each row shows the title, the
 * nickname joined with the date, three counts and a thumbnail loaded through Glide. Its click
 * listener carries the post id. posts and context are public fields that this class never assigns.
 */
package app.board;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DialogClickListener2;
import app.util.GlideUtils;

import com.belnovex.mobile.R;
import com.belnovex.mobile.view.contentboard.model.ItemPost;

import java.util.ArrayList;

/**
 * Rows of the content board's post list (PostListFragment): thumbnail, title, writer and date,
 * and the read/recommend/comment counts. A row opens the post (ActivityPostDetail).
 */
public final class PostListAdapter extends RecyclerView.Adapter<PostListAdapter.PostHolder> {
    public Context context;
    public ArrayList<ItemPost.Posts> posts;

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before posts is
        // assigned.
        return posts == null ? 0 : posts.size();
    }

    @NonNull
    @Override
    public PostHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Inflating against parent
        // still gives the row its layout params.
        return new PostHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_post, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PostHolder holder, int position) {
        ItemPost.Posts post = posts.get(position);
        holder.titleView.setText(post.getTitle());
        holder.writerView.setText(post.getNickname() + " · " + post.getRedate());
        // Counts are joined as given; for example, 12, 3 and 0 give "조회 12 · 추천 3 · 댓글 0".
        holder.countView.setText("조회 " + post.getCnt_read() + " · 추천 " + post.getCnt_recom() + " · 댓글 " + post.getCnt_comment());
        GlideUtils.getGlideRequests(holder.itemView.getContext()).load(post.getThumbnail_image()).into(holder.thumbnailView);
        // Every bind sets a new listener in place of the old one, so a recycled row carries the
        // post id of the post it now shows.
        holder.itemView.setOnClickListener(new DialogClickListener2(5, holder, post.getPost_id()));
    }

    public final class PostHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnailView;
        public final TextView titleView;
        public final TextView writerView;
        public final TextView countView;

        public PostHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.iview_item_post_thumbnail);
            titleView = itemView.findViewById(R.id.tview_item_post_title);
            writerView = itemView.findViewById(R.id.tview_item_post_writer);
            countView = itemView.findViewById(R.id.tview_item_post_count);
        }
    }
}
