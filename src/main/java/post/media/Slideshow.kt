/*
 * Wraps a single image path as one entry in a post's slideshow list.
 */
package post.media

data class Slideshow (
        val imagePath: String
)
