/*
 * An immutable record holding integer positions and lengths plus optional post and book strings,
 * any of which may be null.
 */
package post.media

data class StoryBannerItem(
        val postPosition: Int,
        val postLength: Int,
        val bannerPosition: Int,
        val boardPosition: Int,
        val postId: String?,
        val subject: String?,
        val bookCode: String?,
        val historySortno: String?,
        val homeCid: String?,
        val imagePath: String?)
