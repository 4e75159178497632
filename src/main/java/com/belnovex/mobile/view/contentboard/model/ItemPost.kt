package com.belnovex.mobile.view.contentboard.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

class ItemPost {
    /**
     * status (Int): Status of the response
     * total_cnt (Int): Total number of items
     * page (Int): Current page number
     * offset (Int): Current offset
     * posts (ArrayList<Posts>): List of posts
     */

    @Serializable
    data class Item (
        @SerializedName("status")
        val status: Int,                // status
        @SerializedName("total_cnt")
        val total_cnt: Int,             // total count
        @SerializedName("page")
        val page: Int,                  // page
        @SerializedName("offset")
        val offset: Int,                // offset
        @SerializedName("posts")
        val posts: ArrayList<Posts>     // post list
    )

    /**
     * post_id (String): ID of the post
     * nickname (String): Nickname of the user
     * category_name (String): Name of the category
     * title (String): Title of the post
     * thumbnail_image (String): Thumbnail image URL
     * redate (String): Date of the post
     * is_html (String): Indicates if the post contains HTML
     * is_comment (String): Indicates if the post has comments
     * cnt_read (String): Number of reads
     * cnt_recom (String): Number of recommendations
     * cnt_comment (String): Number of comments
     */

    @Serializable
    data class Posts (
        @SerializedName("post_id")
        val post_id: String,                // post id
        @SerializedName("nickname")
        val nickname: String,               // nickname
        @SerializedName("category_name")
        val category_name: String,          // category name
        @SerializedName("title")
        val title: String,                  // title
        @SerializedName("thumbnail_image")
        val thumbnail_image: String,        // thumbnail image
        @SerializedName("redate")
        val redate: String,                 // redate
        @SerializedName("is_html")
        val is_html: String,                // is html
        @SerializedName("is_comment")
        val is_comment: String,             // is comment
        @SerializedName("cnt_read")
        val cnt_read: String,               // cnt read
        @SerializedName("cnt_recom")
        val cnt_recom: String,              // cnt recom
        @SerializedName("cnt_comment")
        val cnt_comment: String             // cnt comment
    )
}
