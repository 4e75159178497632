/*
 * Runs after the unblock dialog: it looks up the post at the saved position through the holder's
 * outer adapter, clears the blocked flag on all posts by that member, and refreshes the list.
 */
package app.adapter;

public final class MarkReadRunnable implements Runnable {
    public MarkReadRunnable(CriticismAdapter.CriticismViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }
    public final CriticismAdapter.CriticismViewHolder holder;
    public final int position;
    @Override
    public final void run() {
        CriticismAdapter adapter = this.holder.adapter;

        adapter.markAsRead(adapter.getItem(this.position).memberId);
        adapter.notifyDataSetChanged();
    }
}
