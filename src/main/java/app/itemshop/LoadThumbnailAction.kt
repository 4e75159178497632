/*
 * Loads the image at a member grade's gradeImageUrl into the binding's arrowImage with Glide,
 * scoped to the fragment's activity.
 */
package app.itemshop

import app.model.MemberGrade
import app.ui.binding.SearchPageBinding
import com.bumptech.glide.Glide
import com.belnovex.mobile.itemShop.TicketItemShopFragment

class LoadThumbnailAction(
    private val fragment: TicketItemShopFragment,
    private val binding: SearchPageBinding,
) : (MemberGrade?) -> Unit {

    override fun invoke(myGrade: MemberGrade?) {
        // A null grade, or a fragment with no activity, leaves the image unchanged.
        if (myGrade == null) return
        val url = myGrade.gradeImageUrl.toString()
        when (val activity = fragment.activity) {
            null -> return
            else -> Glide.with(activity)
                .load(url)
                .into(binding.arrowImage)
        }
    }
}
