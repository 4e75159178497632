/*
 * Loads a member grade's image URL into the product image view with Glide. Nothing happens when
 * the grade is null or the fragment has no activity.
 */
package app.itemshop

import app.model.MemberGrade
import app.ui.binding.ItemShopBinding
import com.bumptech.glide.Glide

class ProductImageLoader(
    private val owner: ItemShopVoucherFragment,
    private val binding: ItemShopBinding,
) : (MemberGrade?) -> Unit {
    override operator fun invoke(grade: MemberGrade?) {
        if (grade != null) {
            val imageUrl = grade.gradeImageUrl.toString()
            val context = owner.activity
            if (context != null) {
                Glide.with(context)
                    .load(imageUrl)
                    .into(binding.productImage)
            }
        }
    }
}
