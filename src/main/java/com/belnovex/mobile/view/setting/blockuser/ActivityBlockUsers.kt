/*
 * Shows blocked users in a paged RecyclerView and keeps its empty placeholder in sync. The
 * presenter is built with this activity as its view and loads pages through netManager. Each page
 * comes back through addUsers, which appends to the adapter's list and announces only the new
 * range. A removal goes from the adapter's onRemoveListener to presenter.view.removeUser, which
 * drops the row. Every list change ends with updateEmptyState, and a scroll listener asks for the
 * next page once the last row is fully visible.
 */
package com.belnovex.mobile.view.setting.blockuser

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.util.isDarkMode
import app.base.BaseActivity
import app.comment.CommentItem
import app.ui.binding.ListBaseBinding

internal class ActivityBlockUsers : BaseActivity(), HttpServer {
    lateinit var binding: ListBaseBinding
    val presenter: CommentListViewModel = CommentListViewModel(this)
    val adapter: RuleMap = RuleMap()

    fun updateEmptyState() {
        // In this binding listContainer is the layout's empty_view and emptyView its line_top
        // (FragmentListBinding), so an empty list shows empty_view; items hide it again.
        if (adapter.itemCount == 0) {
            binding.listContainer.setVisibility(View.VISIBLE)
            binding.emptyView.setVisibility(View.GONE)
        } else {
            binding.listContainer.setVisibility(View.GONE)
            binding.emptyView.setVisibility(View.VISIBLE)
        }
    }

    override fun addUsers(list: ArrayList<CommentItem>) {
        val items = adapter.items
        // On the first page the inserted range starts at 0, and its length equals list.size
        // because the list was empty.
        if (0 == items.size) {
            items.addAll(list)
            adapter.notifyItemRangeInserted(0, items.size)
        } else {
            items.addAll(list)
            // The new rows begin where the old list ended: with 20 rows held and 10 added, the
            // size becomes 30 and the range starts at 20 with a count of 10.
            var notifyItemRangeInserted = items.size - list.size
            adapter.notifyItemRangeInserted(notifyItemRangeInserted, list.size)
        }
        updateEmptyState()
    }

    /**
     * An out-of-range index makes removeAt throw before any notify, so the adapter is left as it
     * was and only the placeholder is refreshed.
     */
    override fun removeUser(i: Int) {
        try {
            adapter.items.removeAt(i)
            adapter.notifyItemRemoved(i)
        } catch (unused: Exception) {
        }
        updateEmptyState()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        var viewDataBinding = DataBindingUtil
            .setContentView<ViewDataBinding>(this, R.layout.ddd_setting_category_block_user_management)
        // The cast holds only if this layout produces a ListBaseBinding; any other binding type
        // throws ClassCastException.
        binding = viewDataBinding as ListBaseBinding
        setContentView(binding.root)
        setTitle("\ucc28\ub2e8 \uc774\uc6a9\uc790 \uad00\ub9ac")
        // Requests the first page; later pages are requested only by the scroll listener below.
        presenter.load(this, netManager)
        var oAnonymousClass = object : Function1<Int, Unit> {
            override fun invoke(obj: Int) {
                presenter.view.removeUser(obj)
            }
        }
        // The adapter reports the position of the row to remove, and that position is passed to
        // removeUser.
        adapter.onRemoveListener = oAnonymousClass
        binding.recyclerView.setAdapter(adapter)
        // Loads the next page once the last item is fully visible
        var oAnonymousClass2 = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Returns when no layout manager is set, while a manager that is not a
                // LinearLayoutManager fails the cast.
                var layoutManager = recyclerView.getLayoutManager() as LinearLayoutManager? ?: return
                // The isLoading check keeps a second request from starting while a page is still
                // loading; with an empty adapter the target position is -1, which equals
                // RecyclerView.NO_POSITION.
                if (!presenter.isLoading && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                    presenter.load(this@ActivityBlockUsers, netManager)
                }
            }
        }
        binding.recyclerView.addOnScrollListener(oAnonymousClass2)
        // Chooses the night version of the info icon when dark mode is on.
        if (isDarkMode()) {
            binding.imageView.setImageResource(R.drawable.ddd_ic_info_circle_night)
        } else {
            binding.imageView.setImageResource(R.drawable.ddd_ic_info_circle)
        }
    }

}
