/*
 * Reloads the fragment's post list from page one when a spinner category is picked.
 */
package post.list

import android.view.View
import android.widget.AdapterView

class CategorySpinnerListener(private val fragment: PostListFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parent: AdapterView<*>?, v: View?, position: Int, id: Long
    ) {
        if (v == null) return
        val category = fragment.itemPostCategory
        val id = category.data[position].categoryId
        fragment.requestParams?.putParam("category_id", id.toString())
        // Page 1 makes OnNetDataComplete replace the list instead of appending. If a load is
        // already pending, the parameters change but no request is sent from here.
        fragment.requestParams?.putParam("page", "1")
        if (!fragment.loading) {
            fragment.loading = true
            fragment.loader?.enqueue(fragment.requestCode, fragment.requestParams, fragment, true)
        }
    }
    override fun onNothingSelected(parent: AdapterView<*>?) { }
}
