/*
 * Pairs a post's id and text content with its list of slideshow images.
 */
package post.media

data class DetailPostItem (
        val postId: String,
        val content: String,
        val slideshowData: ArrayList<Slideshow>
)
