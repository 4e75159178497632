/*
 * Builds a DetailPostItem from a JSON response by descending through book into belnovex_post_data,
 * then reading the post id, the title and each slideshow entry's image path into Slideshow
 * objects, kept in array order.
 */
package app.parse

import org.json.JSONException
import org.json.JSONObject
import post.media.DetailPostItem
import post.media.Slideshow

object PostDataParser {
    /**
     * Throws JSONException if book, belnovex_post_data, slideshow_data, post_id, title or any
     * slideshow_image is missing.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun parsePost(baseJSONObject: JSONObject): DetailPostItem {
        val bookObject = baseJSONObject.getJSONObject("book")
        val postDataObject = bookObject.getJSONObject("belnovex_post_data")
        val slideImagesJSONArray = postDataObject.getJSONArray("slideshow_data")
        val postId = postDataObject.getString("post_id")
        val postTitle = postDataObject.getString("title")

        val slideShowArray = ArrayList<Slideshow>()
        // An empty slideshow_data array yields an item with an empty slide list.
        for(imageIndex in 0 until slideImagesJSONArray.length()) {
            // An element that is not a JSON object fails this cast with ClassCastException rather
            // than JSONException.
            val imageObject = slideImagesJSONArray[imageIndex] as JSONObject
            val imagePath = imageObject.getString("slideshow_image")
            val slideImage = Slideshow(imagePath)
            slideShowArray.add(slideImage)
        }
        val postDetailObject = DetailPostItem(postId, postTitle, slideShowArray)
        return postDetailObject
    }
}
